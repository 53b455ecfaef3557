package com.cybenia.bakkon.base.model.event;

/**
 * update application EVENT
 */
public class NeedUpdateEvent {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public NeedUpdateEvent() {
    }
}
