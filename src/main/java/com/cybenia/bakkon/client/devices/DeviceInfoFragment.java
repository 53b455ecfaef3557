/*
 * Client device-detail screen built on the shared device fragment, adding a statistics button, a
 * nested history list and a status-change flow. Tapping the status button reads the device's
 * current status from local storage and opens DeviceStatusDialog as a child fragment. The dialog
 * calls back into onStatusSelected, which asks DeviceInfoPresenter to update the status. When a
 * request was asked for, it then opens the defects screen, but only if the device has no open
 * requests. The presenter also calls showDeviceHistory from initData to embed the history list.
 */
package com.cybenia.bakkon.client.devices;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cybenia.bakkon.base.dao.Device;
import com.cybenia.bakkon.base.database.datasource.DeviceDataSource;
import com.cybenia.bakkon.base.database.rest.update.UpdateCallback;
import com.cybenia.bakkon.base.managers.Urls;
import com.cybenia.bakkon.base.model.UpdateStatus;
import com.cybenia.bakkon.base.ui.device.DeviceBaseFragment;
import com.cybenia.bakkon.base.ui.device.DeviceBaseView;
import com.cybenia.bakkon.base.ui.view.BaseWebViewFragment;
import com.cybenia.bakkon.client.R;
import com.cybenia.bakkon.client.defect.DefectsFragment;

public class DeviceInfoFragment extends DeviceBaseFragment implements DeviceBaseView, DeviceStatusDialog.OnStatusSelectedListener {
    public static final String TAG_DEVICE_CLIENT_INFO_FRAGMENT = "TAG_DEVICE_CLIENT_INFO_FRAGMENT";

    /**
     * The id is passed through the base class's initialize, and getDeviceId reads it back later
     * for the presenter, the history list and the status lookups.
     */
    public static DeviceInfoFragment newInstance(Long deviceId) {
       DeviceInfoFragment fragment = new DeviceInfoFragment();
       initialize(fragment, deviceId);
       return fragment;
    }

    @Override
    public DeviceInfoPresenter createPresenter() {
        return new DeviceInfoPresenter(getDeviceId());
    }

    //--------------- Жизненный цикл -------------------------------------------------------------
    @Override public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // The base layout supplies an empty llBar container, which is filled here with the
       // device_bar layout holding the statistics button.
       View view = super.onCreateView( inflater, container, savedInstanceState);
       LinearLayout llBar = (LinearLayout)view.findViewById( R.id.llBar);
       // attachToRoot is false because the view is added to llBar by hand on the next line, not to
       // container.
       View viewBar = inflater.inflate( R.layout.device_bar, container, false);
       llBar.addView( viewBar);
       Button butStatistics = (Button) view.findViewById( R.id.butStatictics);
       butStatistics.setOnClickListener( new View.OnClickListener() {
           @Override public void onClick( View v) {
               startDeviceStatistic( getDeviceId());
           }
       });
       return view;
    }

    @Override
    public void showDeviceHistory() {
        // A child fragment manager keeps the history list owned by this screen, and replace under
        // a fixed tag stops repeated calls from stacking copies in R.id.coordinator.
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = DeviceHistoryFragment.newInstance(getDeviceId());
        fragmentManager.beginTransaction()
                .replace(R.id.coordinator, fragment, DeviceHistoryFragment.TAG_DEVICE_HISTORY_FRAGMENT)
                .commit();
    }

    public void startDeviceStatistic( long deviceId) {
        // The device id is appended straight onto the base statistics URL, so with id 42 the page
        // loaded is that URL followed by "42".
        Fragment fragment = BaseWebViewFragment.newInstance( Urls.getDeviceStatisticUrl() + deviceId);
        getMainActivity().startFragment( fragment, "TAG_BASE_WEB_VIEW_FRAGMENT");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
       super.onViewCreated(view, savedInstanceState);
       // The shared layout's plain status text is swapped for a clickable status button so the
       // status can be edited on this screen.
       tvStatusText.setVisibility( View.GONE);
       tvStatusButton.setVisibility( View.VISIBLE);
       tvStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { showDialogStatus(); }
       });
    }

   public void showDialogStatus() {
       // The current status is read from the local database, not from the server, so the dialog
       // can preselect it.
       DeviceDataSource deviceDS = new DeviceDataSource();
       Device device = deviceDS.getEntity( getDeviceId());
       DeviceStatusDialog dialog = DeviceStatusDialog.newInstance(device.getStatusId());
       // The dialog must go through the child manager, because it takes getParentFragment as its
       // listener, and that parent has to be this fragment.
       dialog.show(getChildFragmentManager(), dialog.getTag());
   }

   @Override
   public void onStatusSelected(int newStatusId, boolean createRequest) {
      // When a request is asked for, the status is only changed if checkIsOpen finds no open
      // requests; otherwise the presenter shows a toast and nothing else happens.
      if (createRequest) {
          if (presenter.checkIsOpen()) {
              presenter.updateDeviceStatus(newStatusId, new UpdateCallback() {
                  @Override public void onUpdate( UpdateStatus status) {
                      // The defects screen opens only after a successful update, so a failed
                      // server call leaves the user on this screen.
                      if (status.isSuccess)
                          getMainActivity().startFragment( DefectsFragment.newInstance(getDeviceId()), "TAG_DEFECTS_FRAGMENT");
                  }
             });
          }
      } else presenter.updateDeviceStatus(newStatusId, new UpdateCallback() {
            @Override public void onUpdate( UpdateStatus status) {
                // After a plain status change the info is refreshed whether the update succeeded
                // or not.
                presenter.setInfo();
            }
        });
   }
}
