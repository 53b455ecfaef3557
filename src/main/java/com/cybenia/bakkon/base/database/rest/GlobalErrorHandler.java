/*
 * Watches a finished task on the UI thread and, when it failed, posts an event bus event for
 * upgrade-required and unauthorized errors, then logs every failure. attachHandler adds this
 * continuation to the task without returning it, so the caller's own chain and result stay
 * unchanged.
 */
package com.cybenia.bakkon.base.database.rest;

import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import com.cybenia.bakkon.base.database.rest.exception.UnauthorizedException;
import com.cybenia.bakkon.base.database.rest.exception.UpgradeRequiredException;
import com.cybenia.bakkon.base.model.event.UnauthorizedEvent;
import com.cybenia.bakkon.base.model.event.UpgradeRequiredEvent;

import org.greenrobot.eventbus.EventBus;

public class GlobalErrorHandler {
    public static final String TAG = "GlobalErrorHandler";

    private GlobalErrorHandler() {
    }

    public static <T> void attachHandler(Task<T> task) {
        // The continuation's own task is dropped, so nothing downstream waits on or sees this
        // handler.
        task.continueWith(create(), Task.UI_THREAD_EXECUTOR);
    }

    private static <T> Continuation<T, Void> create() {
        return task -> {
            // Successful and cancelled tasks fall through and are ignored.
            if (task.isFaulted()) {
                Exception e = task.getError();
                if (e instanceof UpgradeRequiredException) {
                    EventBus.getDefault().post(new UpgradeRequiredEvent());
                } else if (e instanceof UnauthorizedException) {
                    EventBus.getDefault().post(new UnauthorizedEvent());
                }

                // Logged for every fault, including the two that also posted an event.
                Log.e(TAG, "create: Task completed with error", e);
            }

            return null;
        };
    }

}
