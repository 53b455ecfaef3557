package com.cybenia.bakkon.base.model.event;

/**
 * loading workers from server EVENT
 */
public class LoadWorkerEvent {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public LoadWorkerEvent(){
    }
}
