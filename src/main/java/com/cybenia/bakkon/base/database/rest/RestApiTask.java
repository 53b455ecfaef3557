/*
 * Runs a Retrofit call synchronously on a Bolts background thread and turns transport and HTTP
 * failures into faulted tasks. executeRaw keeps the whole Response, while execute chains onSuccess
 * to unwrap only the body, so a failed call skips that step and the task stays faulted.
 */
package com.cybenia.bakkon.base.database.rest;

import android.util.Log;

import bolts.Task;

import com.cybenia.bakkon.base.database.rest.exception.RestApiIoException;
import com.crashlytics.android.Crashlytics;

import java.io.IOException;

import retrofit.Call;
import retrofit.Response;

public class RestApiTask {
    public static final String TAG = "RestApiTask";

    private RestApiTask() {
    }

    public static <T> Task<T> execute(Call<T> call) {
        return executeRaw(call)
                .onSuccess(task -> task.getResult().body());
    }

    public static <T> Task<Response<T>> executeRaw(Call<T> call) {
        // Records the caller's stack trace for error reports
        Exception cause = new Exception();
        return Task.callInBackground(() -> {
            try {
                try {
                    final Response<T> response = call.execute();
                    RestApiExceptionHelper.checkForExceptions(response);
                    return response;
                } catch (IOException e) {
                    throw new RestApiIoException(e);
                }
            } catch (Exception e) {
                // Both the caller's trace and the actual failure are reported, because the
                // failure's own stack shows only the background thread.
                Crashlytics.logException(new RuntimeException("Task created in 'cause' thrown some exception", cause));
                Crashlytics.logException(e);
                Log.e(TAG, "Task created in 'cause' thrown some exception", cause);

                // Rethrown after logging so the task still faults with the original exception.
                throw e;
            }
        });
    }
}
