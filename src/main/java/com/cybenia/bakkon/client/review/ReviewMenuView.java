package com.cybenia.bakkon.client.review;

import com.cybenia.bakkon.base.ui.view.BaseMvpView;

/**
 * Marker view with no methods beyond the base view.
 */
public interface ReviewMenuView extends BaseMvpView {
}
