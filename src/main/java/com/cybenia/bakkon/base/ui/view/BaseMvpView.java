/*
 * Contract every view here implements: back navigation, progress dialog, connectivity check,
 * toasts, context and FormController's enable switch.
 */
package com.cybenia.bakkon.base.ui.view;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface BaseMvpView<V extends MvpView> extends MvpView, FormController {

    void backPressed();

    void showProgress();

    void showProgress(String message);

    void hideProgress();


    boolean checkOnline(boolean showMessage);


    void showToast(String message);

    Context getContext();

}
