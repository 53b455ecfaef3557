/*
 * Presenter for MainView that adds nothing to the base presenter.
 */
package com.cybenia.bakkon.client;

import com.cybenia.bakkon.base.ui.view.BaseMvpPresenter;

public class MainPresenter extends BaseMvpPresenter<MainView> {
}
