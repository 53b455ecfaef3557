/*
 * Immutable snapshot published by UpdaterService: whether the update finished, its progress (0 at
 * start, 1 at the end), and the error when it failed.
 */
package com.cybenia.bakkon.base.database.rest;

import java.io.Serializable;

public class UpdaterState implements Serializable {
    public final boolean completed;
    public final float progress;
    /**
     * Null unless the update failed.
     */
    public final Exception exception;

    public UpdaterState(boolean completed, float progress, Exception exception) {
        this.completed = completed;
        this.progress = progress;
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "UpdaterState{" +
                "completed=" + completed +
                ", progress=" + progress +
                ", exception=" + exception +
                '}';
    }
}
