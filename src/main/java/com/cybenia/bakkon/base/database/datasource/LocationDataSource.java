/*
 * Reads locations through the session's DAO: single rows by id or by owning company, and cursors
 * over undeleted locations or over those of a company plus every base company. A single read moves
 * the cursor to its first row and maps it with readEntity, which returns a blank Location with
 * empty name and address when nothing matched. The cursor is closed afterwards. Methods that
 * return a cursor leave closing it to the caller.
 */
package com.cybenia.bakkon.base.database.datasource;

import android.database.Cursor;

import com.cybenia.bakkon.base.dao.CompanyDao;
import com.cybenia.bakkon.base.dao.Location;
import com.cybenia.bakkon.base.dao.LocationDao;
import com.cybenia.bakkon.base.database.DatabaseManager;

public class LocationDataSource   {

    private final LocationDao locationDao;
    public LocationDataSource() {
        locationDao= DatabaseManager.getInstance().getSession().getLocationDao();
    }

    public Location readEntity(Cursor cursor, int offset) {
        Location location;
        if(cursor!=null&&cursor.getCount()>0) {
            location = locationDao.readEntity(cursor, offset);
        }
        else {
            location= new Location();
            location.setName("");
            location.setAddress("");
        }
        return location;
    }

    public Location getEntity(Long id) {
        Cursor cursor=getCursorID(id);
        Location location= readEntity(cursor, 0);
        if(cursor!=null)cursor.close();
        return location;
    }

    public Cursor getCursorID(Long id) {
        // A null id becomes the text null in the filter, matches nothing, and getEntity then
        // returns the blank Location.
        String whereCause =LocationDao.Properties.Id.columnName + " = " +id;
        Cursor cursor= DatabaseManager.getInstance().getDatabase()
                .query(LocationDao.TABLENAME, locationDao.getAllColumns(),
                        whereCause, null, null,null,null);
        cursor.moveToFirst();
        return cursor;
    }

    public Cursor getCursorAll() {
        // Only locations with no deleted time, sorted by name with the LOCALIZED collation.
        String orderBy=LocationDao.Properties.Name.columnName + " COLLATE LOCALIZED ASC";
        String whereCause=LocationDao.Properties.DeletedTime.columnName + " is NULL ";
        Cursor cursor= DatabaseManager.getInstance().getDatabase()
                .query(LocationDao.TABLENAME, locationDao.getAllColumns(),
                        whereCause, null, null,null,orderBy);
        return cursor;
    }

    public Cursor getCursorForCompanyAndBaseCompanies(Long companyId) {
        // Matches locations owned by the given company, plus those of every company whose
        // is_Base_Company equals 1. No deleted-time filter applies here.
        String whereCause =
                LocationDao.Properties.CompanyId.columnName + " = " + companyId
                        +   " OR " + LocationDao.Properties.CompanyId.columnName
                        + " IN  (SELECT " + CompanyDao.Properties.Id.columnName + " FROM " + CompanyDao.TABLENAME
                        + " WHERE is_Base_Company IS  1)";
        String orderBy=LocationDao.Properties.Name.columnName + " COLLATE LOCALIZED ASC";
        Cursor cursor= DatabaseManager.getInstance().getDatabase()
                .query(LocationDao.TABLENAME, locationDao.getAllColumns(),
                        whereCause, null, null,null,orderBy);
        return cursor;
    }

    /**
     * Returns the id of the first location the database yields for the company; no ordering is
     * requested. With no match, the id comes from a newly created Location.
     */
    public Long getLocationID(Long companyid){
        String whereCause=LocationDao.Properties.CompanyId.columnName + " = " +companyid;
        Cursor cursor= DatabaseManager.getInstance().getDatabase()
                .query(LocationDao.TABLENAME, locationDao.getAllColumns(), whereCause, null, null,null,null);
        cursor.moveToFirst();
        Location location= readEntity(cursor, 0);
        Long result = location.getId();
        cursor.close();
        return result;
    }

}
