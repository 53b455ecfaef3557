/*
 * Snapshot of a request's status, step, location and timestamps, copied once when built and then
 * sent as an update body.
 */
package com.cybenia.bakkon.base.database.rest.model;

import com.cybenia.bakkon.base.dao.Request;

import java.util.Date;

public class RequestUpdateJson {
    public long id;

    public Integer status;

    public Integer interface_step;

    public Long location_id;

    public Date in_fact_start_timestamp;

    public Date in_fact_finish_timestamp;

    public Date update_timestamp;

    public RequestUpdateJson(Request request) {
        id = request.getId();
        status = request.getStatusId();
        interface_step = request.getStep();
        location_id = request.getLocationId();
        in_fact_start_timestamp = request.getInFactStart();
        in_fact_finish_timestamp = request.getInFactFinish();
        update_timestamp = request.getUpdateTime();
    }

}
