package com.cybenia.bakkon.base.database.rest.exception;

import com.squareup.okhttp.Response;

/**
 * RestApiHttpResponseException subtype with no fields of its own, so callers can catch this case
 * by type; catch it before RestApiHttpResponseException or the broader handler takes it first.
 */
public class RestApiLockedException extends RestApiHttpResponseException {

    public RestApiLockedException(Response response) {
        super(response);
    }

    public RestApiLockedException(Response response, String detailMessage) {
        super(response, detailMessage);
    }

    public RestApiLockedException(Response response, String detailMessage, Throwable throwable) {
        super(response, detailMessage, throwable);
    }

    public RestApiLockedException(Response response, Throwable throwable) {
        super(response, throwable);
    }
}
