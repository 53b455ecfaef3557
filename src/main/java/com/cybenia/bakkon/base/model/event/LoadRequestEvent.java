package com.cybenia.bakkon.base.model.event;

/**
 * loading requests from server EVENT
 */
public class LoadRequestEvent {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public LoadRequestEvent(){
    }
}
