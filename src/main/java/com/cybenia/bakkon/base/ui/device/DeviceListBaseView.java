/*
 * View contract for the device list screen's company header.
 */
package com.cybenia.bakkon.base.ui.device;

import com.cybenia.bakkon.base.ui.view.BaseMvpView;

public interface DeviceListBaseView extends BaseMvpView {
    void showInfo(String companyName, String companyEmail);
}
