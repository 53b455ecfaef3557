/*
 * Manages the defects recorded on a request; each RequestDefect row links a request to a defect
 * type and carries a comment. getRequestDefectCursor lists every defect type next to the request's
 * entry for it, if one exists. getDefects returns only the recorded defects, as name and comment
 * pairs. addDefectsList, getDefectsList and clearDefects move whole lists of entities in and out,
 * and clearDefects deletes every row of a request. Cursors returned to callers are not closed
 * here; getDefects and getDefectsList close their own.
 */
package com.cybenia.bakkon.base.database.datasource;

import android.database.Cursor;
import android.util.Log;

import com.cybenia.bakkon.base.dao.DefectTypeDao;
import com.cybenia.bakkon.base.dao.RequestDefect;
import com.cybenia.bakkon.base.dao.RequestDefectDao;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.model.RequestDefectNameCommentModel;

import java.util.ArrayList;
import java.util.List;

public class RequestDefectDataSource {

    private final RequestDefectDao requestDefectDao;

    public RequestDefectDataSource() {
        requestDefectDao = DatabaseManager.getInstance().getSession().getRequestDefectDao();
    }

    /**
     * A null or empty cursor gives a new RequestDefect with default fields instead of null.
     */
    public RequestDefect readEntity(Cursor cursor, int offset) {
        if (cursor != null && cursor.getCount() > 0) {
            return requestDefectDao.readEntity(cursor, offset);
        }
        return new RequestDefect();
    }

    public Cursor getCursorID(long id) {
        String whereCause = RequestDefectDao.Properties.Id.columnName + " = " + id;
        Cursor cursor = DatabaseManager.getInstance().getDatabase()
                .query(RequestDefectDao.TABLENAME,
                        requestDefectDao.getAllColumns(),
                        whereCause,
                        null,
                        null,
                        null,
                        null);
        cursor.moveToFirst();
        return cursor;
    }

    public Cursor getRequestDefectCursor(long requestId) {
        // Starts from the defect type table and left joins a subquery already filtered to this
        // request. Each type therefore appears once per matching entry, and types with no entry
        // come back with null id, request id, defect id and comment. Filtering inside the subquery
        // rather than in an outer WHERE is what keeps the unmatched types. The type id is aliased
        // DID so it can be read apart from the entry's id.
        String SQLCommand =
                " SELECT  "
                        + " r." + RequestDefectDao.Properties.Id.columnName
                        + ", r." + RequestDefectDao.Properties.RequestId.columnName
                        + ", r." + RequestDefectDao.Properties.DefectId.columnName
                        + ", r." + RequestDefectDao.Properties.Comment.columnName
                        + ", d." + DefectTypeDao.Properties.Name.columnName
                        + ", d." + DefectTypeDao.Properties.Id.columnName + " AS DID"
                        + " FROM " + DefectTypeDao.TABLENAME + " d"
                        + " LEFT OUTER JOIN"
                        + " ("
                        + " SELECT   "
                        + RequestDefectDao.Properties.Id.columnName
                        + ", " + RequestDefectDao.Properties.RequestId.columnName
                        + ", " + RequestDefectDao.Properties.DefectId.columnName
                        + ", " + RequestDefectDao.Properties.Comment.columnName
                        + " FROM " + RequestDefectDao.TABLENAME
                        + " WHERE " +
                        RequestDefectDao.Properties.RequestId.columnName + " = " + requestId
                        + " ) r "
                        + " ON(" +
                        RequestDefectDao.Properties.DefectId.columnName + " = d." + DefectTypeDao.Properties.Id.columnName + " )";

        // Sorted by defect type name; the cursor is left on its first row.
        SQLCommand += " ORDER BY " + DefectTypeDao.Properties.Name.columnName;
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(SQLCommand, null);
        cursor.moveToFirst();
        return cursor;
    }

    public List<RequestDefectNameCommentModel> getDefects(long requestId) {
        // The inner join keeps only the types recorded for the request, and a type recorded twice
        // appears twice.
        String SQLCommand =
                " SELECT  "
                        + " d." + DefectTypeDao.Properties.Name.columnName
                        + ", r." + RequestDefectDao.Properties.Comment.columnName
                        + " FROM " + DefectTypeDao.TABLENAME + " d "
                        + " JOIN " + RequestDefectDao.TABLENAME
                        + " r "
                        + " ON(" +
                        RequestDefectDao.Properties.DefectId.columnName + " = d." + DefectTypeDao.Properties.Id.columnName + " )";
        SQLCommand += " WHERE " + RequestDefectDao.Properties.RequestId.columnName + " = " + requestId;
        SQLCommand += " ORDER BY " + DefectTypeDao.Properties.Name.columnName;


        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(SQLCommand, null);

        List<RequestDefectNameCommentModel> result = new ArrayList<RequestDefectNameCommentModel>();
        // A fresh cursor sits before the first row, so moveToNext visits every row from the first.
        // Column 0 is the type name and column 1 the comment, matching the select order.
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            String comment = cursor.getString(1);
            RequestDefectNameCommentModel item = new RequestDefectNameCommentModel(name, comment);
            result.add(item);

        }

        if (cursor != null) cursor.close();

        return result;
    }

    public Cursor getCursorRequest(long requestId) {
        // Returned unpositioned; getDefectsList relies on this to start its loop at the first row.
        String whereCause = RequestDefectDao.Properties.RequestId.columnName + " = " + requestId;
        Cursor cursor = DatabaseManager.getInstance().getDatabase()
                .query(RequestDefectDao.TABLENAME,
                        requestDefectDao.getAllColumns(),
                        whereCause,
                        null,
                        null,
                        null,
                        null);
        return cursor;
    }

    public Cursor getCursorAll() {
        // Every defect entry of every request, sorted by comment text with the LOCALIZED
        // collation.
        String orderBy = RequestDefectDao.Properties.Comment.columnName + " COLLATE LOCALIZED ASC";
        Cursor cursor = DatabaseManager.getInstance().getDatabase()
                .query(RequestDefectDao.TABLENAME,
                        requestDefectDao.getAllColumns(),
                        null,
                        null,
                        null,
                        null,
                        orderBy);
        return cursor;
    }

    /**
     * Null entries are skipped. Each insertOrReplace runs on its own, so an exception on one entry
     * is logged and the remaining entries are still written.
     */
    public void addDefectsList(List<RequestDefect> newList) {
        for (RequestDefect rDefect : newList) {
            if (rDefect != null) {
                try {
                    requestDefectDao.insertOrReplace(rDefect);
                } catch (Exception ex) {
                    Log.e(getClass().getName() + "RequestDefect", ex.getMessage());
                }
            }
        }
    }

    /**
     * Reads every defect of the request into entities, then closes the cursor.
     */
    public List<RequestDefect> getDefectsList(long requestId) {
        List<RequestDefect> newList = new ArrayList<RequestDefect>();
        Cursor cursor = getCursorRequest(requestId);
        while (cursor.moveToNext()) {
            // Offset 0 is passed on every pass; each loop step has already moved the cursor to the
            // row being read.
            RequestDefect r = readEntity(cursor, 0);
            newList.add(r);
        }
        cursor.close();
        return newList;
    }

    public void clearDefects(Long requestId) {
        // Removes every defect row of the request. A null id produces "= null", which matches and
        // deletes nothing.
        DatabaseManager.getInstance().getDatabase()
                .execSQL(" DELETE FROM '"
                        + RequestDefectDao.TABLENAME
                        + "' WHERE "
                        + RequestDefectDao.Properties.RequestId.columnName
                        + " = "
                        + requestId);
    }

}
