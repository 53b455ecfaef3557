/*
 * Sends device changes to the server and stores the server's returned copy locally. Status and
 * location edits start from the stored device, and a counter upload is followed by a reload of the
 * device.
 */
package com.cybenia.bakkon.base.database.rest.update;

import bolts.Task;

import com.cybenia.bakkon.base.dao.Device;
import com.cybenia.bakkon.base.dao.DeviceDao;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.rest.DeviceDtoHelper;
import com.cybenia.bakkon.base.database.rest.IRestAPI;
import com.cybenia.bakkon.base.database.rest.RestApiTask;
import com.cybenia.bakkon.base.database.rest.RetrofitGenerator;
import com.cybenia.bakkon.base.model.DeviceCounterModel;

import retrofit.Call;

public class UpdateDevice {
    /**
     * Taken from the database singleton when the object is built, so the session must already
     * exist.
     */
    private final DeviceDao deviceDao = DatabaseManager.getInstance().getSession().getDeviceDao();

    public Task<Void> update(Device device) {
        IRestAPI.IDeviceUpdateRestAPI deviceAPI = RetrofitGenerator.create(IRestAPI.IDeviceUpdateRestAPI.class);
        Call<Device> call = deviceAPI.update(device.getId(), device);
        return RestApiTask.execute(call).onSuccess(task -> {
            // The local row changes only after the server accepts the update, and it takes the
            // server's version.
            deviceDao.insertOrReplace(task.getResult());
            return null;
        });
    }


    public Task<Void> updateDeviceStatus(long deviceId, long statusId) {
        Device device = deviceDao.load(deviceId);
        // Detached so later loads get a fresh entity, not this one with its unsent status.
        deviceDao.detach(device);
        device.setStatusId(statusId);
        return update(device);
    }

    public Task<Void> updateDeviceLocation(long deviceId, long locationId) {
        Device device = deviceDao.load(deviceId);
        deviceDao.detach(device);
        device.setLocationId(locationId);
        return update(device);
    }

    public Task<Void> addCounters(long deviceId, DeviceCounterModel counters) {
        IRestAPI.IDeviceCountersRestAPI deviceAPI = RetrofitGenerator.create(IRestAPI.IDeviceCountersRestAPI.class);
        Call<DeviceCounterModel> call = deviceAPI.addCounters(counters);
        // The counters response is ignored; the task finishes once the device has been reloaded by
        // id.
        return RestApiTask.execute(call).onSuccessTask(task -> DeviceDtoHelper.loadDeviceById(deviceId));
    }
}
