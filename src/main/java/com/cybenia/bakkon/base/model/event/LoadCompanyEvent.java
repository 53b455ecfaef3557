package com.cybenia.bakkon.base.model.event;

/**
 * loading company from server EVENT
 */
public class LoadCompanyEvent {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public LoadCompanyEvent(){
    }
}
