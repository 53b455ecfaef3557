/*
 * Event reporting a database update, either by server time or by a message; each constructor sets
 * only one.
 */
package com.cybenia.bakkon.base.model.event;

/**
 * database: update status EVENT
 */
public class UpdateDbEvent {
    public String message = "";
    public long serverTime;

    public UpdateDbEvent(long _serverTime){
        this.serverTime = _serverTime;
    }

    public UpdateDbEvent(String message){
        this.message = message;
    }
}
