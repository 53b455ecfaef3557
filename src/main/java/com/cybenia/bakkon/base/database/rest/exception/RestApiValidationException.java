package com.cybenia.bakkon.base.database.rest.exception;

import com.squareup.okhttp.Response;

/**
 * Marker subtype of RestApiHttpResponseException that adds nothing but its type; every constructor
 * forwards the response, message and cause unchanged, and catch blocks for it must precede the
 * superclass.
 */
public class RestApiValidationException extends RestApiHttpResponseException {

    public RestApiValidationException(Response response) {
        super(response);
    }

    public RestApiValidationException(Response response, String detailMessage) {
        super(response, detailMessage);
    }

    public RestApiValidationException(Response response, String detailMessage, Throwable throwable) {
        super(response, detailMessage, throwable);
    }

    public RestApiValidationException(Response response, Throwable throwable) {
        super(response, throwable);
    }
}
