/*
 * Maps RequestWork entities to the REQUEST_WORK SQLite table through greenDAO's AbstractDao, which
 * calls the hooks below when it inserts, loads or updates rows. The column order id, requestId,
 * workId, comment is fixed by the Properties ordinals 0 to 3. createTable, bindValues and both
 * readEntity methods all depend on that same order. On insert, the row id SQLite assigns is
 * written back into the entity, so the id then serves as the key for updates and lookups.
 */
package com.cybenia.bakkon.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class RequestWorkDao extends AbstractDao<RequestWork, Long> {

    public static final String TABLENAME = "REQUEST_WORK";

    /**
     * Properties of entity requestWork.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key stored in the _id column. These ordinals must match the
         * cursor offsets read in readEntity and, shifted by one, the bind indexes in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RequestId = new Property(1, Long.class, "requestId", false, "REQUEST_ID");
        public final static Property WorkId = new Property(2, Long.class, "workId", false, "WORK_ID");
        public final static Property Comment = new Property(3, String.class, "comment", false, "COMMENT");
    }


    public RequestWorkDao(DaoConfig config) {
        super(config);
    }
    
    public RequestWorkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is reused for both indexes, so calling with ifNotExists true can be
        // repeated on a schema that already exists without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"REQUEST_WORK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REQUEST_ID\" INTEGER," + // 1: requestId
                "\"WORK_ID\" INTEGER," + // 2: workId
                "\"COMMENT\" TEXT);"); // 3: comment
        // Separate indexes on REQUEST_ID and WORK_ID let lookups from either side of the link
        // avoid scanning the whole table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_REQUEST_WORK_REQUEST_ID"
                + " ON REQUEST_WORK (\"REQUEST_ID\");");
        db.execSQL("CREATE INDEX "+ constraint + "IDX_REQUEST_WORK_WORK_ID"
                + " ON REQUEST_WORK (\"WORK_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REQUEST_WORK\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RequestWork entity) {
        // The statement is reused, and a null field is simply left unbound. Without clearing
        // first, that field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite bind indexes start at 1, so the column with ordinal n is bound at n+1. A null
            // id stays unbound, which lets SQLite assign the INTEGER PRIMARY KEY itself.
            stmt.bindLong(1, id.longValue());
        }
 
        Long requestId = entity.getRequestId();
        if (requestId != null) {
            stmt.bindLong(2, requestId.longValue());
        }
 
        Long workId = entity.getWorkId();
        if (workId != null) {
            stmt.bindLong(3, workId.longValue());
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(4, comment);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read when this entity's columns follow other columns in a
        // joined cursor. For example, offset 4 reads _id from cursor column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RequestWork readEntity(Cursor cursor, int offset) {
        RequestWork entity = new RequestWork( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // requestId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // workId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // comment
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RequestWork entity, int offset) {
        // Fills an existing instance in place with the same column offsets and null handling as
        // the constructor path above, so a NULL column clears the field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRequestId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setWorkId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setComment(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RequestWork entity, long rowId) {
        // rowId is the value SQLite returned for the insert. Storing it on the entity makes a
        // later update of the same object target the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RequestWork entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run UPDATE statements against this table.
        return true;
    }
    
}
