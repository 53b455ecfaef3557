/*
 * RestApiException subtype that carries no Response; each constructor passes its message and cause
 * straight to the superclass.
 */
package com.cybenia.bakkon.base.database.rest.exception;

public class RestApiIoException extends RestApiException {
    public RestApiIoException() {
    }

    public RestApiIoException(String detailMessage) {
        super(detailMessage);
    }

    public RestApiIoException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public RestApiIoException(Throwable throwable) {
        super(throwable);
    }
}
