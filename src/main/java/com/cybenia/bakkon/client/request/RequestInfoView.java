/*
 * Adds a call to show the review menu to the base request view.
 */
package com.cybenia.bakkon.client.request;

import com.cybenia.bakkon.base.ui.request.RequestBaseView;

public interface RequestInfoView extends RequestBaseView {
    void showReviewMenu();
}
