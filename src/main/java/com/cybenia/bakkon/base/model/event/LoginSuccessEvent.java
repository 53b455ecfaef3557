/*
 * Event object carrying the UserInfo of a user who has just signed in.
 */
package com.cybenia.bakkon.base.model.event;

import com.cybenia.bakkon.base.managers.users.UserInfo;

public class LoginSuccessEvent {
    public final UserInfo userInfo;

    public LoginSuccessEvent(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
