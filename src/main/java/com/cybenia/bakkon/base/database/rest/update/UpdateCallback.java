/*
 * Callback that receives an UpdateStatus through its single method.
 */
package com.cybenia.bakkon.base.database.rest.update;

import com.cybenia.bakkon.base.model.UpdateStatus;

public interface UpdateCallback {

    void onUpdate(UpdateStatus status);
}
