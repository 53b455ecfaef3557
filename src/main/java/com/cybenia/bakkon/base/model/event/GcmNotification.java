/*
 * Serializable notification made of a title and a message, with an optional numeric id.
 */
package com.cybenia.bakkon.base.model.event;

import java.io.Serializable;

public class GcmNotification implements Serializable {
    public int messageId = -1;
    public String title = "";
    public String message = "";

    public GcmNotification(int _messageId, String _title, String _message){
        messageId = _messageId;
        title = _title;
        message = _message;
    }

    /**
     * messageId stays -1 when no id is given.
     */
    public GcmNotification(String _title, String _message){
        title = _title;
        message = _message;
    }
}
