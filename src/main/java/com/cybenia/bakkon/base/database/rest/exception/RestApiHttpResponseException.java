/*
 * RestApiException that also carries the OkHttp Response it arose from, so a handler can read that
 * response's status, headers or body; each constructor matches a RestApiException constructor and
 * then stores the response.
 */
package com.cybenia.bakkon.base.database.rest.exception;

import com.squareup.okhttp.Response;

public class RestApiHttpResponseException extends RestApiException {

    public final Response response;

    /**
     * Implicitly calls RestApiException's no-argument constructor.
     */
    public RestApiHttpResponseException(Response response) {
        this.response = response;
    }

    public RestApiHttpResponseException(Response response, String detailMessage) {
        super(detailMessage);
        this.response = response;
    }

    public RestApiHttpResponseException(Response response, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.response = response;
    }

    public RestApiHttpResponseException(Response response, Throwable throwable) {
        super(throwable);
        this.response = response;
    }
}
