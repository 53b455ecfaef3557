/*
 * Loads locations page by page through LoadBase and upserts each one locally. A LoadLocationEvent
 * announces the finished load.
 */
package com.cybenia.bakkon.base.database.rest.load;

import com.cybenia.bakkon.base.dao.Location;
import com.cybenia.bakkon.base.dao.LocationDao;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.rest.IRestAPI;
import com.cybenia.bakkon.base.database.rest.RetrofitGenerator;
import com.cybenia.bakkon.base.model.event.LoadLocationEvent;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import retrofit.Call;

public class LoadLocation extends LoadBase<Location> {

    /**
     * Taken once from the singleton DatabaseManager session when the loader is constructed.
     */
    LocationDao locationDao = DatabaseManager.getInstance().getSession().getLocationDao();

    public LoadLocation(Date lastUpdate, Executor dbThreadExecutor) {
        super(lastUpdate, dbThreadExecutor);
    }

    @Override
    String getLoadName() {
        return PREFIX + "Location";
    }

    @Override
    protected Call<List<Location>> createLoadPageCall(int page, long lastUpdate) {
        return RetrofitGenerator.create(IRestAPI.ILocationRestAPI.class).getLocationList(page, lastUpdate);
    }

    @Override
    protected void saveItem(Location item) {
        // A location with a key already stored is replaced rather than added again.
        locationDao.insertOrReplace(item);
    }

    @Override
    protected Object createEntityUpdatedEvent() {
        // Posted only from onTransactionEndedSuccessfully, and only if the last page was reached.
        return new LoadLocationEvent();
    }
}
