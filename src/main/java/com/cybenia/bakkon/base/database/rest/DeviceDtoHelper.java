/*
 * Fetches one device from the REST API, stores it locally and then announces the reload on the
 * default EventBus. loadDeviceById() runs the Retrofit call through RestApiTask and, on success,
 * hands the DeviceDto to saveDevice(). saveDevice() writes the device row and replaces its
 * counters and, when present, its assets. The DAOs and data sources are static and are taken from
 * the DatabaseManager singleton when the class loads, so its session must exist before this class
 * is first used.
 */
package com.cybenia.bakkon.base.database.rest;

import bolts.Task;

import com.cybenia.bakkon.base.dao.Asset;
import com.cybenia.bakkon.base.dao.AssetDao;
import com.cybenia.bakkon.base.dao.CounterType;
import com.cybenia.bakkon.base.dao.DeviceCounter;
import com.cybenia.bakkon.base.dao.DeviceCounterDao;
import com.cybenia.bakkon.base.dao.DeviceDao;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.datasource.AssetDataSource;
import com.cybenia.bakkon.base.database.datasource.DeviceCounterDataSource;
import com.cybenia.bakkon.base.dto.DeviceDto;
import com.cybenia.bakkon.base.model.event.LoadDeviceEvent;

import org.greenrobot.eventbus.EventBus;

import retrofit.Call;

public class DeviceDtoHelper {

    private static final DatabaseManager databaseManager = DatabaseManager.getInstance();


    private static final DeviceDao devicesDao = databaseManager.getSession().getDeviceDao();
    private static final DeviceCounterDao counterDao = databaseManager.getSession().getDeviceCounterDao();
    private static final DeviceCounterDataSource deviceCounterDS = new DeviceCounterDataSource();
    private static final AssetDao assetDao = databaseManager.getSession().getAssetDao();
    private static final AssetDataSource assetDS = new AssetDataSource();

    public static Task<Void> loadDeviceById(final long id) {     // загрузка данных устройства
        IRestAPI.IDeviceIdRestAPI devicesAPI = RetrofitGenerator.create(IRestAPI.IDeviceIdRestAPI.class);
        Call<DeviceDto> request = devicesAPI.getDevice(id);
        // The continuation runs only for a successful call; a failed request leaves stored data
        // untouched and posts no event.
        return RestApiTask.execute(request).onSuccess(task -> {
            // сохраним устройство в базу
            deviceCounterDS.clearCounter(id);
            saveDevice(task.getResult());
            // Posted after saving, so subscribers that reload see the new rows.
            EventBus.getDefault().post(new LoadDeviceEvent());
            return null;
        });
    }

    public static void saveDevice(DeviceDto deviceDto) {
        devicesDao.insertOrReplace(deviceDto);
        // Old counters and assets of the device are removed before inserting the fresh ones, so
        // entries missing from the server do not remain. Assets are replaced only when the answer
        // holds them; loadDeviceById expands counters alone.
        deviceCounterDS.clearCounter(deviceDto.getId());
        // counters is read without a null check, so a DTO lacking it throws after the device row
        // is written and the old counters are cleared. Each counter is stored under its type id.
        for (CounterType counterType : deviceDto.counters) {
            DeviceCounter deviceCounter = new DeviceCounter();
            deviceCounter.setDeviceId(deviceDto.getId());
            deviceCounter.setKey(counterType.getTypeId());
            deviceCounter.setValue(counterType.getValue());
            counterDao.insertOrReplace(deviceCounter);
        }

        // A null assets list keeps the stored assets, while an empty one removes them all.
        if (deviceDto.assets != null) {
            assetDS.clearAssetsOfDevice(deviceDto.getId());
            for (Asset asset : deviceDto.assets) {
                if (asset != null) {
                    assetDao.insertOrReplace(asset);
                }
            }
        }
    }
}
