/*
 * View contract for MainPresenter; declares nothing beyond its base.
 */
package com.cybenia.bakkon.client;

import com.cybenia.bakkon.base.ui.view.BaseMvpView;

public interface MainView extends BaseMvpView {

}
