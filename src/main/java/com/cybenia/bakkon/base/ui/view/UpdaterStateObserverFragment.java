/*
 * Shows the updater service's progress as dialogs while this fragment's view exists. onCreateView
 * binds to the service; on connection a MainThreadStateListener is attached, so each reported
 * state is stored and then rendered by showState on the main thread. showState turns the state
 * into a horizontal progress dialog, an error dialog with a retry button, or no dialog.
 * onDestroyView closes the dialogs and unbinds. An unexpected disconnect triggers an immediate
 * rebind.
 */
package com.cybenia.bakkon.base.ui.view;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybenia.bakkon.base.ErrorUtils;
import com.cybenia.bakkon.base.R;
import com.cybenia.bakkon.base.TimeUtils;
import com.cybenia.bakkon.base.database.rest.UpdaterService;
import com.cybenia.bakkon.base.database.rest.UpdaterState;
import com.cybenia.bakkon.base.managers.BaseApplication;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class UpdaterStateObserverFragment extends Fragment {
    public static final String TAG = "UpdaterSOF";
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected: ");
            updaterService = ((UpdaterService.LocalBinder) service).getService();
            stateListener.connect(updaterService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected: ");
            updaterService = null;
            // Rebinding at once keeps states flowing if the service restarts.
            bindToUpdaterService();
        }
    };
    /**
     * The lambda runs on the main thread because the wrapper posts every callback there, so it can
     * safely touch dialogs.
     */
    private MainThreadStateListener stateListener = new MainThreadStateListener(newState -> {
        Log.d(TAG, "Received state: " + newState);
        state = newState;
        showState();
    });
    private UpdaterState state;
    private ProgressDialogCompat progressDialog;
    private AlertDialog errorDialog;
    private UpdaterService updaterService;

    private void showErrorDialog(Exception e) {
        // The message is the error text, a newline, then the last-successful-update line.
        String message = ErrorUtils.getErrorMessage(getResources(), e) + "\n";
        message += getLastUpdateTimeString();

        errorDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.update_error_dialog_title)
                .setMessage(message)
                .setNegativeButton(R.string.dialog_button_close, null)
                .setPositiveButton(R.string.dialog_button_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Retry returns the activity to the menu and clears the stored state so
                        // showState closes all dialogs. It then starts the service again; the
                        // service's next state redraws the dialogs.
                        dialog.dismiss();
                        ((BaseMainActivity) getActivity()).clearStackToMenu();
                        clearState();
                        showState();
                        startUpdaterService();
                    }
                })
                .create();
        errorDialog.show();
    }

    private String getLastUpdateTimeString() {
        long lastUpdateTime = BaseApplication.getInstance().getAppPreferences().getLastUpdateTime();

        String lastUpdateTimeString;
        // Zero means no successful update has been recorded.
        if (lastUpdateTime == 0) {
            lastUpdateTimeString = getString(R.string.last_successful_update_never);
        } else {
            // The stored time is in seconds, so it is converted for Date: for example, 1 becomes
            // 1000 ms.
            Date date = new Date(TimeUnit.SECONDS.toMillis(lastUpdateTime));
            String formatted = TimeUtils.VLAT_DATETIME_SUFFIXED_NBSP_FORMAT.format(date);
            lastUpdateTimeString = getString(R.string.last_successful_update) + formatted;
        }
        return lastUpdateTimeString;
    }

    private void startUpdaterService() {
        getActivity().startService(new Intent(getActivity(), UpdaterService.class));
    }

    private void showProgressDialog(float progress) {
        // The dialog is built once and reused; later calls only move the bar.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogCompat(getActivity());
            progressDialog.setMessage(getString(R.string.update_date));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgressNumberFormat(null);
            progressDialog.show();
        }
        // progress is a fraction of 1; for example, 0.425 gives 42.5, which is truncated to 42 out
        // of 100.
        progressDialog.setProgress((int) (progress * 100));
    }

    private void closeErrorDialog() {
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void closeDialogs() {
        closeProgressDialog();
        closeErrorDialog();
    }

    private void clearState() {
        state = null;
    }

    /**
     * The order of checks matters: an exception outranks progress, and a completed state without
     * error closes everything.
     */
    private void showState() {
        if (state == null) {
            closeDialogs();
        } else if (state.exception != null) {
            closeDialogs();
            showErrorDialog(state.exception);
        } else if (!state.completed) {
            // Only the error dialog is closed here, so an existing progress dialog stays and just
            // updates.
            closeErrorDialog();
            showProgressDialog(state.progress);
        } else {
            closeDialogs();
        }
    }

    private void bindToUpdaterService() {
        // Flags of 0 mean binding does not create the service; onServiceConnected fires only once
        // the service is running, for example after startUpdaterService.
        getActivity().bindService(new Intent(getActivity(), UpdaterService.class), serviceConnection, 0);
    }

    private void unbindFromUpdaterService() {
        // Detaching the listener first makes any still-queued callbacks drop their state instead
        // of touching dialogs after the view is gone.
        stateListener.disconnect();
        getActivity().unbindService(serviceConnection);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        // A stored state that is still in progress is dropped so no stale bar appears. Fresh state
        // arrives through the listener after binding.
        if (state != null && (!state.completed && state.exception == null)) {
            state = null; // Clear dialog if we get back when progress was not completed
        }
        showState();
        bindToUpdaterService();
        // No layout is returned; the fragment only manages dialogs.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: ");
        closeDialogs();
        unbindFromUpdaterService();
    }
}
