package com.cybenia.bakkon.base.database.datasource;

import android.database.Cursor;
import android.util.Log;

import com.cybenia.bakkon.base.dao.RequestWork;
import com.cybenia.bakkon.base.dao.RequestWorkDao;
import com.cybenia.bakkon.base.dao.WorkDao;
import com.cybenia.bakkon.base.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * data source for request work
 */
public class RequestWorkDataSource {

    /**
     * DAO request
     */
    private final RequestWorkDao requestWork;

    /**
     * Constructor.
     */
    public RequestWorkDataSource() {
        requestWork = DatabaseManager.getInstance().getSession().getRequestWorkDao();
    }

    /**
     * get entity from request work table
     *
     * @param cursor Данные
     * @param offset смещение
     * @return сущность RequestWork
     */
    public RequestWork readEntity(Cursor cursor, int offset) {
        // An empty or null cursor yields a blank RequestWork instead of null, so callers never get
        // null back; a blank entity does not mean a row exists.
        if (cursor != null && cursor.getCount() > 0) {
            return requestWork.readEntity(cursor, offset);
        } else {
            return new RequestWork();
        }
    }

    /**
     * get entity from table request work
     *
     * @param id id request work
     * @return сущность RequestWork
     */
    public RequestWork getEntity(Long id) {
        // The cursor is closed here, so the returned entity must not depend on it afterwards.
        Cursor cursor = getCursorID(id);
        RequestWork re = readEntity(cursor, 0);
        if (cursor != null) {
            cursor.close();
        }
        return re;
    }

    /**
     * get id from request work
     *
     * @param id id request
     * @return Cursor
     */
    public Cursor getCursorID(final long id) {
        String selectWhere = RequestWorkDao.Properties.Id.columnName + " = " + id;
        Cursor cursor = DatabaseManager.getInstance().getDatabase().query("REQUEST_WORK", requestWork.getAllColumns(), selectWhere, null, null, null, null);
        // Positioned on the first row so readEntity at offset 0 reads it directly; readEntity's
        // count check covers the no-match case.
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * get request from request work
     *
     * @param requestId id request
     * @return Cursor
     */
    public Cursor getCursorRequest(final long requestId) {
        String selectWhere = RequestWorkDao.Properties.RequestId.columnName + " = " + requestId;

        // Unlike getCursorID this cursor is left before the first row, which getWorksList relies
        // on by looping with moveToNext. The caller owns and must close it.
        Cursor cursor = DatabaseManager.getInstance().getDatabase().query("REQUEST_WORK", requestWork.getAllColumns(), selectWhere, null, null, null, null);
        return cursor;
    }

    /**
     * get all request work
     *
     * @return Cursor
     */
    public Cursor getCursorAll() {
        // Used as the orderBy argument, not a where clause; LOCALIZED sorts comments by the device
        // locale.
        String selectWhere = RequestWorkDao.Properties.Comment.columnName + " COLLATE LOCALIZED ASC";

        Cursor cursor = DatabaseManager.getInstance().getDatabase().query("REQUEST_WORK", requestWork.getAllColumns(), null, null, null, null, selectWhere);
        return cursor;
    }

    /**
     * get all works and comment from request
     *
     * @param requestId id request
     * @return Cursor
     */
    public Cursor getWorkRequestCursor(final long requestId) {
        // WORK is the left side, so every work appears once per matching request row; works not in
        // the request come back with null r.* columns. WID carries the work id even when r.WORK_ID
        // is null.
        String select = " SELECT  r." + RequestWorkDao.Properties.Id.columnName + ", r." + RequestWorkDao.Properties.RequestId.columnName + ", r." + RequestWorkDao.Properties.WorkId.columnName + ", r." + RequestWorkDao.Properties.Comment.columnName + ", w." + WorkDao.Properties.Name.columnName + ", w." + WorkDao.Properties.Id.columnName + " AS WID" + " FROM WORK w LEFT OUTER JOIN ( SELECT   " + RequestWorkDao.Properties.Id.columnName + ", " + RequestWorkDao.Properties.RequestId.columnName + ", " + RequestWorkDao.Properties.WorkId.columnName + ", "
                + RequestWorkDao.Properties.Comment.columnName
                + " FROM REQUEST_WORK WHERE " + RequestWorkDao.Properties.RequestId.columnName + " = "
                + requestId + " ) r  ON(" + RequestWorkDao.Properties.WorkId.columnName + " = w." + WorkDao.Properties.Id.columnName + " )";
        // Sorting by the work name gives a stable alphabetical list for display.
        select += " ORDER BY " + WorkDao.Properties.Name.columnName;
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(select, null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * get work from request
     *
     * @param requestId id request
     * @return work
     */
    public String getWorks(final long requestId) {
        // Inner join keeps only works attached to the request; each line is "name" or "name,
        // comment" when the comment is non-empty.
        String select = " SELECT  w." + WorkDao.Properties.Name.columnName + ", r." + RequestWorkDao.Properties.Comment.columnName + " FROM WORK w " + " JOIN REQUEST_WORK r  ON(" + RequestWorkDao.Properties.WorkId.columnName + " = w." + WorkDao.Properties.Id.columnName + " )";
        select += " WHERE " + RequestWorkDao.Properties.RequestId.columnName + " = " + requestId;
        select += " ORDER BY " + WorkDao.Properties.Name.columnName;
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(select, null);
        StringBuilder str = new StringBuilder();
        while (cursor.moveToNext()) {
            str.append(cursor.getString(0));
            if (cursor.getString(1) != null && !cursor.getString(1).isEmpty()) {
                str.append(", ");
                str.append(cursor.getString(1));
            }
            // Lines are joined with newlines and no trailing newline; no matching rows yield an
            // empty string.
            if (!cursor.isLast()) {
                str.append('\n');
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return str.toString();
    }

    /**
     * delete from request work table
     *
     * @param requestId id request
     */
    public void clearWorks(final Long requestId) {
        String select = " DELETE FROM " + "'" + "REQUEST_WORK" + "' WHERE " + RequestWorkDao.Properties.RequestId.columnName + " = " + requestId;
        DatabaseManager.getInstance().getDatabase().execSQL(select);
    }

    /**
     * add request work
     *
     * @param requestWorkList list work
     */
    public void addWorksList(final List<RequestWork> requestWorkList) {
        // Old rows of the request are deleted once, before the first insert, using the request id
        // of the first non-null item. The list is assumed to belong to one request.
        boolean bClear = false;
        for (RequestWork rWork : requestWorkList) {
            if (rWork != null) {
                try {
                    // clear old works of the request once, before the first insert
                    if (!bClear) {
                        clearWorks(rWork.getRequestId());
                        bClear = true;
                    }
                    requestWork.insertOrReplace(rWork);
                } catch (Exception e) {
                    // A failing item is logged and skipped, so the rest of the list is still
                    // saved.
                    Log.e(this.getClass().getName() + "RequestWork", e.getMessage());
                }
            }
        }
    }

    /**
     * get work from request
     *
     * @param requestId id request
     * @return list work
     */
    public List<RequestWork> getWorksList(final long requestId) {
        List<RequestWork> reqW = new ArrayList<>();
        Cursor cursor = getCursorRequest(requestId);
        // The cursor starts before the first row, so moveToNext also reaches row 0.
        while (cursor.moveToNext()) {
            RequestWork work = readEntity(cursor, 0);
            reqW.add(work);
        }
        cursor.close();
        return reqW;
    }


}
