/*
 * Wraps the app's shared preferences, obtained through BaseApplication.getPreferences, as typed
 * getters and setters for login data, last update time, GCM token state and the saved UserInfo.
 * Each call fetches the preferences and a fresh Editor, so every setter persists on its own. All
 * setters use the asynchronous apply except setLastUpdateTime, which commits synchronously. The
 * constructor runs a one-time cleanup guarded by a stored flag. It reaches
 * BaseApplication.getInstance(), so the application instance must already be set.
 */
package com.cybenia.bakkon.base.managers;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.support.annotation.Nullable;

import com.cybenia.bakkon.base.managers.users.UserInfo;
import com.cybenia.bakkon.base.managers.users.UserRole;

/**
 * Application preferences presented in form of public methods.
 */
public class AppPreferences {

    /**
     * Once this flag is true, removeOldGcmPrefs does nothing on later launches.
     */
    private static final String PREF_OLD_GCM_PREFS_REMOVED = "oldGcmPrefsRemoved";
    private static final String PREF_USER_INFO_TOKEN = "user_info_token";
    /**
     * These strings are the stored key names; changing one makes the values saved under the old
     * name unreadable.
     */
    private static final String PREF_USER_INFO_USER_ID = "user_info_3";
    private static final String PREF_USER_INFO_WORKER_ID = "user_info_4";
    private static final String PREF_USER_INFO_COMPANY_ID = "user_info_5";
    private static final String PREF_USER_INFO_ROLE = "user_info_2";
    private static final String PREF_USER_INFO_USER_NAME = "user_info_userName";
    private static final String PREF_USER_INFO_COMPANY_NAME = "user_info_companyName";

    private static final String PREF_LAST_UPDATE = "last_update";
    private static final String PREF_USER_EMAIL = "user_email";
    private static final String PREF_USER_PASSWORD = "user_password";
    /**
     * Also wiped by the one-time cleanup, so a hash saved before the flag existed is dropped once.
     */
    private static final String PREF_USER_CREDENTIALS_HASH = "user_info_1";
    private static final String PREF_USER_LAST_LOGIN  = "user_info_6";

    private static final String PREF_GCM_TOKEN = "gcmToken";
    private static final String PREF_GCM_TOKEN_SENT_TO_SERVER = "sentTokenToServer";

    public AppPreferences() {
        // Backward compatibility: these GCM prefs have been used before, remove them.
        removeOldGcmPrefs();
    }

    private SharedPreferences getPreferences() {
        return BaseApplication.getInstance().getPreferences();
    }

    private Editor getEditor() {
        return getPreferences().edit();
    }

    // Backward compatibility: these GCM prefs have been used before, remove them.
    private void removeOldGcmPrefs() {
        final SharedPreferences prefs = getPreferences();

        boolean oldGcmPrefsRemoved = prefs.getBoolean(PREF_OLD_GCM_PREFS_REMOVED, false);
        if (!oldGcmPrefsRemoved) {
            Editor editor = getEditor();
            editor.remove("gsm_token");
            // Clearing the sent flag makes getGcmTokenSentToServer return false, so the token is
            // uploaded again once one exists.
            editor.remove(PREF_GCM_TOKEN_SENT_TO_SERVER);
            editor.remove(PREF_USER_CREDENTIALS_HASH);
            // The flag is written in the same editor as the removals, so all of them are applied
            // together.
            editor.putBoolean(PREF_OLD_GCM_PREFS_REMOVED, true).apply();
        }
    }

    public long getLastUpdateTime() {
        return getPreferences().getLong(PREF_LAST_UPDATE, 0);
    }
    public void setLastUpdateTime(long time) {
        // commit writes synchronously and returns whether it succeeded, unlike apply.
        getEditor().putLong(PREF_LAST_UPDATE, time).commit();
    }

    public String getUserEmail() {
        return getPreferences().getString(PREF_USER_EMAIL, "");
    }
    public void setUserEmail(String email) {
        getEditor().putString(PREF_USER_EMAIL, email).apply();
    }

    @Nullable
    public String getUserPassword() {
        // Null means no password is stored.
        return getPreferences().getString(PREF_USER_PASSWORD, null);
    }
    public void setUserPassword(@Nullable String password) {
        // Passing null removes the key, so the getter returns null again.
        getEditor().putString(PREF_USER_PASSWORD, password).apply();
    }

    @Nullable
    public String getUserCredentialsHash() {
        return getPreferences().getString(PREF_USER_CREDENTIALS_HASH, null);
    }
    public void setUserCredentialsHash(String credentialsHash) {
        getEditor().putString(PREF_USER_CREDENTIALS_HASH , credentialsHash).apply();
    }

    public long getUserLastLogin() {
        return getPreferences().getLong(PREF_USER_LAST_LOGIN, 0);
    }
    public void setUserLastLogin(long lastLogin) {
        getEditor().putLong(PREF_USER_LAST_LOGIN , lastLogin).apply();
    }

    public String getGcmToken() {
        // Returns null when no token is stored; GcmUtils.haveGcmToken relies on this.
        return getPreferences().getString(PREF_GCM_TOKEN, null);
    }
    public void setGcmToken(String token) {
        // Writing null removes the key, which is how GcmUtils.clearGcmToken makes haveGcmToken
        // return false.
        getEditor().putString(PREF_GCM_TOKEN, token).apply();
    }

    public boolean getGcmTokenSentToServer() {
        return getPreferences().getBoolean(PREF_GCM_TOKEN_SENT_TO_SERVER, false);
    }
    public void setGcmTokenSentToServer(boolean sentToServer) {
        getEditor().putBoolean(PREF_GCM_TOKEN_SENT_TO_SERVER, sentToServer).apply();
    }

    public void setUserInfo(UserInfo userInfo) {
        final Editor editor = getEditor();

        editor.putLong(PREF_USER_INFO_USER_ID, userInfo.getUserId())
                .putLong(PREF_USER_INFO_WORKER_ID, userInfo.getWorkerId())
                .putLong(PREF_USER_INFO_COMPANY_ID, userInfo.getCompanyId())
                .putInt(PREF_USER_INFO_ROLE, UserRole.getCode(userInfo.getUserRole()))
                .putString(PREF_USER_INFO_TOKEN, userInfo.getToken())
                .putString(PREF_USER_INFO_USER_NAME, userInfo.getUserName())
                .putString(PREF_USER_INFO_COMPANY_NAME, userInfo.getCompanyName())
                .apply();
    }

    /**
     * Missing keys fall back to defaults. With nothing ever saved, this yields user, worker and
     * company ids of 0, the role for code 0, a null token, an empty user name and a null company
     * name.
     */
    public UserInfo getUserInfo() {
        final SharedPreferences prefs = getPreferences();

        final UserInfo.Builder builder = new UserInfo.Builder();

        builder.userId(prefs.getLong(PREF_USER_INFO_USER_ID, 0));
        builder.workerId(prefs.getLong(PREF_USER_INFO_WORKER_ID, 0));
        builder.companyId(prefs.getLong(PREF_USER_INFO_COMPANY_ID, 0));
        builder.userRole(UserRole.fromCode(prefs.getInt(PREF_USER_INFO_ROLE, 0)));
        builder.token(prefs.getString(PREF_USER_INFO_TOKEN, null));
        builder.userName(prefs.getString(PREF_USER_INFO_USER_NAME, ""));
        builder.companyName(prefs.getString(PREF_USER_INFO_COMPANY_NAME, null));

        return builder.build();
    }
}
