package com.cybenia.bakkon.base.model.event;

/**
 * loading work from server EVENT
 */
public class LoadWorkEvent {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public LoadWorkEvent(){
    }
}
