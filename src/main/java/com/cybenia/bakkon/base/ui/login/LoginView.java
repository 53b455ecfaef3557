/*
 * The view contract LoginPresenter drives; it adds a login error display to the base view methods.
 */
package com.cybenia.bakkon.base.ui.login;

import com.cybenia.bakkon.base.ui.view.BaseMvpView;
import com.hannesdorfmann.mosby.mvp.MvpView;

public interface LoginView extends MvpView, BaseMvpView {
    void showLoginError(String errorText);
}
