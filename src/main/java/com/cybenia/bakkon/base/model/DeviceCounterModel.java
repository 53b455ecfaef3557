/*
 * Gson target for a reply that carries device counters and device spares under the keys
 * devicecounters and devicespares.
 */
package com.cybenia.bakkon.base.model;

import com.cybenia.bakkon.base.dao.DeviceCounter;
import com.cybenia.bakkon.base.dao.DeviceSpare;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceCounterModel {

    @SerializedName("devicecounters")
    public List<DeviceCounter> counters;
    @SerializedName("devicespares")
    public List<DeviceSpare> spares;

}
