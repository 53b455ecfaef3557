/*
 * Carries the data for creating a request: a device id, a description and an optional defects
 * list, which AddRequestModel passes as separate arguments to the REST call.
 */
package com.cybenia.bakkon.base.database.rest.model;

import com.cybenia.bakkon.base.dao.RequestDefect;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestAddJson {


    @SerializedName("device_id")
    public long deviceId;

    public String description;

    public List<RequestDefect> defects;


    /**
     * Leaves defects null.
     */
    public RequestAddJson(long deviceId, String description) {
        this.deviceId = deviceId;
        this.description = description;
    }


    public RequestAddJson(long deviceId, String description, List<RequestDefect> defects) {
        this.deviceId = deviceId;
        this.description = description;
        this.defects = defects;
    }
}
