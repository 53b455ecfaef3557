/*
 * Holds one user's identifiers, role, access token and display names as an immutable value that is
 * assembled only through the nested Builder. The private constructor copies each builder field
 * once. The builder supplies defaults for anything not set: role NONE, an empty user name, company
 * id 0, and a null token and company name. The userRole and userName setters reject null, while
 * token and companyName accept it. A null token is the one thing isAuthenticated treats as not
 * signed in.
 */
package com.cybenia.bakkon.base.managers.users;

import android.support.annotation.Nullable;

public class UserInfo {

    private final long userId;
    private final long workerId;
    private final long companyId;
    private final UserRole userRole;
    private final String token;
    private final String userName;
    private final String companyName;

    private UserInfo(final Builder builder) {
        userId = builder.userId;
        workerId = builder.workerId;
        companyId = builder.companyId;
        userRole = builder.userRole;
        token = builder.token;
        userName = builder.userName;
        companyName = builder.companyName;
    }

    public String getUserName() {
        return userName;
    }

    public UserRole getUserRole() {
        return userRole;
    }

    /**
     * Only a null token counts as unauthenticated, so an empty-string token still returns true.
     */
    public boolean isAuthenticated() {
        return token != null;
    }

    @Nullable
    public String getCompanyName() {
        return companyName;
    }

    public String getToken() {
        return token;
    }

    public long getWorkerId() {
        return workerId;
    }

    public long getUserId() {
        return userId;
    }

    public long getCompanyId() {
        return companyId;
    }

    /**
     * Setters return the builder itself so calls can be chained; the user and worker ids default
     * to 0 when not set.
     */
    public static final class Builder {

        private long userId;
        private long workerId;
        private long companyId = 0L;
        private UserRole userRole = UserRole.NONE;
        private String token;
        private String userName = "";
        private String companyName;

        public Builder() {

        }

        public Builder userId(final long userId) {
            this.userId = userId;
            return this;
        }

        public Builder workerId(final long workerId) {
            this.workerId = workerId;
            return this;
        }

        public Builder companyId(final long companyId) {
            this.companyId = companyId;
            return this;
        }

        public Builder userRole(final UserRole userRole) {
            if (userRole == null) {
                throw new NullPointerException();
            }
            this.userRole = userRole;
            return this;
        }

        public Builder token(final String token) {
            this.token = token;
            return this;
        }

        public Builder userName(final String userName) {
            if (userName == null) {
                throw new NullPointerException();
            }
            this.userName = userName;
            return this;
        }

        public Builder companyName(final String companyName) {
            this.companyName = companyName;
            return this;
        }

        /**
         * Each call creates a new instance from the current field values, so the builder can be
         * reused and later setter calls don't change instances already built.
         */
        public UserInfo build() {
            return new UserInfo(this);
        }

    }

}
