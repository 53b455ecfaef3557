/*
 * Static helpers that report to Crashlytics and Answers. They send custom events for GCM token
 * refresh and upload, set crash keys for the server URL and the login state, and forward EventBus
 * subscriber exceptions to Crashlytics.
 */
package com.cybenia.bakkon.base.integration;

import com.cybenia.bakkon.base.managers.BaseApplication;
import com.cybenia.bakkon.base.managers.users.UserInfo;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;

/**
 * Adapter for sending log data to Fabric
 */
public class FabricUtils {
    private FabricUtils() {
        // no instances of this class
    }

    /**
     * Held in a static field so that the same subscriber instance is registered. EventBus posts
     * SubscriberExceptionEvent when one of its subscribers throws.
     */
    private static Object eventBusSubscriberExceptionHandler = new Object() {
        @Subscribe
        public void onEvent(SubscriberExceptionEvent event) {
            Crashlytics.logException(event.throwable);
        }
    };

    public static void logGcmTokenRefresh() {
        Answers.getInstance().logCustom(new CustomEvent("gcmTokenRefresh"));
    }

    public static void logGcmTokenSentByService() {
        Answers.getInstance().logCustom(new CustomEvent("gcmTokenSentByService"));
    }

    public static void updateCrashlyticsServerBaseUrlKey() {
        String serverBaseUrl = BaseApplication.getInstance().getServerBaseUrl();
        Crashlytics.setString("serverBaseUrl", serverBaseUrl);
    }

    public static void updateCrashlyticsUserKeys(UserInfo userInfo) {
        boolean authenticated = userInfo.isAuthenticated();
        Crashlytics.setBool("authenticated", authenticated);
        // Logged-out users get a null identifier, so crash reports are no longer tied to the
        // previous user's id.
        if (authenticated) {
            Crashlytics.setUserIdentifier(String.valueOf(userInfo.getUserId()));
        } else {
            Crashlytics.setUserIdentifier(null);
        }
    }

    public static void registerEventBusSubscriberExceptionHandler() {
        EventBus.getDefault().register(eventBusSubscriberExceptionHandler);
    }
}
