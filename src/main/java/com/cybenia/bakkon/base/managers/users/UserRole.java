/*
 * Converts between roles and integer codes: 1 is engineer, 2 client, 3 supervisor and 4 admin. Any
 * other code reads back as NONE. NONE itself is written as 5 and null as 0, and both of those read
 * back as NONE.
 */
package com.cybenia.bakkon.base.managers.users;

public enum UserRole {
    NONE,
    CLIENT,
    ENGINEER,
    ADMIN,
    SUPERVISOR;

    public static UserRole fromCode(final int code) {
        switch (code) {
            case 1:
                return ENGINEER;
            case 2:
                return CLIENT;
            case 3:
                return SUPERVISOR;
            case 4:
                return ADMIN;
            default:
                return NONE;
        }
    }

    public static int getCode(final UserRole userRole) {
        return userRole == ENGINEER ? 1 :
                (userRole == CLIENT ? 2 :
                        (userRole == SUPERVISOR ? 3 :
                                (userRole == ADMIN ? 4 :
                                        (userRole == NONE ? 5 : 0))));
    }
}
