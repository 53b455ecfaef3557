/*
 * Marks a message as viewed on the server, then stores the message the server returns so the local
 * copy matches it.
 */
package com.cybenia.bakkon.base.database.rest.update;

import bolts.Task;

import com.cybenia.bakkon.base.dao.Message;
import com.cybenia.bakkon.base.dao.MessageDao;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.rest.IRestAPI;
import com.cybenia.bakkon.base.database.rest.RestApiTask;
import com.cybenia.bakkon.base.database.rest.RetrofitGenerator;

import java.util.HashMap;
import java.util.Map;

import retrofit.Call;

public class UpdateMessages {

    public Task<Void> markAsRead(long messageId) {
        IRestAPI.IMessageUpdateRestAPI requestAPI = RetrofitGenerator.create(IRestAPI.IMessageUpdateRestAPI.class);
        Map<String, String> params = new HashMap<>();
        // The flag is sent as the string "1" inside a parameter map, not as a typed body.
        params.put("is_viewed", "1");
        Call<Message> call = requestAPI.update(messageId, params);
        return RestApiTask.execute(call).onSuccess(task -> {
            // The DAO is fetched inside the continuation, so only a successful response touches
            // the database.
            MessageDao messageDao = DatabaseManager.getInstance().getSession().getMessageDao();
            messageDao.insertOrReplace(task.getResult());
            return null;
        });
    }
}
