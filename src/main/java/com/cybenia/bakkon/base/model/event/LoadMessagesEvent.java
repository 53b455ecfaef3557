package com.cybenia.bakkon.base.model.event;

/**
 * loading messages from server EVENT
 */
public class LoadMessagesEvent {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public LoadMessagesEvent(){
    }
}
