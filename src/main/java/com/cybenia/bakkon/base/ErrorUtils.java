/*
 * Turns an exception into user-facing text. A validation exception supplies its own message, an IO
 * exception maps to the network error string, and anything else, null included since instanceof
 * fails on null, maps to the unknown error string.
 */
package com.cybenia.bakkon.base;

import android.content.res.Resources;

import com.cybenia.bakkon.base.database.rest.exception.RestApiIoException;
import com.cybenia.bakkon.base.database.rest.exception.RestApiValidationException;

public class ErrorUtils {
    private ErrorUtils() {
    }

    public static String getErrorMessage(Resources res, Exception ex) {
        if (ex instanceof RestApiValidationException) {
            return ex.getMessage();
        } else if (ex instanceof RestApiIoException) {
            return res.getString(R.string.network_error);
        } else {
            return res.getString(R.string.unknown_error);
        }
    }
}
