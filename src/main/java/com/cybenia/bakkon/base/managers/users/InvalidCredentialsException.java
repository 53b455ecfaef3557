package com.cybenia.bakkon.base.managers.users;

/**
 * The login or password was not accepted.
 */
public class InvalidCredentialsException extends Exception {
    public InvalidCredentialsException() {
    }

    /**
     * Keeps the error behind the rejection as the cause.
     */
    public InvalidCredentialsException(Throwable throwable) {
        super(throwable);
    }
}
