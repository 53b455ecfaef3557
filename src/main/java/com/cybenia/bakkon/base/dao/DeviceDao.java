/*
 * Maps the Device entity to the DEVICE table in SQLite: it creates and drops the table, writes an
 * entity's twelve fields into a prepared statement and reads them back from a cursor. The column
 * order is fixed in four places that must change together: the Properties ordinals, the CREATE
 * TABLE column list, the one-based bind indexes in bindValues and the cursor offsets in both
 * readEntity methods. Dates travel as epoch milliseconds in INTEGER columns, and every nullable
 * column maps null in both directions; only MODEL_NAME is required.
 */
package com.cybenia.bakkon.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table "DEVICE".
*/
public class DeviceDao extends AbstractDao<Device, Long> {

    /**
     * Table name matching the one quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity Device.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position, which equals the cursor offset used by
         * readEntity and is one less than the bind index in bindValues; only Id is marked as
         * primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ModelName = new Property(1, String.class, "modelName", false, "MODEL_NAME");
        public final static Property Serial = new Property(2, String.class, "serial", false, "SERIAL");
        public final static Property Sticker = new Property(3, String.class, "sticker", false, "STICKER");
        public final static Property CompanyId = new Property(4, Long.class, "companyId", false, "COMPANY_ID");
        public final static Property WorkerId = new Property(5, Long.class, "workerId", false, "WORKER_ID");
        public final static Property LocationId = new Property(6, Long.class, "locationId", false, "LOCATION_ID");
        public final static Property StatusId = new Property(7, Long.class, "statusId", false, "STATUS_ID");
        public final static Property ContractTypeId = new Property(8, Long.class, "contractTypeId", false, "CONTRACT_TYPE_ID");
        public final static Property ContractFinishDate = new Property(9, java.util.Date.class, "contractFinishDate", false, "CONTRACT_FINISH_DATE");
        public final static Property UpdateTime = new Property(10, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property DeletedTime = new Property(11, java.util.Date.class, "deletedTime", false, "DELETED_TIME");
    }

    /**
     * Builds the DAO without a session, unlike the two-argument constructor that DaoSession uses.
     */
    public DeviceDao(DaoConfig config) {
        super(config);
    }
    
    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false the statement fails if DEVICE already exists, while true turns it
        // into a no-op; _id is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves
        // it unbound.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MODEL_NAME\" TEXT NOT NULL ," + // 1: modelName
                "\"SERIAL\" TEXT," + // 2: serial
                "\"STICKER\" TEXT," + // 3: sticker
                "\"COMPANY_ID\" INTEGER," + // 4: companyId
                "\"WORKER_ID\" INTEGER," + // 5: workerId
                "\"LOCATION_ID\" INTEGER," + // 6: locationId
                "\"STATUS_ID\" INTEGER," + // 7: statusId
                "\"CONTRACT_TYPE_ID\" INTEGER," + // 8: contractTypeId
                "\"CONTRACT_FINISH_DATE\" INTEGER," + // 9: contractFinishDate
                "\"UPDATE_TIME\" INTEGER," + // 10: updateTime
                "\"DELETED_TIME\" INTEGER);"); // 11: deletedTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Same choice as createTable: without IF EXISTS, dropping a table that does not exist
        // throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Device entity) {
        // The statement is reused across entities, so old bindings are cleared first; otherwise a
        // null field, which is simply left unbound below, would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound and so NULL, which lets SQLite generate the key on insert;
            // updateKeyAfterInsert then writes that key back into the entity.
            stmt.bindLong(1, id);
        }
        // Bound without a null check because MODEL_NAME is NOT NULL; a Device with a null model
        // name makes bindString throw IllegalArgumentException.
        stmt.bindString(2, entity.getModelName());
 
        String serial = entity.getSerial();
        if (serial != null) {
            stmt.bindString(3, serial);
        }
 
        String sticker = entity.getSticker();
        if (sticker != null) {
            stmt.bindString(4, sticker);
        }
 
        Long companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindLong(5, companyId);
        }
 
        Long workerId = entity.getWorkerId();
        if (workerId != null) {
            stmt.bindLong(6, workerId);
        }
 
        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(7, locationId);
        }
 
        Long statusId = entity.getStatusId();
        if (statusId != null) {
            stmt.bindLong(8, statusId);
        }
 
        Long contractTypeId = entity.getContractTypeId();
        if (contractTypeId != null) {
            stmt.bindLong(9, contractTypeId);
        }
 
        java.util.Date contractFinishDate = entity.getContractFinishDate();
        if (contractFinishDate != null) {
            // Dates are stored as milliseconds since the epoch, e.g. new Date(1000) is bound as
            // 1000 and read back by readEntity as new Date(1000).
            stmt.bindLong(10, contractFinishDate.getTime());
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(11, updateTime.getTime());
        }
 
        java.util.Date deletedTime = entity.getDeletedTime();
        if (deletedTime != null) {
            stmt.bindLong(12, deletedTime.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is in the first of the entity's columns; offset shifts every read when the
        // Device columns do not start at column 0, e.g. with offset 5 the id comes from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+11 in Properties order. Each nullable column is
        // checked with isNull so that SQL NULL becomes null rather than 0 or an epoch date, while
        // MODEL_NAME is read directly because it cannot be NULL.
        Device entity = new Device( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // modelName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // serial
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sticker
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // companyId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // workerId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // locationId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // statusId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // contractTypeId
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // contractFinishDate
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // updateTime
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)) // deletedTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        // Fills an existing Device in place from the same columns and with the same null rules as
        // the constructing readEntity, overwriting every field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setModelName(cursor.getString(offset + 1));
        entity.setSerial(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSticker(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCompanyId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setWorkerId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setLocationId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setStatusId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setContractTypeId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setContractFinishDate(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setUpdateTime(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setDeletedTime(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Device entity, long rowId) {
        // Copies the SQLite row id into the entity after insert; because _id is an INTEGER PRIMARY
        // KEY the row id is the key, so an entity inserted with a null id comes back holding the
        // generated value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Device entity) {
        // A null entity yields a null key instead of throwing, and so does an entity whose id has
        // not been set yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run updates on Device rows.
        return true;
    }
    
}
