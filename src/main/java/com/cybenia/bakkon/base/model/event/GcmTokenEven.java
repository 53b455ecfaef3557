package com.cybenia.bakkon.base.model.event;

/**
 * registration GCM-token with server EVENT
 */
public class GcmTokenEven {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public GcmTokenEven(){
    }
}
