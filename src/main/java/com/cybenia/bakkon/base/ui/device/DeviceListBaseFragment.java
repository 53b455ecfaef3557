/*
 * Shows the devices of one company from the local database, with the company's name and e-mail
 * above them, and reloads the list whenever a LoadDeviceEvent is posted. The company id goes into
 * the arguments through initialize and is read in onCreate. It is then used both for the presenter
 * and for deviceDS.getCursorList. A row tap hands the device id to the subclass's openDeviceInfo,
 * and showInfo fills the two header texts. Event-bus registration starts in onStart and ends in
 * onDestroy.
 */
package com.cybenia.bakkon.base.ui.device;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybenia.bakkon.base.R;
import com.cybenia.bakkon.base.database.datasource.DeviceDataSource;
import com.cybenia.bakkon.base.model.DeviceListModel;
import com.cybenia.bakkon.base.model.event.LoadDeviceEvent;
import com.cybenia.bakkon.base.ui.view.BaseMvpFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The devices of a company; a tap opens the device card.
 */
public abstract class DeviceListBaseFragment extends BaseMvpFragment<DeviceListBaseView, DeviceListBasePresenter>
        implements DeviceListBaseView {
    protected static final String ARG_COMPANY_ID = "companyId";

    private long companyId;
    private TextView tvCompany;
    private TextView tvEmail;
    protected DeviceCursorAdapter adapter;
    private final DeviceDataSource deviceDS = new DeviceDataSource();

    /**
     * Call before the fragment is attached; onCreate reads the id from these arguments.
     */
    public static void initialize(DeviceListBaseFragment fragment, long companyId) {
        Bundle args = new Bundle();
        args.putLong(ARG_COMPANY_ID, companyId);
        fragment.setArguments(args);
    }

    public abstract void openDeviceInfo(long deviceId);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        companyId = getArguments().getLong(ARG_COMPANY_ID);
    }

    @NonNull
    @Override
    public DeviceListBasePresenter createPresenter() {
        return new DeviceListBasePresenter(companyId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_list, container, false);
        tvCompany = (TextView) view.findViewById(R.id.tvCompany);
        tvEmail = (TextView) view.findViewById(R.id.tvEmail);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new DeviceCursorAdapter(deviceDS.getCursorList(companyId), item -> openDeviceInfo(item.Id));
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Writes into views found in onCreateView, so it only works once the view exists.
     */
    @Override
    public void showInfo(String companyName, String companyEmail) {
        tvCompany.setText(companyName);
        tvEmail.setText(companyEmail);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration survives stop and start, and the check avoids registering twice when
        // onStart repeats.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Re-queries the whole device list on the main thread and swaps it in; the adapter closes the
     * previous cursor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadDeviceEvent event) {
        adapter.changeCursor(deviceDS.getCursorList(companyId));
    }

    /**
     * Row-click callback that receives the model of the tapped device.
     */
    public interface onAdapterListener {
        void onClick(DeviceListModel item);
    }
}
