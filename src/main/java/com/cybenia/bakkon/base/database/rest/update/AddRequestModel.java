/*
 * Creates a request on the server from the JSON fields plus an upload body. It then reloads that
 * request locally by the id the server returns, and only after that does the task complete with
 * the id.
 */
package com.cybenia.bakkon.base.database.rest.update;

import bolts.Task;

import com.cybenia.bakkon.base.dao.Request;
import com.cybenia.bakkon.base.database.rest.IRestAPI;
import com.cybenia.bakkon.base.database.rest.RequestDtoHelper;
import com.cybenia.bakkon.base.database.rest.RestApiTask;
import com.cybenia.bakkon.base.database.rest.RetrofitGenerator;
import com.cybenia.bakkon.base.database.rest.model.RequestAddJson;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;

public class AddRequestModel {

    public Task<Long> add(RequestAddJson request, RequestBody uploadBody) {
        IRestAPI.IRequestAddModelRestAPI requestAPI = RetrofitGenerator.create(IRestAPI.IRequestAddModelRestAPI.class);

        Call<Request> call = requestAPI.add(request.deviceId, request.description,
                request.defects, uploadBody);
        // onSuccessTask runs only if the call succeeded, so a failed upload or a failed reload
        // faults the returned task instead of giving an id.
        return RestApiTask.execute(call).onSuccessTask(task -> {
            long requestId = task.getResult().getId();
            return RequestDtoHelper.loadRequestById(requestId).onSuccess(task1 -> requestId);
        });
    }


}
