/*
 * View contract for device history, declaring nothing beyond BaseMvpView.
 */
package com.cybenia.bakkon.base.ui.device;

import com.cybenia.bakkon.base.ui.view.BaseMvpView;

public interface DeviceHistoryBaseView<V extends BaseMvpView> extends BaseMvpView {
}
