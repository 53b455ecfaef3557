/*
 * Base fragment built on Mosby's MvpFragment with the same BaseMvpView helpers as BaseMvpActivity.
 * In onViewCreated it locks portrait orientation, wires an optional back button to backPressed and
 * then calls presenter.initData. The back button also follows setFormEnabled, and getMainActivity
 * gives access to the hosting BaseMainActivity.
 */
package com.cybenia.bakkon.base.ui.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cybenia.bakkon.base.R;
import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.cybenia.bakkon.base.Utility;

public class BaseMvpFragment<V extends BaseMvpView, P extends BaseMvpPresenter<V>> extends MvpFragment<V, P> implements BaseMvpView {
    protected ProgressDialogCompat progressDialog;


    /**
     * Found by R.id.iButBack in each layout; it stays null when a layout has no such button, and
     * every use checks for that.
     */
    ImageButton iButBack;

    @LayoutRes
    protected int getLayoutRes() {
        return 0;
    }

    /**
     * Returns null, so concrete fragments have to override it to supply their presenter.
     */
    @NonNull
    @Override
    public P createPresenter() {
        return null;
    }

    /**
     * Pops the host's fragment back stack, which undoes the transaction that showed this fragment
     * when it was added through BaseMainActivity.startFragment.
     */
    @Override
    public void backPressed() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applied each time a view is created, so every fragment using this base forces its
        // activity into portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        iButBack = (ImageButton) view.findViewById(R.id.iButBack);
        if (iButBack != null)
            iButBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backPressed();
                }
            });
        // Runs after super.onViewCreated, which in Mosby attaches this view to the presenter, so
        // initData overrides such as BaseImagePresenter's can call getView().
        presenter.initData();
    }

    @Override
    public void showProgress() {
        if (progressDialog != null)
            progressDialog.show();
    }

    @Override
    public void showProgress(String message) {
        // The dialog is built once with the first message; later calls only show it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogCompat(getActivity());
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

    /**
     * Only the back button is switched here; subclasses with other inputs have to override this to
     * disable them.
     */
    @Override
    public void setFormEnabled(boolean isEnabled) {
        if (iButBack != null) {
            iButBack.setEnabled(isEnabled);
        }
    }

    @Override
    public boolean checkOnline(boolean showMessage) {
        if (!Utility.isOnline()) {
            if (showMessage)
                Toast.makeText(getActivity(), "Интернет не доступен", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, which is null while the fragment is detached.
        return getActivity();
    }

    /**
     * The cast throws ClassCastException if the host is not a BaseMainActivity.
     */
    public BaseMainActivity getMainActivity() {
        return (BaseMainActivity) getActivity();
    }
}
