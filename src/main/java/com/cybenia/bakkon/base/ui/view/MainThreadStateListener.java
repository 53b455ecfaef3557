/*
 * Forwards the updater service's state changes to a wrapped listener on the main thread. connect
 * registers this wrapper with the service, and disconnect unregisters it and forgets the service.
 */
package com.cybenia.bakkon.base.ui.view;

import android.os.Handler;
import android.os.Looper;

import com.cybenia.bakkon.base.database.rest.UpdaterService;
import com.cybenia.bakkon.base.database.rest.UpdaterState;

public class MainThreadStateListener implements UpdaterService.StateListener {
    private final UpdaterService.StateListener delegate;
    private Handler handler = new Handler(Looper.getMainLooper());
    private UpdaterService service;

    public MainThreadStateListener(UpdaterService.StateListener delegate) {
        this.delegate = delegate;
    }

    public void connect(UpdaterService service) {
        this.service = service;
        service.setListener(this);
    }

    public void disconnect() {
        if (service != null) {
            service.setListener(null);
            service = null;
        }
    }

    @Override
    public void onStateChanged(final UpdaterState state) {
        handler.post(() -> {
            // The check runs when the posted task executes, so a state queued just before
            // disconnect is dropped.
            if (service != null) {
                delegate.onStateChanged(state);
            }
        });
    }
}
