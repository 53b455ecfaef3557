/*
 * Hosts the client screens. The menu is the starting fragment, and request and device detail
 * screens open by id through the base activity's startFragment. Each uses a fixed tag;
 * DefectsFragment looks up the device info tag.
 */
package com.cybenia.bakkon.client;

import com.cybenia.bakkon.base.ui.view.BaseMainActivity;
import com.cybenia.bakkon.client.devices.DeviceInfoFragment;
import com.cybenia.bakkon.client.request.RequestInfoFragment;

public class MainClient extends BaseMainActivity {

    @Override
    public void startMenuFragment() {
        startFragment(ClientMenu.newInstance(), "MenuFragment");
    }

    public void startRequestInfoFragment(long requestId) {
        startFragment(RequestInfoFragment.newInstance(requestId),
                "TAG_REQUEST_INFO_FRAGMENT");
    }

    public void startDeviceInfoFragment(long deviceId) {
        startFragment(DeviceInfoFragment.newInstance(deviceId),
                "TAG_DEVICE_CLIENT_INFO_FRAGMENT");
    }
}
