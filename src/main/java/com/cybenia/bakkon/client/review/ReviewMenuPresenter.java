package com.cybenia.bakkon.client.review;

import com.cybenia.bakkon.base.ui.view.BaseMvpPresenter;

/**
 * Has no logic of its own; it exists to satisfy the MVP base types.
 */
public class ReviewMenuPresenter extends BaseMvpPresenter<ReviewMenuView> {

}
