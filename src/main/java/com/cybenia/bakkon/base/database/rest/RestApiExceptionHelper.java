/*
 * Maps an unsuccessful Retrofit response to a typed RestApiException chosen by HTTP status code,
 * and returns quietly for successful ones. RestApiTask calls it right after each call executes, so
 * callers see these types as task faults.
 */
package com.cybenia.bakkon.base.database.rest;

import com.cybenia.bakkon.base.database.rest.exception.RestApiException;
import com.cybenia.bakkon.base.database.rest.exception.RestApiHttpResponseException;
import com.cybenia.bakkon.base.database.rest.exception.RestApiIoException;
import com.cybenia.bakkon.base.database.rest.exception.RestApiLockedException;
import com.cybenia.bakkon.base.database.rest.exception.RestApiValidationException;
import com.cybenia.bakkon.base.database.rest.exception.UnauthorizedException;
import com.cybenia.bakkon.base.database.rest.exception.UpgradeRequiredException;
import com.cybenia.bakkon.base.model.RequestErrorModel;

import java.io.IOException;

import retrofit.Response;

public class RestApiExceptionHelper {
    private RestApiExceptionHelper() {
    }

    public static void checkForExceptions(Response response) throws RestApiException {
        if (response.isSuccess()) {
            return;
        }

        final int code = response.code();
        // 401 Unauthorized, 423 Locked and 426 Upgrade Required get their own types; any other
        // failing code, such as 404 or 500, becomes a generic RestApiHttpResponseException.
        switch (code) {
            case 401:
                throw new UnauthorizedException(response.raw());
            case 422:
                try {
                    // For 422 the error body is read to build the validation message; if reading
                    // it fails, a RestApiIoException is thrown instead.
                    String message = RequestErrorModel.getStringFromJson(response.errorBody().string());
                    throw new RestApiValidationException(response.raw(), message);
                } catch (IOException e) {
                    throw new RestApiIoException(e);
                }
            case 423:
                throw new RestApiLockedException(response.raw());
            case 426:
                throw new UpgradeRequiredException(response.raw());
            default:
                throw new RestApiHttpResponseException(response.raw());
        }
    }
}
