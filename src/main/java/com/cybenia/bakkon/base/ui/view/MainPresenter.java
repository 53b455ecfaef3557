/*
 * Empty presenter for BaseMainActivity that inherits the no-op initData hook.
 */
package com.cybenia.bakkon.base.ui.view;

public class MainPresenter extends BaseMvpPresenter<MainView> {

}
