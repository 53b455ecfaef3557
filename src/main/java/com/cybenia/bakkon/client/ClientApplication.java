/*
 * Supplies the client variant's settings to the shared base application: it reports the CLIENT app
 * type and returns the server base URL and sender id from BuildConfig.
 */
package com.cybenia.bakkon.client;

import com.cybenia.bakkon.base.AppType;
import com.cybenia.bakkon.base.managers.BaseApplication;

/**
 * Application class of the client application.
 */
public class ClientApplication extends BaseApplication {

    @Override
    public AppType getAppType() {
        return AppType.CLIENT;
    }

    @Override
    public String getServerBaseUrl() {
        return BuildConfig.SERVER_BASE_URL;
    }

    @Override
    public String getGcmDefaultSenderId() {
        return BuildConfig.GCM_DEFAULT_SENDER_ID;
    }

}
