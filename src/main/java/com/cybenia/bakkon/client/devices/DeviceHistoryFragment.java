/*
 * Thin client subclass of the shared device-history screen whose only addition is opening a tapped
 * request through the MainClient activity's request-info screen.
 */
package com.cybenia.bakkon.client.devices;

import com.cybenia.bakkon.base.ui.device.DeviceHistoryBaseFragment;
import com.cybenia.bakkon.client.MainClient;

public class DeviceHistoryFragment extends DeviceHistoryBaseFragment {
    public static final String TAG_DEVICE_HISTORY_FRAGMENT = "TAG_REQUEST_HISTORY_FRAGMENT";

    public static DeviceHistoryFragment newInstance( long deviceId) {
       DeviceHistoryFragment fragment = new DeviceHistoryFragment();
       initialize( fragment, deviceId);
       return fragment;
    }

    /**
     * Assumes the hosting activity is MainClient, because the cast fails with a ClassCastException
     * under any other activity.
     */
    @Override public void OpenRequest( long requestId) {
       MainClient activity = (MainClient)getMainActivity();
       activity.startRequestInfoFragment( requestId);
    }
}
