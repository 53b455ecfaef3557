package com.cybenia.bakkon.base.database.datasource;

import android.database.Cursor;

import com.cybenia.bakkon.base.dao.RequestWorkDao;
import com.cybenia.bakkon.base.dao.Work;
import com.cybenia.bakkon.base.dao.WorkDao;
import com.cybenia.bakkon.base.database.DatabaseManager;

/**
 * data source work
 */
public class WorkDataSource {

    /**
     * DAO work
     */
    private final WorkDao workDao;

    /**
     * Constructor.
     */
    public WorkDataSource() {
        workDao = DatabaseManager.getInstance().getSession().getWorkDao();
    }

    /**
     * get work from table work
     *
     * @param cursor курсор
     * @param offset смещение
     * @return сущность work
     */
    public Work readEntity(Cursor cursor, int offset) {
        Work work;
        // A missing work gets an empty name instead of null, so display code can use it directly.
        if (cursor != null && cursor.getCount() > 0) {
            work = workDao.readEntity(cursor, offset);
        } else {
            work = new Work();
            work.setName("");
        }
        return work;
    }

    /**
     * get work by id
     *
     * @param workId id work
     * @return Work
     */
    public Work getEntity(Long workId) {
        Cursor cursor = getCursorID(workId);
        Work work = readEntity(cursor, 0);
        if (cursor != null) {
            cursor.close();
        }
        return work;
    }

    /**
     * get cursor by id
     *
     * @param id id work
     * @return Cursor
     */
    public Cursor getCursorID(final long id) {
        String selectWhere = WorkDao.Properties.Id.columnName + " = " + id;
        Cursor cursor = DatabaseManager.getInstance().getDatabase().query("WORK", workDao.getAllColumns(), selectWhere, null, null, null, null);
        // Positioned on the first row so readEntity reads offset 0; the caller owns the cursor.
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * get all work from specific request
     *
     * @param requestId id request
     * @return Cursor
     */
    public Cursor getWorkRequestCursor(final long requestId) {
        // All works are listed, with request columns null where the work is not part of the
        // request; WID holds the work id in every row.
        String select = " SELECT  r." + RequestWorkDao.Properties.Id.columnName + ", r." + RequestWorkDao.Properties.RequestId.columnName + ", r." + RequestWorkDao.Properties.WorkId.columnName + ", r." + RequestWorkDao.Properties.Comment.columnName + ", w." + WorkDao.Properties.Name.columnName + ", w." + WorkDao.Properties.Id.columnName + " AS WID" + " FROM WORK w LEFT OUTER JOIN ( SELECT   " + RequestWorkDao.Properties.Id.columnName + ", " + RequestWorkDao.Properties.RequestId.columnName + ", " + RequestWorkDao.Properties.WorkId.columnName + ", "
                + RequestWorkDao.Properties.Comment.columnName
                + " FROM REQUEST_WORK WHERE " + RequestWorkDao.Properties.RequestId.columnName + " = "
                + requestId + " ) r  ON(" + RequestWorkDao.Properties.WorkId.columnName + " = w." + WorkDao.Properties.Id.columnName + " )";

        select += " ORDER BY " + WorkDao.Properties.Name.columnName;
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(select, null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Get all works from table that are not deleted.
     *
     * @return Cursor
     */
    public Cursor getCursorAll() {
        String orderBy = WorkDao.Properties.Name.columnName + " COLLATE LOCALIZED ASC";
        // Works with DeletedTime set are soft-deleted and excluded; results sort by name in the
        // device locale.
        String selectWhere = WorkDao.Properties.DeletedTime.columnName + " is NULL ";
        Cursor cursor = DatabaseManager.getInstance().getDatabase().query("WORK", workDao.getAllColumns(), selectWhere, null, null, null, orderBy);
        return cursor;
    }
}
