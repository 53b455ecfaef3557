package com.cybenia.bakkon.base.model.event;

/**
 * loading user from server EVENT
 */
public class LoadUserEvent {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public LoadUserEvent() {
    }
}
