/*
 * Builds the model behind one device list entry from a joined cursor row. readEntity ignores the
 * instance it is called on and returns a new model, setting each field only when its column is
 * present. Sticker, location name, address and status name are normalised to an empty string when
 * missing or NULL, so the view can show them directly. The location and status names are read from
 * the aliases "locationName" and "statusName", so the query must select them under those names.
 * photoUrl is never read from the cursor and stays "".
 */
package com.cybenia.bakkon.base.model;

import android.database.Cursor;
import android.graphics.Color;

import com.cybenia.bakkon.base.dao.DeviceDao;
import com.cybenia.bakkon.base.dao.DeviceStatusDao;
import com.cybenia.bakkon.base.dao.LocationDao;

public class DeviceListModel  {
    public long Id;

    public String locationName;
    public String address;
    public String statusName;
    public String sticker;

    public String modelName;
    public String serial;
    public String photoUrl;
    public Integer statusColor;

    public DeviceListModel(){
        Id=0;
        photoUrl = "";
    }

    public DeviceListModel readEntity(Cursor cursor){
        DeviceListModel model = new DeviceListModel();
        int pos;
        pos = cursor.getColumnIndex(DeviceDao.Properties.Id.columnName);
        if(pos > -1) model.Id = cursor.getLong(pos);

        pos = cursor.getColumnIndex(DeviceDao.Properties.ModelName.columnName);
        if(pos > -1) model.modelName = cursor.getString(pos);

        pos = cursor.getColumnIndex(DeviceDao.Properties.Serial.columnName);
        if(pos > -1) model.serial = cursor.getString(pos);

        pos = cursor.getColumnIndex(DeviceDao.Properties.Sticker.columnName);
        if(pos > -1) model.sticker = cursor.getString(pos);
        // Normalised after the lookup, so the empty string also covers a missing column, not just
        // a NULL value.
        model.sticker = model.sticker == null ? "" : model.sticker;

        pos = cursor.getColumnIndex("locationName");
        if(pos > -1) model.locationName = cursor.getString(pos);
        model.locationName = model.locationName == null ? "" : model.locationName;

        pos = cursor.getColumnIndex(LocationDao.Properties.Address.columnName);
        if(pos > -1) model.address = cursor.getString(pos);
        model.address = model.address == null ? "" : model.address;

        pos = cursor.getColumnIndex("statusName");
        if(pos > -1) model.statusName = cursor.getString(pos);
        model.statusName = model.statusName == null ? "" : model.statusName;

        // The status color is stored as text and parsed into an ARGB int, so "#FF0000" gives
        // 0xFFFF0000. A NULL value, or text that parseColor rejects, leaves statusColor null; the
        // exception is only printed.
        pos = cursor.getColumnIndex(DeviceStatusDao.Properties.Color.columnName);
        if(pos > -1) {
            try {
                String colorName = cursor.getString(pos);
                if (colorName != null) {
                    int color = Color.parseColor(colorName);
                    model.statusColor = color;

                }
            } catch ( Exception ex){
                ex.printStackTrace();
            }

        }


        return model;
    }
}
