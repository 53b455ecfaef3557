/*
 * Asks the attached image view to load its image on initData.
 */
package com.cybenia.bakkon.base.ui.view;

public class BaseImagePresenter extends BaseMvpPresenter<BaseImageView> {

    @Override
    public void initData() {
        super.initData();
        getView().loadImage();
    }
}
