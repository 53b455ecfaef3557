/*
 * Event carrying the failure of a data load.
 */
package com.cybenia.bakkon.base.model.event;

/**
 * load data exception EVENT
 */
public class LoadErrorEvent {
    public final Exception exception;

    public LoadErrorEvent(Exception exception) {
        this.exception = exception;
    }

    /**
     * exception is null here, so handlers must check it.
     */
    public LoadErrorEvent(){
        this.exception = null;
    }
}
