package com.cybenia.bakkon.base.gcm;

import com.cybenia.bakkon.base.managers.AppPreferences;
import com.cybenia.bakkon.base.managers.BaseApplication;

/**
 * Some utils methods for GCM.
 */
public class GcmUtils {
    /**
     * Static helpers only.
     */
    private GcmUtils() {
        // no instances of this class
    }

    public static boolean haveGcmToken() {
        final AppPreferences appPrefs = BaseApplication.getInstance().getAppPreferences();
        // Presence, not validity: any non-null stored value counts as a token.
        return appPrefs.getGcmToken() != null;
    }

    /**
     * Clear token and forget to have sent token to server.
     */
    public static void clearGcmToken() {
        final AppPreferences appPrefs = BaseApplication.getInstance().getAppPreferences();
        appPrefs.setGcmToken(null);
        appPrefs.setGcmTokenSentToServer(false);
    }
}
