package com.cybenia.bakkon.base.model.event;

/**
 * loading device from server EVENT
 */
public class LoadDeviceEvent {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public LoadDeviceEvent(){
    }
}
