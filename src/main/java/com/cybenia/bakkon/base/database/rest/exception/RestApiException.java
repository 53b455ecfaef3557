package com.cybenia.bakkon.base.database.rest.exception;

/**
 * Base of the errors a REST call ends with.
 */
public class RestApiException extends Exception {
    public RestApiException() {
    }

    public RestApiException(String detailMessage) {
        super(detailMessage);
    }

    public RestApiException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * The message becomes the cause's toString(), as with Exception(Throwable).
     */
    public RestApiException(Throwable throwable) {
        super(throwable);
    }
}
