/*
 * Single switch for enabling or disabling a view's interactive controls.
 */
package com.cybenia.bakkon.base.ui.view;

public interface FormController {

    void setFormEnabled(boolean isEnabled);

}
