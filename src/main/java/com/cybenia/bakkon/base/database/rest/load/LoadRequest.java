/*
 * Loads requests page by page through LoadBase. The endpoint is chosen by whether this is a first
 * or an incremental load, storage goes through RequestDtoHelper, and a LoadRequestEvent follows.
 */
package com.cybenia.bakkon.base.database.rest.load;

import com.cybenia.bakkon.base.database.rest.IRestAPI;
import com.cybenia.bakkon.base.database.rest.RequestDtoHelper;
import com.cybenia.bakkon.base.database.rest.RetrofitGenerator;
import com.cybenia.bakkon.base.dto.RequestDto;
import com.cybenia.bakkon.base.model.event.LoadRequestEvent;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import retrofit.Call;

public class LoadRequest extends LoadBase<RequestDto> {

    public LoadRequest(Date lastUpdate, Executor dbThreadExecutor) {
        super(lastUpdate, dbThreadExecutor);
    }

    @Override
    String getLoadName() {
        return PREFIX + "Request";
    }

    @Override
    protected Call<List<RequestDto>> createLoadPageCall(int page, long lastUpdate) {
        // lastUpdate is in seconds, so any Date under 1000 ms, the epoch included, gives 0 and
        // selects the first-load API; Date(1500) gives 1 and uses the regular one.
        if (lastUpdate == 0) {
            return RetrofitGenerator.create(IRestAPI.IRequestPageFirstRestAPI.class)
                    .getRequestPageList(page, lastUpdate);
        } else {
            return RetrofitGenerator.create(IRestAPI.IRequestPageRestAPI.class)
                    .getRequestPageList(page, lastUpdate);
        }
    }

    @Override
    protected void saveItem(RequestDto item) {
        // The flag is true only for an incremental load, that is, when lastUpdate is positive.
        RequestDtoHelper.saveRequest(item, lastUpdate > 0);
    }


    @Override
    protected Object createEntityUpdatedEvent() {
        return new LoadRequestEvent();
    }
}
