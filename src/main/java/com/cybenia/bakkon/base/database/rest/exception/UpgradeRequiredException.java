package com.cybenia.bakkon.base.database.rest.exception;

import com.squareup.okhttp.Response;

/**
 * Typed RestApiHttpResponseException with no extra fields, letting callers handle this case on its
 * own; every constructor hands the response, message and cause to the superclass unchanged.
 */
public class UpgradeRequiredException extends RestApiHttpResponseException {

    public UpgradeRequiredException(Response response) {
        super(response);
    }

    public UpgradeRequiredException(Response response, String detailMessage) {
        super(response, detailMessage);
    }

    public UpgradeRequiredException(Response response, String detailMessage, Throwable throwable) {
        super(response, detailMessage, throwable);
    }

    public UpgradeRequiredException(Response response, Throwable throwable) {
        super(response, throwable);
    }
}
