/*
 * Loads work entries page by page through LoadBase and upserts each one locally. A LoadWorkEvent
 * is posted once every page is saved and the transaction ends successfully.
 */
package com.cybenia.bakkon.base.database.rest.load;

import com.cybenia.bakkon.base.dao.Work;
import com.cybenia.bakkon.base.dao.WorkDao;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.rest.IRestAPI;
import com.cybenia.bakkon.base.database.rest.RetrofitGenerator;
import com.cybenia.bakkon.base.model.event.LoadWorkEvent;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import retrofit.Call;

public class LoadWork extends LoadBase<Work> {


    /**
     * Taken once from the singleton DatabaseManager session when the loader is constructed.
     */
    WorkDao worksDao = DatabaseManager.getInstance().getSession().getWorkDao();

    public LoadWork(Date lastUpdate, Executor dbThreadExecutor) {
        super(lastUpdate, dbThreadExecutor);
    }

    @Override
    String getLoadName() {
        return PREFIX + "Work";
    }

    @Override
    protected Call<List<Work>> createLoadPageCall(int page, long lastUpdate) {
        return RetrofitGenerator.create(IRestAPI.IWorkRestAPI.class)
                .getWorkList(page, lastUpdate);
    }

    @Override
    protected void saveItem(Work item) {
        // A work entry with a key already stored is replaced rather than added again.
        worksDao.insertOrReplace(item);
    }


    @Override
    protected Object createEntityUpdatedEvent() {
        // Posted only if onAllPagesLoaded ran before the transaction ended.
        return new LoadWorkEvent();
    }
}
