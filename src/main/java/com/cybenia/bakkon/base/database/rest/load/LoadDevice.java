/*
 * Loads devices page by page through LoadBase and hands each one to DeviceDtoHelper for storage. A
 * LoadDeviceEvent is posted once every page is saved and the transaction ends successfully.
 */
package com.cybenia.bakkon.base.database.rest.load;

import com.cybenia.bakkon.base.database.rest.DeviceDtoHelper;
import com.cybenia.bakkon.base.database.rest.IRestAPI;
import com.cybenia.bakkon.base.database.rest.RetrofitGenerator;
import com.cybenia.bakkon.base.dto.DeviceDto;
import com.cybenia.bakkon.base.model.event.LoadDeviceEvent;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import retrofit.Call;

public class LoadDevice extends LoadBase<DeviceDto> {

    public LoadDevice(Date lastUpdate, Executor dbThreadExecutor) {
        super(lastUpdate, dbThreadExecutor);
    }

    @Override
    String getLoadName() {
        return PREFIX + "Device";
    }

    @Override
    protected Call<List<DeviceDto>> createLoadPageCall(int page, long lastUpdate) {
        // Sends the page number and the last-update time in seconds to the paged device endpoint.
        return RetrofitGenerator.create(IRestAPI.IDevicePageRestAPI.class)
                .getDevicePageList(page, lastUpdate);
    }

    @Override
    protected void saveItem(DeviceDto item) {
        // Storage is fully delegated, so this class keeps no DAO; the call runs on the database
        // executor chosen by LoadBase.
        DeviceDtoHelper.saveDevice(item);
    }

    @Override
    protected Object createEntityUpdatedEvent() {
        return new LoadDeviceEvent();
    }
}
