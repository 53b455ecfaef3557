package com.cybenia.bakkon.base.model.event;

/**
 * new version of application in server is present event
 */
public class UpgradeRequiredEvent {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public UpgradeRequiredEvent() {
    }
}
