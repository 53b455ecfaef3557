/*
 * Base presenter that adds initData, a hook BaseMvpFragment runs after view creation.
 */
package com.cybenia.bakkon.base.ui.view;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

public class BaseMvpPresenter<V extends MvpView> extends MvpBasePresenter<V> {
    public void initData() {

    }
}
