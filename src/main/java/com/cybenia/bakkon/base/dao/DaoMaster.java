/*
 * Master class for greenDAO over 18 entity DAOs: it creates and drops their SQLite tables,
 * provides SQLiteOpenHelper bases tied to SCHEMA_VERSION, and registers each DAO class so sessions
 * can be opened. A helper supplies the SQLiteDatabase, new DaoMaster(db) builds the DAO configs,
 * and newSession shares them with a DaoSession. The create, drop and register lists name the same
 * 18 DAOs in the same order, so a new entity must be added to all three.
 */
package com.cybenia.bakkon.base.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 12): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this number with the version stored in the database file, and
     * raising it triggers onUpgrade. With DevOpenHelper, an upgrade wipes all stored rows.
     */
    public static final int SCHEMA_VERSION = 12;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // onCreate passes ifNotExists as false, so each statement is a plain CREATE TABLE, which
        // fails if the table already exists.
        LocationDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        ContractTypeDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        DeviceStatusDao.createTable(db, ifNotExists);
        DefectTypeDao.createTable(db, ifNotExists);
        CompanyDao.createTable(db, ifNotExists);
        RequestDefectDao.createTable(db, ifNotExists);
        RequestWorkDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        RequestDao.createTable(db, ifNotExists);
        CounterTypeDao.createTable(db, ifNotExists);
        DeviceCounterDao.createTable(db, ifNotExists);
        DeviceSpareDao.createTable(db, ifNotExists);
        WorkDao.createTable(db, ifNotExists);
        WorkerDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        AssetDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // ifExists as true keeps a missing table from failing the drop, as happens when an earlier
        // schema lacked it.
        LocationDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        ContractTypeDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        DeviceStatusDao.dropTable(db, ifExists);
        DefectTypeDao.dropTable(db, ifExists);
        CompanyDao.dropTable(db, ifExists);
        RequestDefectDao.dropTable(db, ifExists);
        RequestWorkDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        RequestDao.dropTable(db, ifExists);
        CounterTypeDao.dropTable(db, ifExists);
        DeviceCounterDao.dropTable(db, ifExists);
        DeviceSpareDao.dropTable(db, ifExists);
        WorkDao.dropTable(db, ifExists);
        WorkerDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        AssetDao.dropTable(db, ifExists);
    }
    
    /**
     * The class is abstract because onUpgrade is left unimplemented, so each subclass must decide
     * how to migrate.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // SQLiteOpenHelper calls this only for a database that has no version yet, so the
            // tables cannot exist already.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every table is dropped and rebuilt at the new version. An upgrade from version 11 to
            // 12, for example, leaves all 18 tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registered DAO class gets a config in daoConfigMap, which the sessions below receive.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(LocationDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(ContractTypeDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(DeviceStatusDao.class);
        registerDaoClass(DefectTypeDao.class);
        registerDaoClass(CompanyDao.class);
        registerDaoClass(RequestDefectDao.class);
        registerDaoClass(RequestWorkDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(RequestDao.class);
        registerDaoClass(CounterTypeDao.class);
        registerDaoClass(DeviceCounterDao.class);
        registerDaoClass(DeviceSpareDao.class);
        registerDaoClass(WorkDao.class);
        registerDaoClass(WorkerDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(AssetDao.class);
    }
    
    /**
     * The Session identity scope caches entities per session, so loading the same row twice in one
     * session returns the same object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Lets the caller choose the identity scope, for example IdentityScopeType.None, to turn off
     * that per-session caching.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
