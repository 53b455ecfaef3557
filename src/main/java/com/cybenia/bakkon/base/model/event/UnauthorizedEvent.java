package com.cybenia.bakkon.base.model.event;

/**
 * server returned 'unauthorized' EVENT
 */
public class UnauthorizedEvent {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public UnauthorizedEvent(){
    }
}
