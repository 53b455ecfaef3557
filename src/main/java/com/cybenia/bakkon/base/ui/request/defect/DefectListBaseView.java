/*
 * Callbacks the presenter uses to refresh, reset and leave the defect list.
 */
package com.cybenia.bakkon.base.ui.request.defect;

import com.cybenia.bakkon.base.ui.view.BaseMvpView;

public interface DefectListBaseView extends BaseMvpView {

    void updateList();

    void openDeviceInfo();

    void clearInput();
}
