/*
 * Runs the login request from LoginFragment through a users manager, then updates the view and
 * stores session data on the UI thread. On success it checks the user's role against the app type,
 * sets the current user, and may drop local data and ask whether to remember the email. It then
 * posts LoginSuccessEvent on EventBus and saves a credentials hash and the login time. On failure
 * it picks an error message by exception type and manager kind. View calls in the callback check
 * isViewAttached, because the view may detach while the task runs.
 */
package com.cybenia.bakkon.base.ui.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import bolts.Task;

import com.cybenia.bakkon.base.AppType;
import com.cybenia.bakkon.base.ErrorUtils;
import com.cybenia.bakkon.base.R;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.managers.AppPreferences;
import com.cybenia.bakkon.base.managers.BaseApplication;
import com.cybenia.bakkon.base.managers.MD5;
import com.cybenia.bakkon.base.managers.users.InvalidCredentialsException;
import com.cybenia.bakkon.base.managers.users.UserInfo;
import com.cybenia.bakkon.base.managers.users.UserRole;
import com.cybenia.bakkon.base.managers.users.UsersManager;
import com.cybenia.bakkon.base.managers.users.UsersManagerLocal;
import com.cybenia.bakkon.base.managers.users.UsersManagerServer;
import com.cybenia.bakkon.base.model.event.LoginSuccessEvent;
import com.cybenia.bakkon.base.ui.view.BaseMvpPresenter;

import org.greenrobot.eventbus.EventBus;

public class LoginPresenter extends BaseMvpPresenter<LoginView> {

    /**
     * The activity passed in by the fragment; it is used for string resources, starting the call
     * intent and building the AlertDialog.
     */
    private Context context;

    public LoginPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
    }

    @Override
    public void attachView(LoginView view) {
        super.attachView(view);
    }

    public void callManager(){
        // ACTION_CALL places the call directly; any failure, such as a missing call permission or
        // no handler, is only logged.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "+70000000002"));
        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            Log.e(getClass().getName(), ex.getMessage());
        }
    }

    public void login(final UsersManager usersManager, final String email, final String password, String token) {
        // showProgress is called without a check, so login must be called while the view is
        // attached.
        getView().showProgress();
        Task<UserInfo> loginTask = usersManager.login(email, password, token);

        // continueWith runs for both success and failure. Task.UI_THREAD_EXECUTOR runs the block
        // on the main thread, so it can touch views and show the dialog.
        loginTask.continueWith(task -> {
            final AppPreferences appPrefs = BaseApplication.getInstance().getAppPreferences();
            if (isViewAttached()) {
                getView().hideProgress();
            }
            if (!task.isFaulted()) {
                final UserInfo userInfo = task.getResult();
                // On a role mismatch, an error is shown and no user info, preferences or event are
                // stored.
                if (!isAppropriateAppForUserRole(userInfo.getUserRole())) {
                    if (isViewAttached()) {
                        getView().showLoginError(context.getString(R.string.wrong_user_role));
                    }

                } else {
                    BaseApplication.getInstance().setUserInfo(userInfo);
                    // An email that differs from the stored one clears local data first. The
                    // dialog then decides whether the new email and password are saved, and either
                    // button posts LoginSuccessEvent. With the same email, the event is posted at
                    // once.
                    if (!appPrefs.getUserEmail().equals(email)){
                        DatabaseManager.getInstance().dropAllData();
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.information)
                                .setMessage(R.string.remember_email)
                                .setCancelable(false)
                                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        appPrefs.setUserEmail("");
                                        appPrefs.setUserPassword(null);
                                        EventBus.getDefault().post(new LoginSuccessEvent(userInfo));
                                    }
                                })
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        appPrefs.setUserEmail(email);
                                        appPrefs.setUserPassword(password);
                                        EventBus.getDefault().post(new LoginSuccessEvent(userInfo));
                                    }
                                })
                                .create()
                                .show();
                    } else {
                        EventBus.getDefault().post(new LoginSuccessEvent(userInfo));
                    }

                    // The hash covers the trimmed email plus the trimmed password. The login time
                    // saved next is what LoginFragment uses for its seven-day data expiry.
                    String sHash = MD5.getHash(email.trim() + password.trim());

                    appPrefs.setUserCredentialsHash(sHash);
                    appPrefs.setUserLastLogin(System.currentTimeMillis());
                    // Only a server login marks the token as sent; a local login leaves the flag
                    // unchanged.
                    if (usersManager instanceof UsersManagerServer) {
                        appPrefs.setGcmTokenSentToServer(true);
                    }
                }
            } else {
                String message;
                Exception error = task.getError();
                if (error instanceof InvalidCredentialsException) {
                    // The same exception gets an offline-specific message when the check was made
                    // against local data.
                    if (usersManager instanceof UsersManagerLocal) {
                        message = context.getString(R.string.failed_to_log_in_in_offline_mode);
                    } else {
                        message = context.getString(R.string.wrong_email_password);
                    }
                } else {
                    message = ErrorUtils.getErrorMessage(context.getResources(), error);
                }

                if (isViewAttached()) {
                    getView().showLoginError(message);
                }
            }
            // The continuation's result is not used.
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

   /**
    * Only matching pairs pass: a CLIENT app with a CLIENT role, or an ENGINEER app with an
    * ENGINEER role. Any other app type rejects every role.
    */
   private boolean isAppropriateAppForUserRole(UserRole userRole) {
        AppType appType = BaseApplication.getInstance().getAppType();

        return (appType == AppType.CLIENT && userRole == UserRole.CLIENT) ||
                (appType == AppType.ENGINEER && userRole == UserRole.ENGINEER);
    }
}
