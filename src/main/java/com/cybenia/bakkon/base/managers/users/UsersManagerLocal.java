/*
 * Performs an offline login by hashing the trimmed login and password and comparing the result
 * with the credentials hash stored in app preferences. On a match it returns the application's
 * saved user info as an already-completed task. A mismatch, or saved info without a token, yields
 * a failed task with InvalidCredentialsException. No network call is made.
 */
package com.cybenia.bakkon.base.managers.users;

import bolts.Task;

import com.cybenia.bakkon.base.managers.AppPreferences;
import com.cybenia.bakkon.base.managers.BaseApplication;
import com.cybenia.bakkon.base.managers.MD5;
import com.crashlytics.android.Crashlytics;

public class UsersManagerLocal implements UsersManager {

    @Override
    public Task<UserInfo> login(String login, String password, String pushToken) {
        AppPreferences appPreferences = BaseApplication.getInstance().getAppPreferences();
        String hash = appPreferences.getUserCredentialsHash();
        // Both parts are trimmed before they are joined, so leading or trailing spaces in either
        // one don't affect the match.
        String inputHash = MD5.getHash(login.trim() + password.trim());

        Task<UserInfo> task;
        if (inputHash.equals(hash)) {
            UserInfo userInfo = BaseApplication.getInstance().getUserInfo();
            // A matching hash isn't enough on its own: the saved info must also hold a token.
            // Otherwise the inconsistency is reported to Crashlytics, and the login fails the same
            // way as a wrong password.
            if (userInfo.isAuthenticated()) {
                task = Task.forResult(userInfo);
            } else {
                Crashlytics.logException(new Exception("Saved userInfo is not authenticated"));
                task = Task.forError(new InvalidCredentialsException());
            }
        } else {
            task = Task.forError(new InvalidCredentialsException());
        }

        return task;
    }

}
