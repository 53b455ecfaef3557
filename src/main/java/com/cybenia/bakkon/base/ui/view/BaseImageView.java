/*
 * View contract for screens that load an image once their presenter initializes.
 */
package com.cybenia.bakkon.base.ui.view;

public interface BaseImageView<V extends BaseMvpView> extends BaseMvpView {
    void loadImage();
}
