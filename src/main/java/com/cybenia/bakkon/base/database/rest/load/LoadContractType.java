/*
 * Loads contract types page by page through LoadBase and upserts each one locally. No event is
 * overridden, so finishing this load posts nothing.
 */
package com.cybenia.bakkon.base.database.rest.load;

import com.cybenia.bakkon.base.dao.ContractType;
import com.cybenia.bakkon.base.dao.ContractTypeDao;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.rest.IRestAPI;
import com.cybenia.bakkon.base.database.rest.RetrofitGenerator;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import retrofit.Call;

public class LoadContractType extends LoadBase<ContractType> {

    /**
     * Taken once from the singleton DatabaseManager session when the loader is constructed.
     */
    ContractTypeDao contractTypeDao = DatabaseManager.getInstance().getSession().getContractTypeDao();

    public LoadContractType(Date lastUpdate, Executor dbThreadExecutor) {
        super(lastUpdate, dbThreadExecutor);
    }

    @Override
    String getLoadName() {
        return PREFIX + "ContractType";
    }

    @Override
    protected Call<List<ContractType>> createLoadPageCall(int page, long lastUpdate) {
        // The page number and the last-update time in seconds are passed unchanged to the contract
        // type endpoint.
        return RetrofitGenerator.create(IRestAPI.IContractTypeRestAPI.class).getContractTypeList(page, lastUpdate);
    }

    @Override
    protected void saveItem(ContractType item) {
        contractTypeDao.insertOrReplace(item);
    }
}
