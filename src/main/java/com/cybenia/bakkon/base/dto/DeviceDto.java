package com.cybenia.bakkon.base.dto;

import com.cybenia.bakkon.base.dao.Asset;
import com.cybenia.bakkon.base.dao.CounterType;
import com.cybenia.bakkon.base.dao.Device;

import java.util.List;

/**
 * Fat device class. Can be easily converted to JSON.
 */

public class DeviceDto extends Device {

    /**
     * Assets attached to this device; null unless filled in by the caller.
     */
    public List<Asset> assets;
    public List<CounterType> counters;
}
