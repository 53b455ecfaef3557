/*
 * Reads and updates service requests through the session's DAO, and runs raw SQL for worker task
 * lists, device history and open-request counts. A request is open when its status id is below
 * RequestStatus.STATUS_FINISHED and it has no deleted time. checkStatus raises any request with a
 * finish time to that status, so running it before the open queries keeps finished work out of
 * them. updateStep reads one request through getEntity, changes its step and writes it back
 * through the DAO. Cursors returned by these methods are left to the caller to close;
 * getCountOpenRequest closes its own.
 */
package com.cybenia.bakkon.base.database.datasource;

import android.database.Cursor;

import com.cybenia.bakkon.base.dao.CompanyDao;
import com.cybenia.bakkon.base.dao.DeviceDao;
import com.cybenia.bakkon.base.dao.Request;
import com.cybenia.bakkon.base.dao.RequestDao;
import com.cybenia.bakkon.base.dao.UserDao;
import com.cybenia.bakkon.base.dao.WorkerDao;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.model.RequestStatus;

public class RequestDataSource   {

    private final RequestDao requestDao;
    public RequestDataSource() {
        requestDao= DatabaseManager.getInstance().getSession().getRequestDao();
    }

    public Request readEntity(Cursor cursor, int offset) {
        Request request;
        if(cursor!=null&&cursor.getCount()>0) {
            request = requestDao.readEntity(cursor, offset);
        }
        else {
            // A cursor that is null or empty gives a new Request, so getEntity returns an entity
            // even for an unknown id.
            request = new Request();
        }
        return request;
    }

    public Request getEntity(Long id) {
        Cursor cursor=getCursorID(id);
        Request request= readEntity(cursor, 0);
        if(cursor!=null)cursor.close();
        return request;
    }

    public void updateStep(Long id, int step){
       Request request = getEntity(id);
        // The null check must come first, because comparing with getStep() unboxes the stored
        // Integer. A null stored step always counts as changed. An equal step skips the DAO write.
        if(request.getStep()==null || step != request.getStep()) {
            request.setStep(step);
            requestDao.update(request);
        }
    }

    public Cursor getCursorID(long id) {
        String whereCause =RequestDao.Properties.Id.columnName + " = " +id;
        Cursor cursor= DatabaseManager.getInstance().getDatabase()
                .query(RequestDao.TABLENAME, requestDao.getAllColumns(),
                        whereCause, null, null,null,null);
        cursor.moveToFirst();
        return cursor;
    }

    public Cursor getCursorAll() {
        // Sorts by status id, then ranks rows within each status. A row with a start time and a
        // created time ranks 0. A row with no start time ranks 1, whatever its created time. A row
        // with a start time but no created time ranks 2.
        String orderBy=        RequestDao.Properties.StatusId.columnName
                + " , case "
                + " when " + RequestDao.Properties.TimelineStart.columnName + " is null then 1" +
                "   when " + RequestDao.Properties.Created.columnName + " is null then 2"
                + " else 0 end ";

        // Rows with a deleted time set are left out; the cursor is not moved.
        String whereCause= RequestDao.Properties.DeletedTime.columnName + " is NULL ";
        Cursor cursor= DatabaseManager.getInstance().getDatabase()
                .query(RequestDao.TABLENAME, requestDao.getAllColumns(),
                        whereCause, null, null,null,orderBy);
        return cursor;
    }

    /**
     * Any request that has a finish time but a status below STATUS_FINISHED is set to
     * STATUS_FINISHED. Status values below STATUS_FINISHED count as open in the queries below.
     */
    public void checkStatus()
    {
        // Example: a request whose status is below STATUS_FINISHED and whose InFactFinish is set
        // becomes STATUS_FINISHED. Rows already at or above that status, or with no finish time,
        // are untouched.
        DatabaseManager.getInstance().getDatabase()
                .execSQL(" Update '" + RequestDao.TABLENAME + "' SET " + RequestDao.Properties.StatusId.columnName + " = " + RequestStatus.STATUS_FINISHED + " WHERE " +
                        RequestDao.Properties.InFactFinish.columnName + " NOT NULL  AND " +
                        RequestDao.Properties.StatusId.columnName + " < " + RequestStatus.STATUS_FINISHED);
    }


    public Cursor getRequestForWorker(long workerId) {
        // The inner join on device drops requests whose device row is absent. The left join on
        // company keeps requests without a company, with companyName null. Only the worker's open,
        // undeleted requests are listed, earliest start first; null start times sort first.
        String SQLCommand =
                " SELECT  " +
                        " r." + RequestDao.Properties.Id.columnName +
                        ", r." + RequestDao.Properties.DeviceId.columnName +
                        ", r." + RequestDao.Properties.CompanyId.columnName +
                        ", r." + RequestDao.Properties.Description.columnName +
                        ", r." + RequestDao.Properties.Created.columnName +
                        ", r." + RequestDao.Properties.TimelineStart.columnName +
                        ", r." + RequestDao.Properties.StatusId.columnName +
                        ", d." + DeviceDao.Properties.ModelName.columnName +
                        ", c." + CompanyDao.Properties.Name.columnName + " AS companyName" +
                        " FROM " + RequestDao.TABLENAME + " r " +
                        " JOIN " + DeviceDao.TABLENAME + " d " +
                        " ON(" + RequestDao.Properties.DeviceId.columnName + " = d." + DeviceDao.Properties.Id.columnName + " )" +
                        " LEFT JOIN " + CompanyDao.TABLENAME + " c " +
                        " ON( r." + RequestDao.Properties.CompanyId.columnName + " = c." + CompanyDao.Properties.Id.columnName + " )" +
                        " WHERE r." + RequestDao.Properties.WorkerId.columnName + " = " + workerId +
                        " AND r." + RequestDao.Properties.StatusId.columnName + " < " + RequestStatus.STATUS_FINISHED +
                        " AND r." + RequestDao.Properties.DeletedTime.columnName + " is NULL " +
                        " ORDER BY r." + RequestDao.Properties.TimelineStart.columnName + " ASC ";
        return DatabaseManager.getInstance().getDatabase().rawQuery(SQLCommand, null);
    }

    public Cursor getHistory(long deviceId) {
        // Lists every undeleted request on the device, open or finished, newest created first. The
        // worker's user names come through two left joins, so a request with no worker or user
        // still appears, with null names.
        String SQLCommand =
                " SELECT " +
                        " u." + UserDao.Properties.FirstName.columnName +
                        ", u." + UserDao.Properties.LastName.columnName +
                        ", r." + RequestDao.Properties.Id.columnName +
                        ", r." + RequestDao.Properties.WorkerId.columnName +
                        ", r." + RequestDao.Properties.Created.columnName +
                        ", r." + RequestDao.Properties.TimelineStart.columnName +
                        ", r." + RequestDao.Properties.StatusId.columnName +
                        ", r." + RequestDao.Properties.CustomerRate.columnName +
                        " FROM " + RequestDao.TABLENAME + " r " +
                        " LEFT JOIN " + WorkerDao.TABLENAME + " w " +
                        " ON(" + RequestDao.Properties.WorkerId.columnName + " = w." + WorkerDao.Properties.Id.columnName + " )" +
                        " LEFT JOIN " + UserDao.TABLENAME + " u " +
                        " ON( w." + WorkerDao.Properties.UserId.columnName + " = u." + UserDao.Properties.Id.columnName + " )" +
                        " WHERE " + RequestDao.Properties.DeviceId.columnName + " = " + deviceId +
                        " AND r." + RequestDao.Properties.DeletedTime.columnName + " is NULL " +
                        " ORDER BY " + RequestDao.Properties.Created.columnName + " DESC";
        return DatabaseManager.getInstance().getDatabase().rawQuery(SQLCommand, null);
    }
    public int getCountOpenRequest(long deviceId){
        String SQLCommand =
                      " SELECT count(*) "
                        +" FROM " + RequestDao.TABLENAME + " r " +
                        " WHERE " + RequestDao.Properties.DeviceId.columnName + " = " + deviceId +
                        " AND " + RequestDao.Properties.StatusId.columnName + " < " + RequestStatus.STATUS_FINISHED +
                        " AND " + RequestDao.Properties.DeletedTime.columnName + " is NULL ";
        // count(*) always returns one row, so moveToFirst succeeds and result takes the count; the
        // default 0 stays only if no row comes back.
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(SQLCommand, null);
        int result =0;
        if (cursor.moveToFirst()) {
           result= cursor.getInt(0);
        }
        if(cursor!=null)cursor.close();
        return result;
    }




}
