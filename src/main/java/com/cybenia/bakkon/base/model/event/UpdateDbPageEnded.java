package com.cybenia.bakkon.base.model.event;

/**
 * database: update ends EVENT
 */
public class UpdateDbPageEnded {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public UpdateDbPageEnded() {
    }
}
