/*
 * Client device-list view contract, adding nothing to the shared base interface.
 */
package com.cybenia.bakkon.client.devices;

import com.cybenia.bakkon.base.ui.device.DeviceListBaseView;

public interface DeviceListView extends DeviceListBaseView {
}
