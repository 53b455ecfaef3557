/*
 * View contract for the contact screen, with no methods beyond the base.
 */
package com.cybenia.bakkon.base.ui.contact;

import com.cybenia.bakkon.base.ui.view.BaseMvpView;

public interface ContactBaseView extends BaseMvpView {


}
