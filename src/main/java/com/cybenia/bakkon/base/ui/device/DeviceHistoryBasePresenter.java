/*
 * Presenter for the device history view, adding nothing to BaseMvpPresenter.
 */
package com.cybenia.bakkon.base.ui.device;

import com.cybenia.bakkon.base.ui.view.BaseMvpPresenter;

public class DeviceHistoryBasePresenter extends BaseMvpPresenter<DeviceHistoryBaseView> {
}
