/*
 * Builds one request history entry from a joined cursor row, combining request columns with the
 * worker's first and last names taken from user columns. readEntity ignores the instance it is
 * called on and returns a new model, filling each field only if its column is present. A NULL
 * value in a numeric or time column reads as 0 rather than null on a SQLite cursor.
 */
package com.cybenia.bakkon.base.model;

import android.database.Cursor;

import com.cybenia.bakkon.base.dao.RequestDao;
import com.cybenia.bakkon.base.dao.UserDao;

import java.util.Date;

public class RequestHistoryModel {

    public Long id;
    public Long workerId;

    public String firstName;
    public String lastName;
    public Date Created;
    public Date timelineStart;
    public String statusName; // статус для отображения
    public int reqStatusId;

    public Integer customerRate;

    public RequestHistoryModel(){}

    public RequestHistoryModel readEntity(Cursor cursor){
        RequestHistoryModel model = new RequestHistoryModel();
        int pos;
        pos = cursor.getColumnIndex(RequestDao.Properties.Id.columnName);
        if(pos > -1) model.id = cursor.getLong(pos);

        pos = cursor.getColumnIndex(RequestDao.Properties.WorkerId.columnName);
        if(pos > -1) model.workerId = cursor.getLong(pos);

        pos = cursor.getColumnIndex(UserDao.Properties.FirstName.columnName);
        if(pos > -1) model.firstName = cursor.getString(pos);

        pos = cursor.getColumnIndex(UserDao.Properties.LastName.columnName);
        if(pos > -1) model.lastName = cursor.getString(pos);

        pos = cursor.getColumnIndex(RequestDao.Properties.Created.columnName);
        // Times are stored as epoch milliseconds and wrapped in Date.
        if(pos > -1) model.Created = new Date(cursor.getLong(pos));

        pos = cursor.getColumnIndex(RequestDao.Properties.TimelineStart.columnName);
        if(pos > -1) model.timelineStart = new Date(cursor.getLong(pos));

        pos = cursor.getColumnIndex(RequestDao.Properties.CustomerRate.columnName);
        if(pos > -1) model.customerRate = cursor.getInt(pos);
        
        pos = cursor.getColumnIndex(RequestDao.Properties.StatusId.columnName);
        // The display name is derived from the status id in the same step, so the two can't
        // disagree. If the column is absent, the id stays 0 and the name stays null.
        if(pos > -1) {
            model.reqStatusId = cursor.getInt(pos);
            model.statusName = RequestStatus.getStatusName(model.reqStatusId);
        }

        return model;
    }

    /**
     * Callback for a click on a history entry, passing that entry's model.
     */
    public interface onDeviceHistoryListener{
        void onClick(RequestHistoryModel device);
    }

}
