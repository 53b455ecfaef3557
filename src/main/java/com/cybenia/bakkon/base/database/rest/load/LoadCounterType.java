/*
 * Loads counter types page by page through LoadBase and upserts each one locally. No event is
 * overridden, so finishing this load posts nothing.
 */
package com.cybenia.bakkon.base.database.rest.load;

import com.cybenia.bakkon.base.dao.CounterType;
import com.cybenia.bakkon.base.dao.CounterTypeDao;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.rest.IRestAPI;
import com.cybenia.bakkon.base.database.rest.RetrofitGenerator;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import retrofit.Call;

public class LoadCounterType extends LoadBase<CounterType> {

    /**
     * Taken once from the singleton DatabaseManager session when the loader is constructed.
     */
    CounterTypeDao counterTypeDao = DatabaseManager.getInstance().getSession().getCounterTypeDao();

    public LoadCounterType(Date lastUpdate, Executor dbThreadExecutor) {
        super(lastUpdate, dbThreadExecutor);
    }

    @Override
    String getLoadName() {
        return PREFIX + "CounterType";
    }

    @Override
    protected Call<List<CounterType>> createLoadPageCall(int page, long lastUpdate) {
        // The page number and the last-update time in seconds are passed unchanged to the counter
        // type endpoint.
        return RetrofitGenerator.create(IRestAPI.ICounterTypeRestAPI.class).getCounterTypeList(page, lastUpdate);
    }

    @Override
    protected void saveItem(CounterType item) {
        counterTypeDao.insertOrReplace(item);
    }
}
