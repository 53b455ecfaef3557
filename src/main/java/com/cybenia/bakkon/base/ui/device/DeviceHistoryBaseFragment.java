/*
 * Lists the request history of one device from the local database and reloads it whenever a
 * LoadRequestEvent is posted. The device id travels in the fragment arguments: initialize sets it
 * and onCreate reads it. onCreateView builds the adapter over requestDS.getHistory for that id and
 * routes a row tap to the subclass's OpenRequest. Event-bus registration starts in onStart and
 * ends in onDestroy.
 */
package com.cybenia.bakkon.base.ui.device;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybenia.bakkon.base.R;
import com.cybenia.bakkon.base.database.datasource.RequestDataSource;
import com.cybenia.bakkon.base.model.event.LoadRequestEvent;
import com.cybenia.bakkon.base.ui.view.BaseMvpFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The requests of a device, newest first; a tap opens the request card.
 */
public abstract class DeviceHistoryBaseFragment extends BaseMvpFragment<DeviceHistoryBaseView, DeviceHistoryBasePresenter>
        implements DeviceHistoryBaseView {
    protected static final String ARG_DEVICE_ID = "deviceId";

    private long deviceId;
    protected DeviceHistoryCursorAdapter adapter;
    private final RequestDataSource requestDS = new RequestDataSource();

    /**
     * Must run before the fragment is attached, since onCreate reads the id back from these
     * arguments.
     */
    public static void initialize(DeviceHistoryBaseFragment fragment, long deviceId) {
        Bundle args = new Bundle();
        args.putLong(ARG_DEVICE_ID, deviceId);
        fragment.setArguments(args);
    }

    public abstract void OpenRequest(long requestId);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getArguments().getLong(ARG_DEVICE_ID);
    }

    @NonNull
    @Override
    public DeviceHistoryBasePresenter createPresenter() {
        return new DeviceHistoryBasePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_history, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The adapter takes over this cursor; each later cursor replaces it through changeCursor,
        // which closes the one before.
        adapter = new DeviceHistoryCursorAdapter(requestDS.getHistory(deviceId), item -> OpenRequest(item.id));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again after every stop, but unregistering waits for onDestroy, so the check
        // keeps EventBus from rejecting a second registration of the same subscriber.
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
     * Runs on the main thread because it touches the adapter. The adapter already exists here,
     * since registration happens in onStart, after onCreateView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadRequestEvent event) {
        adapter.changeCursor(requestDS.getHistory(deviceId));
    }
}
