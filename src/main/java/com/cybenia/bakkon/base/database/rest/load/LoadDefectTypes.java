/*
 * Loads defect types page by page through LoadBase and upserts each one locally. No event is
 * overridden, so finishing this load posts nothing.
 */
package com.cybenia.bakkon.base.database.rest.load;

import com.cybenia.bakkon.base.dao.DefectType;
import com.cybenia.bakkon.base.dao.DefectTypeDao;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.rest.IRestAPI;
import com.cybenia.bakkon.base.database.rest.RetrofitGenerator;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import retrofit.Call;

public class LoadDefectTypes extends LoadBase<DefectType> {

    /**
     * Taken once from the singleton DatabaseManager session when the loader is constructed.
     */
    DefectTypeDao defectTypesDao = DatabaseManager.getInstance().getSession().getDefectTypeDao();

    public LoadDefectTypes(Date lastUpdate, Executor dbThreadExecutor) {
        super(lastUpdate, dbThreadExecutor);
    }

    @Override
    String getLoadName() {
        return PREFIX + "DefectTypes";
    }

    @Override
    protected Call<List<DefectType>> createLoadPageCall(int page, long lastUpdate) {
        // The page number and the last-update time in seconds are passed unchanged to the defect
        // type endpoint.
        return RetrofitGenerator.create(IRestAPI.IDefectTypesRestAPI.class).getDefectTypeList(page, lastUpdate);
    }

    @Override
    protected void saveItem(DefectType item) {
        defectTypesDao.insertOrReplace(item);
    }
}
