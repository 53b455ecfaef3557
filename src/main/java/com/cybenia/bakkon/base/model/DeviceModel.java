/*
 * Plain holder that groups a device's asset, counters, display text and status. Only deviceId gets
 * an initial value, 0.
 */
package com.cybenia.bakkon.base.model;

import com.cybenia.bakkon.base.dao.Asset;
import com.cybenia.bakkon.base.dao.DeviceCounter;
import com.cybenia.bakkon.base.dao.DeviceStatus;

import java.util.List;

public class DeviceModel {
    public Asset asset;
    public long deviceId;

    public List<DeviceCounter> counters;

    public CharSequence info;
    public String counterInfo;
    public DeviceStatus status;

    public DeviceModel(){
        deviceId = 0;
    }
}
