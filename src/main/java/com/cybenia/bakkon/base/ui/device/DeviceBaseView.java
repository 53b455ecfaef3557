/*
 * Callbacks a device screen implements so DeviceBasePresenter can push the built DeviceModel and
 * the company's contact name into it.
 */
package com.cybenia.bakkon.base.ui.device;

import com.cybenia.bakkon.base.model.DeviceModel;
import com.cybenia.bakkon.base.ui.view.BaseMvpView;

public interface DeviceBaseView<V extends BaseMvpView> extends BaseMvpView {
    void showInfo(DeviceModel detailModel);

    void showButRequest();

    void showButContactName(String contactName);

    void showStatus();

    void showDeviceHistory();
}
