package com.cybenia.bakkon.base.model.event;

/**
 * database CLEAN EVENT
 */
public class NeedTruncateEvent {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public NeedTruncateEvent() {
    }
}
