package com.cybenia.bakkon.client.request;

import com.cybenia.bakkon.base.dao.Request;
import com.cybenia.bakkon.base.model.RequestStatus;
import com.cybenia.bakkon.base.ui.request.RequestBasePresenter;

public class RequestInfoPresenter extends RequestBasePresenter<RequestInfoView> {

    public RequestInfoPresenter(long requestId) {
        super(requestId);
    }

    @Override
    public void initData() {
        // The base data has to load first, because checkRequestStatus reads the request through
        // getRequest.
        super.initData();

        checkRequestStatus();
    }


    private void checkRequestStatus() {
        Request request = getRequest();
        // Shows the review menu only when the request is finished or later and the customer has
        // not yet rated; otherwise any review child is removed.
        if (request.getStatusId() >= RequestStatus.STATUS_FINISHED && request.getCustomerRate() == null) {
            getView().showReviewMenu();
        } else {
            getView().removeChildFragment();
        }
    }
}
