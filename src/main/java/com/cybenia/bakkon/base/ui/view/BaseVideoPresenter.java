/*
 * Asks the attached video view to load its video on initData.
 */
package com.cybenia.bakkon.base.ui.view;

public class BaseVideoPresenter extends BaseMvpPresenter<BaseVideoView> {
    @Override
    public void initData() {
        super.initData();
        getView().loadVideo();
    }
}
