/*
 * Base activity built on Mosby's MvpActivity that implements the shared BaseMvpView helpers: a
 * lazily created progress dialog, a connectivity check with an optional toast, toasts and the
 * context.
 */
package com.cybenia.bakkon.base.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.cybenia.bakkon.base.Utility;
import com.hannesdorfmann.mosby.mvp.MvpActivity;

public class BaseMvpActivity<V extends BaseMvpView, P extends BaseMvpPresenter<V>> extends MvpActivity<V, P> implements BaseMvpView {
    protected ProgressDialogCompat progressDialog;

    /**
     * Returns null, so each subclass has to override it with its own presenter, as
     * BaseMainActivity does.
     */
    @NonNull
    @Override
    public P createPresenter() {
        return null;
    }

    @Override
    public void backPressed() {
    }

    /**
     * Only re-shows a dialog already built by showProgress(String); before that call it does
     * nothing.
     */
    @Override
    public void showProgress() {
        if (progressDialog != null)
            progressDialog.show();
    }

    /**
     * The dialog is built once, and later calls reuse it with the first message; a new message
     * argument is then ignored.
     */
    @Override
    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialogCompat(this);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void setFormEnabled(boolean isEnabled) {

    }

    /**
     * Returns false when Utility.isOnline reports no connection and shows a fixed toast only if
     * showMessage is true.
     */
    @Override
    public boolean checkOnline(boolean showMessage) {
        if (!Utility.isOnline()) {
            if (showMessage)
                Toast.makeText(this, "Интернет не доступен", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public Context getContext() {
        return this;
    }


}
