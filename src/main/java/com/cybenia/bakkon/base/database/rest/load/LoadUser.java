/*
 * Loads users page by page through LoadBase and upserts each one locally. A LoadUserEvent is
 * posted once every page is saved and the transaction ends successfully.
 */
package com.cybenia.bakkon.base.database.rest.load;

import com.cybenia.bakkon.base.dao.User;
import com.cybenia.bakkon.base.dao.UserDao;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.rest.IRestAPI;
import com.cybenia.bakkon.base.database.rest.RetrofitGenerator;
import com.cybenia.bakkon.base.model.event.LoadUserEvent;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import retrofit.Call;

public class LoadUser extends LoadBase<User> {

    /**
     * Taken once from the singleton DatabaseManager session when the loader is constructed.
     */
    UserDao usersDao = DatabaseManager.getInstance().getSession().getUserDao();

    public LoadUser(Date lastUpdate, Executor dbThreadExecutor) {
        super(lastUpdate, dbThreadExecutor);
    }

    @Override
    String getLoadName() {
        return PREFIX + "User";
    }

    @Override
    protected Call<List<User>> createLoadPageCall(int page, long lastUpdate) {
        return RetrofitGenerator.create(IRestAPI.IUserRestAPI.class)
                .getUserList(page, lastUpdate);
    }

    @Override
    protected void saveItem(User item) {
        // A user with a key already stored is replaced rather than added again.
        usersDao.insertOrReplace(item);
    }

    @Override
    protected Object createEntityUpdatedEvent() {
        // Posted only if onAllPagesLoaded ran before the transaction ended.
        return new LoadUserEvent();
    }
}
