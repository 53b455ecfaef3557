/*
 * Reads device rows from the local SQLite database through the DAO session held by
 * DatabaseManager, and returns them either as cursors or as single entities. A single lookup goes
 * through getCursorID, which filters by id and moves the cursor to its first row. readEntity then
 * maps that row, or returns a blank Device when the cursor is null or empty, and getEntity closes
 * the cursor afterwards. The list and search queries share one select that left joins each device
 * to its location and status and keeps only rows whose deleted time is null. Those cursors stay
 * open for the caller to close.
 */
package com.cybenia.bakkon.base.database.datasource;

import android.database.Cursor;

import com.cybenia.bakkon.base.dao.Device;
import com.cybenia.bakkon.base.dao.DeviceDao;
import com.cybenia.bakkon.base.dao.DeviceStatusDao;
import com.cybenia.bakkon.base.dao.LocationDao;
import com.cybenia.bakkon.base.database.DatabaseManager;

public class DeviceDataSource {
    /**
     * Taken once from the shared session at construction; it supplies the table's column list and
     * maps a cursor row to a Device.
     */
    private final DeviceDao devicesDao;

    public DeviceDataSource() {
        devicesDao = DatabaseManager.getInstance().getSession().getDeviceDao();
    }


    /**
     * The cursor must already sit on a row, as getCursorID leaves it. A null or empty cursor
     * yields a new Device with default fields rather than null.
     */
    public Device readEntity(Cursor cursor, int offset) {
        if (cursor != null && cursor.getCount() > 0) {
            return devicesDao.readEntity(cursor, offset);
        }
        return new Device();
    }

    public Device getEntity(Long id) {
        Cursor cursor = getCursorID(id);
        Device device = readEntity(cursor, 0);
        if (cursor != null) cursor.close();
        return device;
    }

    public Cursor getCursorID(Long id) {
        // The id is appended to the where clause as text. A null Long becomes the word null, which
        // matches no row, so getEntity then returns a blank Device.
        String whereCause = DeviceDao.Properties.Id.columnName + " = " + id;
        Cursor cursor = DatabaseManager.getInstance().getDatabase()
                .query(DeviceDao.TABLENAME, devicesDao.getAllColumns(),
                        whereCause, null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    public Cursor getCursorAll() {
        // Only devices with no deleted time are returned, sorted by model name with Android's
        // LOCALIZED collation. The cursor is not moved, so the caller positions it.
        String orderBy = DeviceDao.Properties.ModelName.columnName + " COLLATE LOCALIZED ASC";
        String whereCause = DeviceDao.Properties.DeletedTime.columnName + " is NULL ";

        Cursor cursor = DatabaseManager.getInstance().getDatabase()
                .query(DeviceDao.TABLENAME, devicesDao.getAllColumns(),
                        whereCause, null, null, null, orderBy);
        return cursor;
    }

    /**
     * Shared select for getCursorFind and getCursorList. The left joins keep devices that have no
     * location or status; for those, locationName, address, statusName and color come back null.
     * The two name columns are aliased so they can be told apart in the cursor.
     */
    private String getQueryList() {
        return " SELECT " +
                " d." + DeviceDao.Properties.Id.columnName +
                ", d." + DeviceDao.Properties.ModelName.columnName +
                ", d." + DeviceDao.Properties.Serial.columnName +
                ", d." + DeviceDao.Properties.Sticker.columnName +
                ", l." + LocationDao.Properties.Name.columnName + " AS locationName" +
                ", l." + LocationDao.Properties.Address.columnName +
                ", s." + DeviceStatusDao.Properties.Name.columnName + " AS statusName" +
                ", s." + DeviceStatusDao.Properties.Color.columnName +
                " FROM " + DeviceDao.TABLENAME + " d " +
                " LEFT JOIN " + LocationDao.TABLENAME + " l " +
                " ON( d." + DeviceDao.Properties.LocationId.columnName + " = l." + LocationDao.Properties.Id.columnName + " )" +
                " LEFT JOIN " + DeviceStatusDao.TABLENAME + " s " +
                " ON( d." + DeviceDao.Properties.StatusId.columnName + " = s." + DeviceStatusDao.Properties.Id.columnName + " )";
    }


    public Cursor getCursorFind(long companyId, String find) {
        // Lowercasing pairs with the LOWER applied to model name, while serial and sticker are
        // compared as stored. SQLite's LIKE already ignores ASCII case. For example, "ABC" becomes
        // the pattern %abc%, which matches the model "Pump ABC-1".
        find = find.toLowerCase();
        // the search text is bound as an argument, once per LIKE
        String SQLCommand = getQueryList()
                + " WHERE (" + DeviceDao.Properties.Serial.columnName + " LIKE('%' || ? || '%') "
                + "  OR " + DeviceDao.Properties.Sticker.columnName + " LIKE('%' || ? || '%') "
                + "  OR LOWER (" + DeviceDao.Properties.ModelName.columnName + ") LIKE('%' || ? || '%') "
                + " ) AND d." + DeviceDao.Properties.CompanyId.columnName + " = " + companyId
                + " AND d." + DeviceDao.Properties.DeletedTime.columnName + " is NULL "
                + " ORDER BY " + DeviceDao.Properties.StatusId.columnName;
        // The same lowercased text fills all three placeholders. Rows are ordered by status id,
        // not by the status sort order that getCursorList uses, and the cursor is left on its
        // first row.
        Cursor cursor = DatabaseManager.getInstance().getDatabase()
                .rawQuery(SQLCommand, new String[]{find, find, find});
        cursor.moveToFirst();
        return cursor;
    }


    public Cursor getCursorList(long companyId) {
        String SQLCommand =
                getQueryList()
                        + " WHERE d." + DeviceDao.Properties.CompanyId.columnName + " = " + companyId
                        + " AND d." + DeviceDao.Properties.DeletedTime.columnName + " is NULL "
                        + " ORDER BY s." + DeviceStatusDao.Properties.SortOrder.columnName + " ASC";
        // Returned unpositioned, unlike getCursorFind. Devices with no status have a null sort
        // order, and SQLite puts nulls first in ascending order.
        return DatabaseManager.getInstance().getDatabase().rawQuery(SQLCommand, null);
    }
}
