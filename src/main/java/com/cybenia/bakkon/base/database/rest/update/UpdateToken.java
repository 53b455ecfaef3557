/*
 * Sends the token under the single key token through IRestAPI.IGcmTokenRestAPI. The interface is
 * built with the authorized client, so the call carries the Authorization header.
 * RestApiTask.execute turns the call into a Bolts task, and makeVoid drops its result value.
 */
package com.cybenia.bakkon.base.database.rest.update;

import com.cybenia.bakkon.base.database.rest.IRestAPI;
import com.cybenia.bakkon.base.database.rest.RestApiTask;
import com.cybenia.bakkon.base.database.rest.RetrofitGenerator;

import java.util.HashMap;
import java.util.Map;

import bolts.Task;

/**
 * Sends the push token of this device to the server.
 */
public class UpdateToken {
    public Task<Void> update(String token) {
        IRestAPI.IGcmTokenRestAPI tokenAPI = RetrofitGenerator.create(IRestAPI.IGcmTokenRestAPI.class);
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        return RestApiTask.execute(tokenAPI.update(params)).makeVoid();
    }
}
