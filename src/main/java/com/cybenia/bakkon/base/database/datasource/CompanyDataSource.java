/*
 * Reads companies from the COMPANY table of the shared database in three ways: one company by id,
 * all companies without a deletion time, or the companies that have open requests for a given
 * worker. getEntity queries by id, maps the first row through readEntity and closes the cursor.
 * The methods that return a cursor leave closing it to the caller.
 */
package com.cybenia.bakkon.base.database.datasource;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cybenia.bakkon.base.dao.Company;
import com.cybenia.bakkon.base.dao.CompanyDao;
import com.cybenia.bakkon.base.dao.DaoSession;
import com.cybenia.bakkon.base.dao.RequestDao;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.model.RequestStatus;

public class CompanyDataSource {

    private final CompanyDao companyDao;

    public CompanyDataSource() {
        DaoSession daoSession = DatabaseManager.getInstance().getSession();
        this.companyDao = daoSession.getCompanyDao();
    }

    public Company readEntity(Cursor cursor, int offset){
        // With no row, the method returns a placeholder whose name and main email are empty
        // strings, so callers reading those two fields get empty text rather than null.
        Company loadEntity;
        if (cursor != null && cursor.getCount()>0) {
            loadEntity = companyDao.readEntity(cursor, offset);
        } else {
            loadEntity = new Company();
            loadEntity.setName("");
            loadEntity.setEmail_main("");
        }

        return loadEntity;
    }
    public Company getEntity(Long Id) {
        // Id is unboxed when passed to getCursorID(long), so a null Id throws NullPointerException
        // here.
        Cursor cursor = getCursorID(Id);
        Company loadEntity = readEntity(cursor, 0);
        if (cursor != null) {
            cursor.close();
        }

        return loadEntity;
    }

    public Cursor getCursorID(long Id){
        final String sqlWhere = CompanyDao.Properties.Id.columnName + " = " + Id;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor  = database.query("COMPANY", companyDao.getAllColumns(), sqlWhere, null, null, null, null);
        // Positioning on the first row lets getEntity pass the cursor straight to readEntity at
        // offset 0.
        cursor.moveToFirst();
        return cursor;
    }

    public Cursor getCursorAll(){
        final String orderByColumn = CompanyDao.Properties.Name.columnName;
        final String orderBy = orderByColumn + " COLLATE LOCALIZED ASC";
        // Only rows whose deletion time is NULL are returned, sorted by name with the localized
        // collation.
        final String sqlWhere = CompanyDao.Properties.DeletedTime.columnName + " is NULL ";
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor  = database.query("COMPANY", companyDao.getAllColumns(), sqlWhere, null, null, null, orderBy);
        return cursor;
    }
    /**
     * Lists companies that have at least one request assigned to this worker with a status id
     * below STATUS_FINISHED and no deletion time, sorted by name.
     */
    public Cursor getCursorWorker(long userId){
        final String orderByColumn = CompanyDao.Properties.Name.columnName;
        final String orderBy = orderByColumn + " COLLATE LOCALIZED ASC";
        // The subquery selects company ids from REQUEST. For userId 7 the clause reads roughly:
        // company id IN (SELECT request company id FROM REQUEST WHERE worker id = 7 AND status id
        // < STATUS_FINISHED AND deletion time is NULL). A company with several matching requests
        // still appears only once, because IN only tests membership.
        String sqlWhere = CompanyDao.Properties.Id.columnName + " IN (SELECT  ";
        sqlWhere += RequestDao.Properties.CompanyId.columnName + " FROM REQUEST WHERE ";
        sqlWhere += RequestDao.Properties.WorkerId.columnName + " = " + userId + " AND ";
        // The test depends on the numeric order of status ids, so every status whose id is below
        // STATUS_FINISHED counts as open.
        sqlWhere += RequestDao.Properties.StatusId.columnName + " < " + RequestStatus.STATUS_FINISHED + " AND ";
        sqlWhere += RequestDao.Properties.DeletedTime.columnName + " is NULL  ) ";

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor  = database.query("COMPANY", companyDao.getAllColumns(), sqlWhere, null, null, null, orderBy);
        return cursor;
    }
}
