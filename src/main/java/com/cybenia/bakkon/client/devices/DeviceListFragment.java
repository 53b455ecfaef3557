/*
 * Client device list for one company, passing a tapped device on to the MainClient activity to
 * show its details screen.
 */
package com.cybenia.bakkon.client.devices;

import com.cybenia.bakkon.base.ui.device.DeviceListBaseFragment;
import com.cybenia.bakkon.client.MainClient;

public class DeviceListFragment extends DeviceListBaseFragment {
    public static final String TAG_DEVICES_LIST_FRAGMENT = "TAG_DEVICES_LIST_FRAGMENT";

    /**
     * @param companyId -- идентификатор компании, для которой выводится список
     * @return новый экземпляр фрагмента  {@link DeviceListFragment}
     */
    public static DeviceListFragment newInstance(long companyId) {
       DeviceListFragment fragment = new DeviceListFragment();
       initialize(fragment, companyId);
       return fragment;
    }

    @Override
    public void openDeviceInfo(long deviceId) {
        // The cast requires the host activity to be MainClient, since the detail screen is started
        // through that activity's own method.
        MainClient activity = (MainClient) getMainActivity();
        activity.startDeviceInfoFragment( deviceId);
    }
}
