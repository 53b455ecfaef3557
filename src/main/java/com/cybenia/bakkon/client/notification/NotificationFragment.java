/*
 * Handles a tap on a request in the client's message list by rebuilding the screen path that leads
 * to it: the device list, then that device's info, then the request info screen. Each step runs
 * pending fragment transactions so that the next tag lookup can find the fragment just added.
 */
package com.cybenia.bakkon.client.notification;

import android.support.v4.app.FragmentManager;

import com.cybenia.bakkon.base.dao.Request;
import com.cybenia.bakkon.base.ui.messages.MessagesBaseFragment;
import com.cybenia.bakkon.client.ClientMenu;
import com.cybenia.bakkon.client.MainClient;
import com.cybenia.bakkon.client.devices.DeviceListFragment;

public class NotificationFragment extends MessagesBaseFragment {
    public static NotificationFragment newInstance() {
        NotificationFragment fragment = new NotificationFragment();

        return fragment;
    }

    @Override
    public void openRequestInfo(Request request) {
        MainClient activity = (MainClient) getActivity();
        FragmentManager fm = activity.getSupportFragmentManager();
        ClientMenu clientMenuFragment = (ClientMenu) fm.findFragmentByTag("MenuFragment");
        clientMenuFragment.startDeviceListFragment();
        // Runs any pending transactions now, so the device list fragment can be found by its tag
        // on the next line.
        fm.executePendingTransactions();
        DeviceListFragment deviceListFragment = (DeviceListFragment) fm.findFragmentByTag("TAG_DEVICES_LIST_FRAGMENT");
        deviceListFragment.openDeviceInfo(request.getDeviceId());
        fm.executePendingTransactions();
        activity.startRequestInfoFragment(request.getId());
        fm.executePendingTransactions();
    }
}
