/*
 * Abstract Application that holds the process-wide instance, the shared AppPreferences and a
 * lazily loaded UserInfo cache. Subclasses supply the app type, server base URL and GCM sender id.
 * The order in onCreate matters: the instance is set before AppPreferences, which reaches it, and
 * Fabric is started before FabricUtils writes keys. checkServerUrl then wipes the database
 * whenever the configured server differs from the one last saved.
 */
package com.cybenia.bakkon.base.managers;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.cybenia.bakkon.base.AppType;
import com.cybenia.bakkon.base.RequestStep;
import com.cybenia.bakkon.base.dao.Request;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.datasource.RequestDataSource;
import com.cybenia.bakkon.base.integration.FabricUtils;
import com.cybenia.bakkon.base.managers.users.UserInfo;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

/**
 * General application class.
 */
public abstract class BaseApplication extends Application {
    private static BaseApplication instance;

    private AppPreferences appPreferences;
    private UserInfo userInfo;

    @Override
    public void onCreate() {
        // Must come before new AppPreferences(), whose constructor calls getInstance().
        instance = this;
        appPreferences = new AppPreferences();
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        FabricUtils.updateCrashlyticsServerBaseUrlKey();
        FabricUtils.registerEventBusSubscriberExceptionHandler();
        checkServerUrl();
    }

    private void checkServerUrl() {
        SharedPreferences prefs = getPreferences();
        // On first launch the stored value is "", so unless the server URL is also empty, the data
        // is dropped once.
        String schemaUrl = prefs.getString("schema_url", "");
        if (!schemaUrl.equals(Urls.getServerBaseUrl())) {
            // Server url has been changed, remove all data and updated server url saved.
            prefs.edit().putString("schema_url", Urls.getServerBaseUrl()).commit();
            DatabaseManager.getInstance().dropAllData();
        }
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public int getStep(long id) {
        // A new data source is created on every call.
        final RequestDataSource dataSource = new RequestDataSource();
        final Request entity = dataSource.getEntity(id);
        // A request without a stored step reports NOTHING_IS_SET; this throws if no request has
        // this id.
        return entity.getStep() != null ? entity.getStep() : RequestStep.NOTHING_IS_SET;
    }

    public void setStep(long id, int step) {
        final RequestDataSource dataSource = new RequestDataSource();
        dataSource.updateStep(id, step);
    }

    /**
     * A token "abc" gives "Bearer abc"; a missing token gives "Bearer ".
     */
    public String getToken() {
        final UserInfo userInfo = getUserInfo();

        String token = userInfo.getToken();
        if (token == null) token = "";

        return "Bearer " + token;
    }

    abstract public AppType getAppType();

    abstract public String getServerBaseUrl();

    abstract public String getGcmDefaultSenderId();

    /**
     * Every AppPreferences read and write goes through this private preferences file.
     */
    public SharedPreferences getPreferences() {
        return getSharedPreferences("bakkon_settings", Context.MODE_PRIVATE);
    }

    public AppPreferences getAppPreferences() {
        return appPreferences;
    }

    /**
     * The first call loads the user from preferences and updates the Crashlytics keys; later calls
     * return the cache until setUserInfo replaces it.
     */
    public synchronized UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = appPreferences.getUserInfo();
            FabricUtils.updateCrashlyticsUserKeys(userInfo);
        }

        return userInfo;
    }

    /**
     * Rejects null, then updates Crashlytics, preferences and the cache, in that order.
     */
    public synchronized void setUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            throw new NullPointerException();
        }

        FabricUtils.updateCrashlyticsUserKeys(userInfo);

        appPreferences.setUserInfo(userInfo);

        this.userInfo = userInfo;
    }
}
