/*
 * Runs one database update when the service is created and reports its progress to a single
 * StateListener. onCreate publishes a starting state, turns each progress value from UpdateDB into
 * a new UpdaterState, and on the UI thread records either completion or the error before stopping
 * itself. Bound clients reach the service through LocalBinder and register with setListener, which
 * replays the latest state at once, so a client that binds late still sees where the update
 * stands.
 */
package com.cybenia.bakkon.base.database.rest;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import bolts.Task;

public class UpdaterService extends Service {

    public interface StateListener {
        void onStateChanged(UpdaterState state);
    }

    public static final String TAG = "UpdaterService";
    private StateListener listener;

    private IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public UpdaterService getService() {
            return UpdaterService.this;
        }
    }

    private UpdaterState state;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        // Sets a non-null state before any client can bind, so setListener never replays null.
        setState(false, 0, null);
        UpdateDB updateDB = new UpdateDB();
        updateDB.getProgress().addListener(
                value -> setState(false, value, null));
        updateDB.update()
                .continueWith(task -> {
                    // Progress is 1 in both outcomes; only completed tells success from failure.
                    if (task.isFaulted()) {
                        setState(false, 1, task.getError());
                    } else {
                        setState(true, 1, null);
                    }
                    Log.d(TAG, "Doing stop self");
                    stopSelf();
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");

    }

    private void setState(UpdaterState state) {
        this.state = state;
        dispatchOnStateChanged(state);
    }

    private void setState(boolean completed, float progress, Exception e) {
        setState(new UpdaterState(completed, progress, e));
    }

    private void dispatchOnStateChanged(UpdaterState state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    /**
     * Passing null unregisters; a non-null listener gets the current state immediately.
     */
    public void setListener(StateListener _listener) {
        listener = _listener;
        if (_listener != null) {
            _listener.onStateChanged(this.state);
        }
    }
}
