/*
 * Queries the ASSET table of the shared database by id, request or device, and deletes assets by
 * request or device. The lookup methods run a query and move to the first row. readEntity turns
 * the current row into an Asset, falling back to an empty Asset when there is no row or reading
 * throws. The getFirst methods combine these two steps and close their own cursor, while callers
 * of the getCursor methods must close the cursors they receive.
 */
package com.cybenia.bakkon.base.database.datasource;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cybenia.bakkon.base.dao.Asset;
import com.cybenia.bakkon.base.dao.AssetDao;
import com.cybenia.bakkon.base.dao.DaoSession;
import com.cybenia.bakkon.base.database.DatabaseManager;

public class AssetDataSource {

    /**
     * Taken once from the shared session and used both for the column list of each query and for
     * mapping rows to Asset objects.
     */
    private final AssetDao assetDao;

    public AssetDataSource() {
        DaoSession daoSession = DatabaseManager.getInstance().getSession();
        this.assetDao = daoSession.getAssetDao();
    }
    public Asset readEntity(Cursor cursor, int offset){

        Asset loadEntity;
        // A null cursor or an empty result gives a new empty Asset, so this method never returns
        // null.
        if (cursor != null && cursor.getCount()>0) {
            try {
                // offset is the index of the first Asset column. It is 0 for cursors from this
                // class, because they select getAllColumns in the DAO's own order.
                loadEntity = assetDao.readEntity(cursor, offset);
            }
            catch (Exception e){
                loadEntity = new Asset();
                Log.e(this.getClass().getName()+ "requestPhotoDao", e.getMessage());
            }

        } else {
            loadEntity = new Asset();

        }

        return loadEntity;
    }

    public Cursor getCursorID(long Id){
        final String sqlWhere = AssetDao.Properties.Id.columnName + " = " + Id;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor  = database.query("ASSET", assetDao.getAllColumns(), sqlWhere, null, null, null, null);
        // Positioning on the first row lets readEntity read at once. On an empty result the cursor
        // stays before the first row, but readEntity then takes the getCount branch and does not
        // read.
        cursor.moveToFirst();
        return cursor;
    }

    public Cursor getCursorRequest(long requestId){
        final String sqlWhere = AssetDao.Properties.RequestId.columnName + " = " + requestId;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor  = database.query("ASSET", assetDao.getAllColumns(), sqlWhere, null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }
    public Cursor getCursorDevice(long deviceID){
        final String sqlWhere = AssetDao.Properties.DeviceId.columnName + " = " + deviceID;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor  = database.query("ASSET", assetDao.getAllColumns(), sqlWhere, null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }
    public Cursor getCursorAll(){
        final String orderByColumn = AssetDao.Properties.Id.columnName;
        // Unlike the other queries, this one does not call moveToFirst. The cursor starts before
        // the first row, which suits a moveToNext loop or a cursor adapter.
        final String orderBy = orderByColumn + " COLLATE LOCALIZED ASC";
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor  = database.query("ASSET", assetDao.getAllColumns(), null, null, null, null, orderBy);
        return cursor;
    }

    public Asset getFirstAssetOfRequest(long requestId) {
        Cursor cursor = getCursorRequest(requestId);
        // Only the first matching row is mapped, even when several assets share the request id.
        Asset loadEntity = readEntity(cursor, 0);
        // The cursor is always closed here, whether or not a row was found.
        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }

        return loadEntity;
    }
    public Asset getFirstAssetOfDevice(long deviceId) {
        Cursor cursor = getCursorDevice(deviceId);
        Asset loadEntity = readEntity(cursor, 0);
        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }

        return loadEntity;
    }

    public void clearAssetsOfRequest(long requestId) {
        // The delete runs as plain SQL on the database rather than through AssetDao, removing
        // every row with this request id in one statement.
        final String sql = " DELETE FROM 'ASSET' WHERE " + AssetDao.Properties.RequestId.columnName + " = " + requestId;

        DatabaseManager.getInstance().getDatabase().execSQL(sql);
    }

    public void clearAssetsOfDevice(long deviceId) {
        final String sql = " DELETE FROM 'ASSET' WHERE " + AssetDao.Properties.DeviceId.columnName + " = " + deviceId;

        DatabaseManager.getInstance().getDatabase().execSQL(sql);
    }
}
