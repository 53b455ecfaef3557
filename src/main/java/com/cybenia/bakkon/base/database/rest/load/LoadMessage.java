/*
 * Loads messages page by page through LoadBase and upserts each one. After the last page is saved,
 * old messages are cleared before a LoadMessagesEvent can be posted.
 */
package com.cybenia.bakkon.base.database.rest.load;

import com.cybenia.bakkon.base.dao.Message;
import com.cybenia.bakkon.base.dao.MessageDao;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.datasource.MessageDataSource;
import com.cybenia.bakkon.base.database.rest.IRestAPI;
import com.cybenia.bakkon.base.database.rest.RetrofitGenerator;
import com.cybenia.bakkon.base.model.event.LoadMessagesEvent;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import retrofit.Call;

public class LoadMessage extends LoadBase<Message> {

    MessageDao messageDao = DatabaseManager.getInstance().getSession().getMessageDao();

    public LoadMessage(Date lastUpdate, Executor dbThreadExecutor) {
        super(lastUpdate, dbThreadExecutor);
    }

    @Override
    String getLoadName() {
        return PREFIX + "Message";
    }

    @Override
    protected void onAllPagesLoaded() {
        // The super call sets the flag that later allows the event. clearOld then runs in the same
        // continuation that ended the page chain, after every page has been saved.
        super.onAllPagesLoaded();
        MessageDataSource messagesDS = new MessageDataSource();
        messagesDS.clearOld();
    }


    @Override
    protected Call<List<Message>> createLoadPageCall(int page, long lastUpdate) {
        return RetrofitGenerator.create(IRestAPI.IMessagesRestAPI.class)
                .getMessagesList(page, lastUpdate);
    }

    @Override
    protected void saveItem(Message item) {
        // A message with a key already stored is overwritten, so reloading a page does not
        // duplicate it.
        messageDao.insertOrReplace(item);
    }

    @Override
    protected Object createEntityUpdatedEvent() {
        return new LoadMessagesEvent();
    }
}
