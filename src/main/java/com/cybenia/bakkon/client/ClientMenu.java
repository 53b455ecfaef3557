/*
 * Builds the client's main menu screen. It shows the user's company name and embeds notification
 * and contact panels sized to the display. The device button opens the device list, and the
 * statistics button opens a company web page only when the host activity reports being online. The
 * update button only posts a NeedUpdateEvent on the default EventBus. Navigation goes through the
 * host's startFragment, so the fragment must sit in a BaseMainActivity, and onClick also casts the
 * host to MainClient.
 */
package com.cybenia.bakkon.client;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cybenia.bakkon.base.managers.BaseApplication;
import com.cybenia.bakkon.base.managers.Urls;
import com.cybenia.bakkon.base.model.event.NeedUpdateEvent;
import com.cybenia.bakkon.base.ui.view.BaseMainActivity;
import com.cybenia.bakkon.base.ui.view.BaseWebViewFragment;
import com.cybenia.bakkon.client.contact.ContactListFragment;
import com.cybenia.bakkon.client.devices.DeviceListFragment;
import com.cybenia.bakkon.client.notification.NotificationFragment;

import org.greenrobot.eventbus.EventBus;

public class ClientMenu extends Fragment implements View.OnClickListener {

    public static final String TAG_CLIENT_MENU = "TAG_CLIENT_MENU";

    Button butDevice;
    Button butStatistic;
    Button butUpdateDb;
    TextView tvCompany;

    public static ClientMenu newInstance() {
        ClientMenu fragment = new ClientMenu();
        return fragment;
    }

    public ClientMenu() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.client_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up here rather than in onCreateView, so these fields stay null until
        // onViewCreated has run.
        tvCompany = (TextView) view.findViewById(R.id.tvCompany);
        butDevice = (Button) view.findViewById(R.id.butDevice);
        butStatistic = (Button) view.findViewById(R.id.butStatistic);
        butUpdateDb = (Button) view.findViewById(R.id.butUpdateDb);

        butDevice.setOnClickListener(this);
        butStatistic.setOnClickListener(this);
        butUpdateDb.setOnClickListener(this);

        tvCompany.setText(BaseApplication.getInstance().getUserInfo().getCompanyName());

        // The child fragment manager ties both panels to this fragment's lifecycle. Using replace
        // rather than add keeps one panel per frame if the view is created again.
        long companyId = BaseApplication.getInstance().getUserInfo().getCompanyId();
        FragmentManager fm = getChildFragmentManager();
        fm
                .beginTransaction()
                .replace(R.id.notificationFrame, NotificationFragment.newInstance())
                .replace(R.id.contactFrame, ContactListFragment.newInstance(companyId))
                .commit();

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Each panel gets the display height divided by 2.8, truncated to an int. On a
        // 1920-pixel-high display that is 1920 / 2.8 = 685.7, so 685 pixels.
        view.findViewById(R.id.notificationFrame).getLayoutParams().height = (int) (size.y / 2.8);
        view.findViewById(R.id.contactFrame).getLayoutParams().height = (int) (size.y / 2.8);
    }

    @Override
    public void onClick(View view) {
        // The cast throws ClassCastException when the host is not a MainClient, even for taps on
        // buttons that never use it.
        MainClient activity = (MainClient) getActivity();
        switch (view.getId()) {
            case R.id.butDevice: {
                startDeviceListFragment();
                break;
            }
            case R.id.butStatistic: {
                if (activity.checkIsOnline()) {
                    startCompanyStatistic();
                }
                break;
            }
            case R.id.butUpdateDb: {
                EventBus.getDefault().post(new NeedUpdateEvent());
                break;
            }
        }
    }

    public BaseMainActivity getMainActivity() {
        return (BaseMainActivity) getActivity();
    }

    public void startDeviceListFragment() {
        long companyId = BaseApplication.getInstance().getUserInfo().getCompanyId();
        // DefectsFragment.openDeviceInfo pops the back stack back to this same tag.
        getMainActivity().startFragment(DeviceListFragment.newInstance(companyId), "TAG_DEVICES_LIST_FRAGMENT");
    }


    public void startCompanyStatistic() {
        // The company id is appended directly to the statistics URL, so an id of 42 turns a URL
        // ending in "/stats/" into one ending in "/stats/42".
        Fragment fragment = BaseWebViewFragment.newInstance(Urls.getCompanyStatisticsUrl()
                + BaseApplication.getInstance().getUserInfo().getCompanyId());
        getMainActivity().startFragment(fragment, "TAG_BASE_WEB_VIEW_FRAGMENT");
    }

}
