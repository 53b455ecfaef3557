/*
 * Reads defect types from the DEFECT_TYPE table of the shared database, either one by id or all
 * types without a deletion time sorted by name. getEntity runs the id query, maps its first row
 * through readEntity and closes the cursor.
 */
package com.cybenia.bakkon.base.database.datasource;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cybenia.bakkon.base.dao.DaoSession;
import com.cybenia.bakkon.base.dao.DefectType;
import com.cybenia.bakkon.base.dao.DefectTypeDao;
import com.cybenia.bakkon.base.database.DatabaseManager;

public class DefectTypeDataSource {

    private final DefectTypeDao defectTypeDao;

    public DefectTypeDataSource() {
        DaoSession daoSession = DatabaseManager.getInstance().getSession();
        this.defectTypeDao = daoSession.getDefectTypeDao();
    }

    public DefectType readEntity(Cursor cursor, int offset){

        DefectType loadEntity;
        if (cursor != null && cursor.getCount()>0) {
            loadEntity = defectTypeDao.readEntity(cursor, offset);
        } else {
            // The placeholder gets no field values set, unlike the contract type one, so its
            // fields keep the DefectType class defaults.
            loadEntity = new DefectType();

        }

        return loadEntity;
    }

    public DefectType getEntity(Long Id) {
        Cursor cursor = getCursorID(Id);
        DefectType loadEntity = readEntity(cursor, 0);
        if (cursor != null) {
            cursor.close();
        }

        return loadEntity;
    }

    public Cursor getCursorID(Long Id){
        // A null Id is concatenated as the text null. The condition "= null" is never true in
        // SQLite, so no rows come back and getEntity returns the placeholder.
        final String sqlWhere = DefectTypeDao.Properties.Id.columnName + " = " + Id;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor  = database.query("DEFECT_TYPE", defectTypeDao.getAllColumns(), sqlWhere, null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }
    public Cursor getCursorAll(){
        final String orderByColumn = DefectTypeDao.Properties.Name.columnName;
        final String orderBy = orderByColumn + " COLLATE LOCALIZED ASC";
        // Only types without a deletion time are listed, ordered by name with the localized
        // collation.
        final String sqlWhere = DefectTypeDao.Properties.DeletedTime.columnName + " is NULL ";
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.query("DEFECT_TYPE", defectTypeDao.getAllColumns(), sqlWhere, null, null, null, orderBy);
        return cursor;
    }

}
