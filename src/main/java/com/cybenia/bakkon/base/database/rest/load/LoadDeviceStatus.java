/*
 * Loads device statuses page by page through LoadBase and upserts each one locally. No event is
 * overridden, so finishing this load posts nothing.
 */
package com.cybenia.bakkon.base.database.rest.load;

import com.cybenia.bakkon.base.dao.DeviceStatus;
import com.cybenia.bakkon.base.dao.DeviceStatusDao;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.rest.IRestAPI;
import com.cybenia.bakkon.base.database.rest.RetrofitGenerator;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import retrofit.Call;

public class LoadDeviceStatus extends LoadBase<DeviceStatus> {

    /**
     * Taken once from the singleton DatabaseManager session when the loader is constructed.
     */
    DeviceStatusDao deviceStatusDao = DatabaseManager.getInstance().getSession().getDeviceStatusDao();

    public LoadDeviceStatus(Date lastUpdate, Executor dbThreadExecutor) {
        super(lastUpdate, dbThreadExecutor);
    }

    @Override
    String getLoadName() {
        return PREFIX + "DeviceStatus";
    }

    @Override
    protected Call<List<DeviceStatus>> createLoadPageCall(int page, long lastUpdate) {
        // The page number and the last-update time in seconds are passed unchanged to the device
        // status endpoint.
        return RetrofitGenerator.create(IRestAPI.IDeviceStatusRestAPI.class).getDeviceStatusList(page, lastUpdate);
    }

    @Override
    protected void saveItem(DeviceStatus item) {
        deviceStatusDao.insertOrReplace(item);
    }
}
