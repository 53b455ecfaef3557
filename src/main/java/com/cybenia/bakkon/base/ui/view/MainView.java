/*
 * Declares the main screen's view contract, adding nothing beyond BaseMvpView.
 */
package com.cybenia.bakkon.base.ui.view;

public interface MainView extends BaseMvpView {
}
