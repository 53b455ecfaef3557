/*
 * Builds one request list entry from a joined cursor row, combining request columns with the
 * device model name and a company name read from the alias "companyName". readEntity ignores the
 * instance it is called on and returns a new model. Each field is set only when its column is
 * present: the ids default to 0, and the dates and status fields default to null. The description
 * and model name are always normalised to "", even when the column is missing.
 */
package com.cybenia.bakkon.base.model;

import android.database.Cursor;

import com.cybenia.bakkon.base.dao.DeviceDao;
import com.cybenia.bakkon.base.dao.RequestDao;

import java.util.Date;

public class RequestListModel {
    public long requestId;
    public long deviceId;
    public long companyId;

    public String description;
    public Date created;
    public Date timelineStart;
    public String modelName;
    public String companyName;
    public String statusName;
    public int statusId;

    public RequestListModel(){
         requestId = 0;
         deviceId = 0;
         companyId = 0;
    }

    public RequestListModel readEntity(Cursor cursor){
        RequestListModel model = new RequestListModel();
        int pos;
        pos = cursor.getColumnIndex(RequestDao.Properties.Id.columnName);
        if(pos > -1) model.requestId = cursor.getLong(pos);

        pos = cursor.getColumnIndex(RequestDao.Properties.DeviceId.columnName);
        if(pos > -1) model.deviceId = cursor.getLong(pos);

        pos = cursor.getColumnIndex(RequestDao.Properties.CompanyId.columnName);
        if(pos > -1) model.companyId = cursor.getLong(pos);

        pos = cursor.getColumnIndex(RequestDao.Properties.Description.columnName);
        if(pos > -1) model.description = cursor.getString(pos);
        model.description = model.description == null ? "" : model.description;

        pos = cursor.getColumnIndex(RequestDao.Properties.Created.columnName);
        if(pos > -1) model.created = new Date(cursor.getLong(pos));

        pos = cursor.getColumnIndex(RequestDao.Properties.TimelineStart.columnName);
        if(pos > -1) model.timelineStart = new Date(cursor.getLong(pos));

        pos = cursor.getColumnIndex(DeviceDao.Properties.ModelName.columnName);
        if(pos > -1) model.modelName = cursor.getString(pos);
        model.modelName = model.modelName == null ? "" : model.modelName;

        // Unlike the other text fields, companyName is replaced with "Error Server" only when the
        // column exists but holds NULL. It stays null when the column is absent.
        pos = cursor.getColumnIndex("companyName");
        if(pos > -1)
        {
            model.companyName = cursor.getString(pos);
            model.companyName = model.companyName == null ? "Error Server" : model.companyName;
        }
        pos = cursor.getColumnIndex(RequestDao.Properties.StatusId.columnName);
        // The status name is looked up from the id only when the column exists, so an absent
        // column leaves statusId 0 and statusName null.
        if(pos > -1) {
            model.statusId = cursor.getInt(pos);
            model.statusName = RequestStatus.getStatusName(model.statusId);
        }


        return model;
    }
}
