/*
 * Result of an update: a success flag plus an optional status code, request id and message. Each
 * constructor sets only some of these and leaves the others at -1 or an empty string.
 */
package com.cybenia.bakkon.base.model;

public class UpdateStatus {
    public boolean isSuccess=false;
    public int statusCode = -1;
    public long requestId = -1;
    public String message = "";

    public UpdateStatus(boolean isSuccess){
        this.isSuccess  = isSuccess;
        this.message = "";
    }

    public UpdateStatus(boolean isSuccess, String message){
        this.isSuccess = isSuccess;
        this.message = message;
    }
    /**
     * Leaves statusCode at -1 and message empty.
     */
    public UpdateStatus(boolean isSuccess, long _requestId){
        this.isSuccess = isSuccess;
        this.requestId = _requestId;
    }

    public UpdateStatus(boolean isSuccess, int _statusCode, String message){
        this.isSuccess = isSuccess;
        this.statusCode = _statusCode;
        this.message = message;
    }
}
