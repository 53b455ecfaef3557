/*
 * Reads stored messages through the session's DAO and removes old ones. A single message is read
 * from an id cursor; when no row matches, a blank message with empty title and text stands in.
 * getCursorAll lists every stored message, newest first by creation time, and clearOld deletes by
 * age.
 */
package com.cybenia.bakkon.base.database.datasource;

import android.database.Cursor;

import com.cybenia.bakkon.base.Define;
import com.cybenia.bakkon.base.dao.Message;
import com.cybenia.bakkon.base.dao.MessageDao;
import com.cybenia.bakkon.base.database.DatabaseManager;

import java.util.Calendar;

public class MessageDataSource  {

    private final MessageDao messageDao;
    public MessageDataSource() {
        messageDao= DatabaseManager.getInstance().getSession().getMessageDao();
    }

    public Message readEntity(Cursor cursor, int offset) {
        Message message;
        if(cursor!=null&&cursor.getCount()>0) {
            message= messageDao.readEntity(cursor, offset);
        }
        else {
            message = new Message();
            // Empty strings rather than nulls, so callers can show title and text without null
            // checks.
            message.setMessage("");
            message.setTitle("");
        }
        return message;
    }

    public Message getEntity(Long id) {
        Cursor cursor=getCursorID(id);
        Message message= readEntity(cursor, 0);
        if(cursor!=null)cursor.close();
        return message;
    }

    public Cursor getCursorID(Long id) {
        String whereCause =MessageDao.Properties.Id.columnName + " = " +id;
        Cursor cursor= DatabaseManager.getInstance().getDatabase()
                .query(MessageDao.TABLENAME, messageDao.getAllColumns(),
                        whereCause, null, null,null,null);
        cursor.moveToFirst();
        return cursor;
    }

    public Cursor getCursorAll() {
        // No deleted-time or age filter: every stored message is listed, and the cursor is left
        // unpositioned.
        String orderBy=MessageDao.Properties.Created.columnName + " DESC";
        Cursor cursor= DatabaseManager.getInstance().getDatabase()
                .query(MessageDao.TABLENAME, messageDao.getAllColumns(),
                        null, null, null,null,orderBy);
        return cursor;
    }

    /**
     * Deletes messages created more than MESSAGES_SHOW_FOR days before now. The cutoff is in epoch
     * milliseconds, so Created must be stored in the same unit.
     */
    public void clearOld()
    {
        Calendar cal= Calendar.getInstance();
        // Calendar.add with a negative day count crosses month and year boundaries as needed. For
        // example, with MESSAGES_SHOW_FOR at 30, the cutoff is this same moment 30 days earlier.
        cal.add(Calendar.DAY_OF_YEAR, -Define.MESSAGES_SHOW_FOR);
        DatabaseManager.getInstance().getDatabase()
                .execSQL(" DELETE FROM '" + MessageDao.TABLENAME + "' WHERE " +
                        MessageDao.Properties.Created.columnName  +" < " +cal.getTimeInMillis());
    }

}
