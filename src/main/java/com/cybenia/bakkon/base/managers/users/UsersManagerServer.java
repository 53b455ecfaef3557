/*
 * Performs an online login. It posts the username, password and push token as a form to the auth
 * endpoint through a client built without authorization. RestApiTask runs the call, and the
 * continuation maps the reply into a UserInfo. Failures are sorted in the same continuation. A
 * locked account wipes all local data and rethrows. A validation error becomes
 * InvalidCredentialsException, so callers see the same type as with the local check. Any other
 * error is rethrown unchanged. Anything thrown inside the continuation faults the returned task
 * instead of escaping to the caller.
 */
package com.cybenia.bakkon.base.managers.users;

import bolts.Task;

import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.rest.RestApiTask;
import com.cybenia.bakkon.base.database.rest.RetrofitGenerator;
import com.cybenia.bakkon.base.database.rest.exception.RestApiLockedException;
import com.cybenia.bakkon.base.database.rest.exception.RestApiValidationException;

import java.util.HashMap;
import java.util.Map;

import retrofit.Call;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class UsersManagerServer implements UsersManager {

    @Override
    public Task<UserInfo> login(String login, String password, String pushToken) {
        IUserLoginRestAPI restApiInterface = RetrofitGenerator.createUnauthorized(IUserLoginRestAPI.class);
        Map<String, String> args = new HashMap<>();
        args.put("username", login);
        args.put("password", password);
        // The "token" form field carries the push token, not an access token; the access token
        // arrives in the reply.
        args.put("token", pushToken);
        Call<UserLoginJson> userLoginJsonCall = restApiInterface.login(args);

        return RestApiTask
                .execute(userLoginJsonCall)
                .continueWith(task -> {
                    // continueWith runs whether or not the call failed, so both the success
                    // mapping and the error translation live here.
                    if (!task.isFaulted()) {
                        UserLoginJson userLoginJson = task.getResult();
                        UserInfo.Builder userInfoBuilder = new UserInfo.Builder();
                        userInfoBuilder.userName(userLoginJson.user_name);
                        // Unknown role codes from the server become NONE through fromCode.
                        userInfoBuilder.userRole(UserRole.fromCode(userLoginJson.user_role));
                        userInfoBuilder.userId(userLoginJson.user_id);
                        userInfoBuilder.workerId(userLoginJson.worker_id);
                        userInfoBuilder.companyName(userLoginJson.company_name);
                        userInfoBuilder.companyId(userLoginJson.company_id);
                        // If the reply has no access token, the built info reports isAuthenticated
                        // as false.
                        userInfoBuilder.token(userLoginJson.access_token);
                        return userInfoBuilder.build();
                    } else {
                        Exception e = task.getError();
                        if (e instanceof RestApiLockedException) {
                            // Local data is dropped before the locked error is rethrown, so the
                            // wipe happens even though the login still fails.
                            DatabaseManager.getInstance().dropAllData();
                            throw e;
                        } else if (e instanceof RestApiValidationException) {
                            // The original validation error is wrapped as the cause, so its
                            // details stay available.
                            throw new InvalidCredentialsException(e);
                        } else {
                            throw e;
                        }
                    }
                });
    }

    public interface IUserLoginRestAPI {
        @FormUrlEncoded
        @POST("auth/")
        Call<UserLoginJson> login(
                @FieldMap Map<String, String> args
        );
    }

    /**
     * The field names mirror the keys in the reply. The user and worker ids arrive as int and are
     * widened to long by the builder.
     */
    class UserLoginJson {
        public int user_id;
        public String user_name;
        public int worker_id;
        public String access_token;
        public int user_role;
        public String company_name;
        public long company_id;
    }

}
