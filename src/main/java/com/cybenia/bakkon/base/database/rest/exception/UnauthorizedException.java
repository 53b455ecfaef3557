package com.cybenia.bakkon.base.database.rest.exception;

import com.squareup.okhttp.Response;

/**
 * RestApiHttpResponseException subtype used only to tell this case apart by type; it adds no
 * state, and each constructor passes response, message and cause to the superclass as given.
 */
public class UnauthorizedException extends RestApiHttpResponseException {

    public UnauthorizedException(Response response) {
        super(response);
    }

    public UnauthorizedException(Response response, String detailMessage) {
        super(response, detailMessage);
    }

    public UnauthorizedException(Response response, String detailMessage, Throwable throwable) {
        super(response, detailMessage, throwable);
    }

    public UnauthorizedException(Response response, Throwable throwable) {
        super(response, throwable);
    }
}
