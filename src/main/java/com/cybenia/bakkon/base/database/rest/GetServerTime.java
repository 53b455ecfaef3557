/*
 * Fetches the server clock as a background task whose result is the response body, built through
 * the shared REST helpers.
 */
package com.cybenia.bakkon.base.database.rest;

import bolts.Task;

import retrofit.Call;

public class GetServerTime {
    public Task<Long> getTime() {
        IRestAPI.IGetTimeRestAPI timeAPI = RetrofitGenerator.create(IRestAPI.IGetTimeRestAPI.class);
        Call<Long> call = timeAPI.getTime();
        return RestApiTask.execute(call);
    }
}
