package com.cybenia.bakkon.base.model.event;

/**
 * loading location from server EVENT
 */
public class LoadLocationEvent {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public LoadLocationEvent(){
    }
}
