/*
 * Reads contract types from the CONTRACT_TYPE table of the shared database, either one by id or
 * all types without a deletion time sorted by name. getEntity chains getCursorID and readEntity
 * and then closes the cursor. A null id is handled because getCursorID then returns no cursor and
 * readEntity produces a placeholder.
 */
package com.cybenia.bakkon.base.database.datasource;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cybenia.bakkon.base.dao.ContractType;
import com.cybenia.bakkon.base.dao.ContractTypeDao;
import com.cybenia.bakkon.base.dao.DaoSession;
import com.cybenia.bakkon.base.database.DatabaseManager;

public class ContractTypeDataSource {

    private final ContractTypeDao contractTypeDao;

    public ContractTypeDataSource() {
        DaoSession daoSession = DatabaseManager.getInstance().getSession();
        this.contractTypeDao = daoSession.getContractTypeDao();
    }

    public ContractType readEntity(Cursor cursor, int offset){

        ContractType loadEntity;
        // A null cursor, which comes from a null id, or an empty result gives a new ContractType
        // whose name is an empty string.
        if (cursor != null && cursor.getCount()>0) {
            loadEntity = contractTypeDao.readEntity(cursor, offset);
        } else {
            loadEntity = new ContractType();
            loadEntity.setName("");
        }

        return loadEntity;
    }

    public ContractType getEntity(Long Id) {
        Cursor cursor = getCursorID(Id);
        ContractType loadEntity = readEntity(cursor, 0);
        // The check is needed because getCursorID returns null for a null id.
        if (cursor != null) {
            cursor.close();
        }

        return loadEntity;
    }

    public Cursor getCursorID(Long Id){
        Cursor cursor = null;
        // The query runs only for a non-null id. For null, the method returns null and the caller
        // sees the placeholder entity.
        if(Id != null) {

            final String sqlWhere = ContractTypeDao.Properties.Id.columnName + " = " + Id;
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            cursor  = database.query("CONTRACT_TYPE", contractTypeDao.getAllColumns(), sqlWhere, null, null, null, null);
            cursor.moveToFirst();
        }

        return cursor;
    }
    public Cursor getCursorAll(){
        final String orderByColumn = ContractTypeDao.Properties.Name.columnName;
        final String orderBy = orderByColumn + " COLLATE LOCALIZED ASC";
        // Only types without a deletion time are listed, ordered by name with the localized
        // collation.
        final String sqlWhere = ContractTypeDao.Properties.DeletedTime.columnName + " is NULL ";
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor  = database.query("CONTRACT_TYPE", contractTypeDao.getAllColumns(), sqlWhere, null, null, null, orderBy);
        return cursor;
    }

}
