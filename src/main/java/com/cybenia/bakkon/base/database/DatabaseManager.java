/*
 * Opens one writable SQLite database named bakkon_db when the class loads. The same database and
 * greenDAO DaoSession are handed to every caller through a static singleton. The data-source
 * classes take both from here, so they all share one connection and one session. dropAllData
 * rebuilds the schema empty and resets stored preference values, and the nested helper adds
 * cleanup steps to schema upgrades.
 */
package com.cybenia.bakkon.base.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cybenia.bakkon.base.dao.DaoMaster;
import com.cybenia.bakkon.base.dao.DaoSession;
import com.cybenia.bakkon.base.managers.AppPreferences;
import com.cybenia.bakkon.base.managers.BaseApplication;
import com.cybenia.bakkon.base.model.event.UpdateDbEvent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DatabaseManager {

    /**
     * The instance is built eagerly during class initialisation. BaseApplication.getInstance()
     * must therefore already return a usable context the first time this class is touched.
     */
    private static DatabaseManager ourInstance = new DatabaseManager();
    private SQLiteDatabase database;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    public static DatabaseManager getInstance() {
        return ourInstance;
    }

    public DatabaseManager() {
        final Context context = BaseApplication.getInstance();
        DaoMaster.DevOpenHelper dbHelper = new DbOpenHelper(context, "bakkon_db", null);
        // Opening the database here is what triggers the helper's create or upgrade callbacks when
        // the stored schema version differs.
        database = dbHelper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    public SQLiteDatabase getDatabase(){
        return database;
    }

    public DaoSession getSession() {
        return daoSession;
    }

    public void dropAllData() {
        try {
            // Both drop and recreate use their IF EXISTS / IF NOT EXISTS forms, so a missing or
            // already present table does not stop the reset.
            DaoMaster.dropAllTables(database, true);
            DaoMaster.createAllTables(database, true);

            // Subscribers on the default EventBus receive an UpdateDbEvent once the tables are
            // empty again.
            EventBus.getDefault().post(new UpdateDbEvent(0L));

            AppPreferences appPreferences = BaseApplication.getInstance().getAppPreferences();
            // Both values are reset so that the stored credentials hash and last update time no
            // longer refer to rows that have just been deleted.
            appPreferences.setUserCredentialsHash("");
            appPreferences.setLastUpdateTime(0L);

        }
        catch (Exception e){
            // Any failure is only logged. Callers get no signal that the reset stopped partway,
            // for example after the drop but before the recreate.
            Log.e(this.getClass().toString(),e.getMessage());
        }
    }

    private class DbOpenHelper extends DaoMaster.DevOpenHelper {

        public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Databases at version 8 or below get extra cleanup before the generic upgrade:
            // timestamps under LU_ keys are reset and three tables that no DAO recreates are
            // dropped.
            if (oldVersion <= 8) {

                deleteLastUpdatePrefs();
                deleteRequestPhotoTable(db);
                deleteMessagesTable(db);
                deleteTransmitTable(db);
            }

            // greenDAO's DevOpenHelper upgrade drops and recreates the DAO tables, so local rows
            // are lost. The last update time is therefore set back to 0 after every upgrade, not
            // only the old-version case.
            super.onUpgrade(db, oldVersion, newVersion);
            BaseApplication.getInstance().getAppPreferences().setLastUpdateTime(0L);
        }

        private void deleteLastUpdatePrefs() {
            SharedPreferences sharedPreferences = BaseApplication.getInstance().getPreferences();
            Map<String, ?> prefsMap = sharedPreferences.getAll();
            for (Map.Entry<String, ?> value : prefsMap.entrySet()) {
                // Matching keys are set to 0 rather than removed, so a key LU_x keeps existing
                // with value 0. Each edit is applied separately and asynchronously.
                if (value.getKey().startsWith("LU_")) {
                    sharedPreferences.edit().putLong(value.getKey(), 0).apply();
                }
            }
        }

        private void deleteRequestPhotoTable(SQLiteDatabase db) {
            // IF EXISTS keeps the upgrade from failing on databases where this table was never
            // created.
            db.execSQL("DROP TABLE IF EXISTS "+"\"REQUEST_PHOTO\"");
        }

        private void deleteMessagesTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS "+"\"MESSAGES\"");
        }

        private void deleteTransmitTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS "+"\"TRANSMIT\"");
        }
    }
}
