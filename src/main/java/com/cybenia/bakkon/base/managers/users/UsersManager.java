/*
 * Contract for an asynchronous login that completes with the user's info as a Bolts task.
 */
package com.cybenia.bakkon.base.managers.users;

import bolts.Task;

public interface UsersManager {

    Task<UserInfo> login(String login, String password, String pushToken);

}
