/*
 * Loads workers page by page through LoadBase and upserts each one locally. A LoadWorkerEvent is
 * posted once every page is saved and the transaction ends successfully.
 */
package com.cybenia.bakkon.base.database.rest.load;

import com.cybenia.bakkon.base.dao.Worker;
import com.cybenia.bakkon.base.dao.WorkerDao;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.rest.IRestAPI;
import com.cybenia.bakkon.base.database.rest.RetrofitGenerator;
import com.cybenia.bakkon.base.model.event.LoadWorkerEvent;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import retrofit.Call;

public class LoadWorker extends LoadBase<Worker> {

    /**
     * Taken once from the singleton DatabaseManager session when the loader is constructed.
     */
    WorkerDao workersDao = DatabaseManager.getInstance().getSession().getWorkerDao();

    public LoadWorker(Date lastUpdate, Executor dbThreadExecutor) {
        super(lastUpdate, dbThreadExecutor);
    }

    @Override
    String getLoadName() {
        return PREFIX + "Worker";
    }

    @Override
    protected Call<List<Worker>> createLoadPageCall(int page, long lastUpdate) {
        return RetrofitGenerator.create(IRestAPI.IWorkerRestAPI.class)
                .getWorkerList(page, lastUpdate);
    }

    @Override
    protected void saveItem(Worker item) {
        // A worker with a key already stored is replaced rather than added again.
        workersDao.insertOrReplace(item);
    }

    @Override
    protected Object createEntityUpdatedEvent() {
        // Posted only if onAllPagesLoaded ran before the transaction ended.
        return new LoadWorkerEvent();
    }
}
