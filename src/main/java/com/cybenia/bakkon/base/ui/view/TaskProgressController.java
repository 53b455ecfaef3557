/*
 * Blocks the form behind a non-cancelable saving dialog while a Bolts task runs, then restores it
 * and reports any failure. attach disables the form and shows the progress dialog. Its
 * continuation runs on the UI thread, re-enables the form and dismisses the active dialog. It then
 * routes any error: unauthorized and upgrade-required errors go to the activity's own dialogs, and
 * anything else gets an alert that becomes the new active dialog.
 */
package com.cybenia.bakkon.base.ui.view;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import bolts.Task;

import com.cybenia.bakkon.base.ErrorUtils;
import com.cybenia.bakkon.base.R;
import com.cybenia.bakkon.base.database.rest.exception.UnauthorizedException;
import com.cybenia.bakkon.base.database.rest.exception.UpgradeRequiredException;

public class TaskProgressController {
    public static final String TAG = "TaskProgressController";
    private final BaseMainActivity activity;
    private final FormController formController;
    /**
     * Holds the dialog this controller last showed, either the progress dialog or an error alert,
     * so the continuation can dismiss it.
     */
    private Dialog activeDialog;

    public TaskProgressController(BaseMainActivity activity, FormController formController) {
        this.activity = activity;
        this.formController = formController;
    }

    private void dismissActiveDialog() {
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }
    }

    private void setFormEnabled(boolean enable) {
        // A null form controller is allowed; the controller then only shows and dismisses dialogs.
        if (formController != null) {
            formController.setFormEnabled(enable);
        }
    }

    private void showProgressDialog() {
        ProgressDialogCompat progressDialog = new ProgressDialogCompat(activity);
        progressDialog.setMessage(activity.getString(R.string.saving_data_message));
        progressDialog.setCancelable(false);
        progressDialog.show();
        activeDialog = progressDialog;
    }

    private void showError(Exception e) {
        if (e instanceof UnauthorizedException) {
            activity.showUnauthorizedDialog();
        } else if (e instanceof UpgradeRequiredException) {
            activity.showUpgradeRequiredDialog();
        } else {
            showErrorDialog(e);
        }
    }

    private void showErrorDialog(Exception e) {
        AlertDialog errorDialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(ErrorUtils.getErrorMessage(activity.getResources(), e))
                .setPositiveButton(R.string.ok, null)
                .create();
        errorDialog.show();
        activeDialog = errorDialog;
    }

    public <T> void attach(Task<T> task) {
        setFormEnabled(false);
        showProgressDialog();
        // The continuation runs whether the task succeeded, failed or was cancelled; only a
        // faulted task reports an error. It uses the UI-thread executor because it touches views.
        // The returned task is not used.
        task.continueWith(t -> {
            setFormEnabled(true);
            // The progress dialog is dismissed before any error alert is shown, so the alert
            // replaces it as the active dialog.
            dismissActiveDialog();
            if (t.isFaulted()) {
                Log.e(TAG, "Task completed with error", t.getError());
                showError(t.getError());
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }
}
