/*
 * Looks up device statuses through the session's DAO, either as one entity by id or as a cursor
 * over all statuses not marked deleted, ordered by id. A single lookup reads the first row of the
 * id cursor, then closes it.
 */
package com.cybenia.bakkon.base.database.datasource;

import android.database.Cursor;

import com.cybenia.bakkon.base.dao.DeviceStatus;
import com.cybenia.bakkon.base.dao.DeviceStatusDao;
import com.cybenia.bakkon.base.database.DatabaseManager;

public class DeviceStatusDataSource  {

    private final DeviceStatusDao deviceStatusDao;
    public DeviceStatusDataSource() {
        deviceStatusDao= DatabaseManager.getInstance().getSession().getDeviceStatusDao();
    }

    public DeviceStatus readEntity(Cursor cursor, int offset) {
        DeviceStatus device;
        if(cursor!=null&&cursor.getCount()>0) {
            device = deviceStatusDao.readEntity(cursor, offset);
        }
        else {
            // The empty name marks a missing row; getEntity tests for it to add its placeholder.
            device= new DeviceStatus();
            device.setName("");
        }
        return device;
    }

    public DeviceStatus getEntity(Long id) {
        Cursor cursor=getCursorID(id);
        DeviceStatus device= readEntity(cursor, 0);
        // A missing id, or a stored status with an empty name, gets a placeholder name that
        // carries the id. For example, id 7 gives "Empty Status DB id=7".
        if(device.getName().isEmpty()) device.setName("Empty Status DB id=" + id);
        if(cursor!=null)cursor.close();
        return device;
    }

    public Cursor getCursorID(Long id) {
        String whereCause =DeviceStatusDao.Properties.Id.columnName + " = " +id;
        Cursor cursor= DatabaseManager.getInstance().getDatabase()
                .query(DeviceStatusDao.TABLENAME, deviceStatusDao.getAllColumns(),
                        whereCause, null, null,null,null);
        cursor.moveToFirst();
        return cursor;
    }

    public Cursor getCursorAll() {
        // Ordering is by numeric id, so the LOCALIZED collation has no effect on the order in
        // practice.
        String orderBy=DeviceStatusDao.Properties.Id.columnName + " COLLATE LOCALIZED ASC";
        String whereCause=DeviceStatusDao.Properties.DeletedTime.columnName + " is NULL ";
        Cursor cursor= DatabaseManager.getInstance().getDatabase()
                .query(DeviceStatusDao.TABLENAME, deviceStatusDao.getAllColumns(),
                        whereCause, null, null,null,orderBy);
        return cursor;
    }

}
