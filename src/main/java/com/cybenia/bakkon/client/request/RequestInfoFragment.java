/*
 * Client screen showing one request, picked by its id. Its presenter may ask it to show a review
 * menu as a child fragment, built from the request the presenter has loaded.
 */
package com.cybenia.bakkon.client.request;

import android.support.annotation.NonNull;

import com.cybenia.bakkon.base.database.rest.model.RequestReviewJson;
import com.cybenia.bakkon.base.ui.request.RequestBaseFragment;
import com.cybenia.bakkon.client.review.ReviewMenuFragment;

public class RequestInfoFragment extends RequestBaseFragment<RequestInfoView, RequestInfoPresenter>
        implements RequestInfoView {
    public static final String TAG_REQUEST_INFO_FRAGMENT = "TAG_REQUEST_INFO_FRAGMENT";

    public static RequestInfoFragment newInstance(long requestId) {
        RequestInfoFragment fragment = new RequestInfoFragment();
        fragment.initialize(requestId);

        return fragment;
    }

    @NonNull
    @Override
    public RequestInfoPresenter createPresenter() {
        return new RequestInfoPresenter(requestId);
    }

    @Override
    public void showReviewMenu() {
        // Wraps the presenter's loaded request in a review object, which the review menu and its
        // edit dialog then fill in.
        RequestReviewJson review = new RequestReviewJson(getPresenter().getRequest());
        replaceChildFragment(ReviewMenuFragment.newInstance(review));
    }
}
