/*
 * Reads and deletes counter rows in the DEVICE_COUNTER table of the shared database. Single
 * lookups go through getCursorID and readEntity, which returns a placeholder with key and value 0
 * when no row is found. getCounters lists one device's counters by stepping through a join with
 * COUNTER_TYPE, mapping each row and closing the cursor itself.
 */
package com.cybenia.bakkon.base.database.datasource;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cybenia.bakkon.base.dao.CounterTypeDao;
import com.cybenia.bakkon.base.dao.DaoSession;
import com.cybenia.bakkon.base.dao.DeviceCounter;
import com.cybenia.bakkon.base.dao.DeviceCounterDao;
import com.cybenia.bakkon.base.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceCounterDataSource {

    private final DeviceCounterDao deviceCounterDao ;

    public DeviceCounterDataSource() {
        DaoSession daoSession = DatabaseManager.getInstance().getSession();
        this.deviceCounterDao = daoSession.getDeviceCounterDao();
    }

    public DeviceCounter readEntity(Cursor cursor, int offset){

        DeviceCounter loadEntity;
        if (cursor != null && cursor.getCount()>0) {
            loadEntity = deviceCounterDao.readEntity(cursor, offset);
        } else {
            loadEntity = new DeviceCounter();
            // Key and value are set to 0 so callers reading them from a missing counter get 0
            // rather than null.
            loadEntity.setKey(0L);
            loadEntity.setValue(0L);
        }

        return loadEntity;
    }

    public DeviceCounter getEntity(Long Id) {
        Cursor cursor = getCursorID(Id);
        DeviceCounter loadEntity = readEntity(cursor, 0);
        if (cursor != null) {
            cursor.close();
        }

        return loadEntity;
    }

    public Cursor getCursorID(Long Id){
        // A null Id becomes the text null, which matches no rows, so getEntity then returns the
        // placeholder.
        final String sqlWhere = DeviceCounterDao.Properties.Id.columnName + " = " + Id;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor  = database.query("DEVICE_COUNTER", deviceCounterDao.getAllColumns(), sqlWhere, null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    public Cursor getCursorAll(){
        final String orderByColumn = DeviceCounterDao.Properties.Key.columnName;
        final String orderBy = orderByColumn + " COLLATE LOCALIZED ASC";
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // No moveToFirst is called here, so the cursor starts before the first row, ready for a
        // moveToNext loop.
        Cursor cursor  = database.query("DEVICE_COUNTER", deviceCounterDao.getAllColumns(), null, null, null, null, orderBy);
        return cursor;
    }

    public void clearCounter(Long deviceID) {

        // Removes every counter of the device in one plain SQL statement. A null deviceID matches
        // nothing and deletes no rows.
        final String sql = " DELETE FROM 'DEVICE_COUNTER' WHERE " + DeviceCounterDao.Properties.DeviceId.columnName + " = " +deviceID;

        DatabaseManager.getInstance().getDatabase().execSQL(sql);
    }

    private Cursor getCursorDeviceCounter(long deviceId) {

        // The columns come out as id, device id, counter type name, key, value, created time.
        // getCounters maps them through readEntity at offset 0, which reads by DeviceCounterDao's
        // column positions, so this order decides which value lands in which field.
        String sqlQuery = " SELECT   c." + DeviceCounterDao.Properties.Id.columnName + ", c." + DeviceCounterDao.Properties.DeviceId.columnName + ", t." + CounterTypeDao.Properties.Name.columnName;
        sqlQuery += ", c." + DeviceCounterDao.Properties.Key.columnName + ", c." + DeviceCounterDao.Properties.Value.columnName + ", c." + DeviceCounterDao.Properties.CreatedTime.columnName;
        // The counter key is joined to the COUNTER_TYPE id. Because the JOIN is inner, counters
        // whose key matches no counter type are left out.
        sqlQuery += " FROM DEVICE_COUNTER c  JOIN  COUNTER_TYPE t ON( t." + CounterTypeDao.Properties.Id.columnName + " = c." + DeviceCounterDao.Properties.Key.columnName + " ) WHERE ";
        sqlQuery += DeviceCounterDao.Properties.DeviceId.columnName + " = " + deviceId;
        // Rows are sorted by counter type name using the default collation.
        sqlQuery += " ORDER BY t." + CounterTypeDao.Properties.Name.columnName;

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sqlQuery, null);
        return cursor;

    }

    public List<DeviceCounter> getCounters(long deviceId) {

        List<DeviceCounter> counterList = new ArrayList<>();
        Cursor cursor = getCursorDeviceCounter(deviceId);
        // The raw cursor starts before the first row, so moveToNext visits every row. An empty
        // result gives an empty list.
        while(cursor.moveToNext()){
            // The cursor has at least one row inside the loop, so readEntity always maps the row
            // through the DAO rather than returning the placeholder.
            counterList.add(readEntity(cursor, 0));
        }
        cursor.close();
        return counterList;
    }
}
