/*
 * Hosts the app's fragments in one container and drives startup. onCreate restores the result
 * store, registers on the EventBus and calls initGcm, which either starts token registration or
 * posts GcmTokenEven at once. That event shows the login fragment, and LoginSuccessEvent swaps it
 * for the menu and starts UpdaterService. Other bus events show the upgrade or unauthorized
 * dialog, restart updates or drop all data. Notification intents reaching onCreate or onNewIntent
 * open a dialog that can mark the message as read. Subclasses supply the menu through
 * startMenuFragment.
 */
package com.cybenia.bakkon.base.ui.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import bolts.Task;

import com.cybenia.bakkon.base.R;
import com.cybenia.bakkon.base.Utility;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.rest.GlobalErrorHandler;
import com.cybenia.bakkon.base.database.rest.UpdaterService;
import com.cybenia.bakkon.base.database.rest.update.UpdateMessages;
import com.cybenia.bakkon.base.gcm.GcmUtils;
import com.cybenia.bakkon.base.gcm.RegistrationIntentService;
import com.cybenia.bakkon.base.managers.BaseApplication;
import com.cybenia.bakkon.base.model.event.GcmNotification;
import com.cybenia.bakkon.base.model.event.GcmTokenEven;
import com.cybenia.bakkon.base.model.event.LoadMessagesEvent;
import com.cybenia.bakkon.base.model.event.LoginSuccessEvent;
import com.cybenia.bakkon.base.model.event.NeedTruncateEvent;
import com.cybenia.bakkon.base.model.event.NeedUpdateEvent;
import com.cybenia.bakkon.base.model.event.UnauthorizedEvent;
import com.cybenia.bakkon.base.model.event.UpgradeRequiredEvent;
import com.cybenia.bakkon.base.ui.login.LoginFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseMainActivity extends BaseMvpActivity<MainView, MainPresenter> implements MainView{
    public final static String TAG = "BaseMainActivity";

    /**
     * Bundle key under which fragmentResultStore is saved in onSaveInstanceState and read back in
     * onCreate.
     */
    public final static String KEY_RESULT_STORE = "resultStore";

    /**
     * Back-stack name that clearStackToMenu pops to. The menu transaction must be added to the
     * back stack under this name, for example through startFragment(fragment, MENU_FRAGMENT_TAG),
     * or that pop finds no entry and does nothing.
     */
    public static final String MENU_FRAGMENT_TAG = "MenuFragment";

    /**
     * Intent action that checkPushIntent looks for; such an intent must carry a serializable
     * GcmNotification under EXTRA_NOTIFICATION.
     */
    public static final String ACTION_SHOW_NOTIFICATION = "com.cybenia.bakkon.SHOW_NOTIFICATION";

    public static final String EXTRA_NOTIFICATION = "com.cybenia.bakkon.NOTIFICATION";


    /**
     * Optional launch extras, read in onCreate and passed to LoginFragment.newInstance to prefill
     * the form; they are null when absent.
     */
    public static final String EXTRA_LOGIN = "login";

    public static final String EXTRA_PASSWORD = "password";

    private String fillLogin;

    private String fillPassword;

    /**
     * Holds the upgrade or unauthorized dialog. showUnauthorizedDialog only builds a dialog while
     * this is null, so once either dialog has been assigned here, later unauthorized events show
     * nothing.
     */
    private AlertDialog alertDialog;

    /**
     * Created or restored in onCreate and written out in onSaveInstanceState, so stored results
     * outlive activity recreation.
     */
    private FragmentResultStore fragmentResultStore;


    @NonNull
    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    /**
     * Called on LoginSuccessEvent after the login fragment is removed; the subclass puts its menu
     * fragment into the container here.
     */
    public abstract void startMenuFragment();


    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With one back-stack entry or none, popping would leave the container empty, so the user
        // is asked instead and Yes finishes the activity.
        if (fragmentManager.getBackStackEntryCount() <= 1) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.information)
                    .setMessage(R.string.to_exit)
                    .setNegativeButton(R.string.no, null)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    }).create().show();

        } else {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Uses tag both as the fragment tag and as the back-stack name, which lets clearStackToMenu
     * find the menu entry by name.
     */
    public void startFragment(Fragment fragment, String tag) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The store is set before super.onCreate because that call recreates saved fragments,
        // which may reach it through getFragmentResultStore.
        if (savedInstanceState != null) {
            fragmentResultStore = savedInstanceState.getParcelable(KEY_RESULT_STORE);
        } else {
            fragmentResultStore = new FragmentResultStore();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Intent intent = getIntent();
        fillLogin = intent.getStringExtra(EXTRA_LOGIN);
        fillPassword = intent.getStringExtra(EXTRA_PASSWORD);

        Log.d(TAG, "onCreate: "  +  intent.toString());

        // Registration has to come before initGcm, because initGcm may post GcmTokenEven straight
        // away and an unregistered activity would miss it; onDestroy unregisters.
        EventBus.getDefault().register(this);

        initGcm();
        // Started anew from a notification, it is shown as onNewIntent shows it; not again after a
        // recreation.
        if (savedInstanceState == null) {
            checkPushIntent(intent);
        }
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: "  +  intent.toString());
        checkPushIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_RESULT_STORE, fragmentResultStore);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only intents carrying ACTION_SHOW_NOTIFICATION are handled; any other launch or new intent
     * is ignored here.
     */
    private void checkPushIntent(Intent intent) {
        if (ACTION_SHOW_NOTIFICATION.equals(intent.getAction())) {
            GcmNotification notification = (GcmNotification) intent.getSerializableExtra(EXTRA_NOTIFICATION);
            showNotification(notification);
        }
    }

    public FragmentResultStore getFragmentResultStore() {
        return fragmentResultStore;
    }

    /**
     * Token ready: hides the token progress and empties the back stack. The login fragment is then
     * added only if no fragment with its tag exists, and it is added without a back-stack entry,
     * so clearStack and the back key leave it in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GcmTokenEven event) {
        hideProgress();
        clearStack();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment loginFragment = fragmentManager.findFragmentByTag("TAG_LOGINFRAGMENT");
        if (loginFragment == null) {
            loginFragment = LoginFragment.newInstance(fillLogin, fillPassword);
            fragmentManager.beginTransaction()
                    .add(R.id.fragmentContainer, loginFragment, "TAG_LOGINFRAGMENT")
                    .commit();
        }
    }

    /**
     * Removes the login fragment if present, attaches the update observer, lets the subclass show
     * the menu, closes the keyboard and starts UpdaterService.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment loginFragment = fragmentManager.findFragmentByTag("TAG_LOGINFRAGMENT");
        if (loginFragment != null)
            fragmentManager.beginTransaction().remove(loginFragment).commit();

        addUpdaterStateObserver();
        startMenuFragment();
        Utility.hideKeyboard(this);
        startUpdaterService();
    }

    /**
     * The headless observer fragment is looked up by its tag first, so repeated logins never add a
     * second one.
     */
    private void addUpdaterStateObserver() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag("UpdaterSOF") == null) {
            fm.beginTransaction().add(new UpdaterStateObserverFragment(), "UpdaterSOF").commit();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpgradeRequiredEvent event) {
        showUpgradeRequiredDialog();
    }

    /**
     * Yes dismisses the dialog, pops back to the menu entry and starts UpdaterService; No only
     * closes it. Each call replaces whatever dialog alertDialog held.
     */
    public void showUpgradeRequiredDialog() {

        alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.information)
                .setMessage(R.string.upgrade_require)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        alertDialog.dismiss();
                        clearStackToMenu();
                        startUpdaterService();
                    }
                })
                .create();
        alertDialog.show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NeedUpdateEvent event) {
        startUpdaterService();
    }


    /**
     * Runs on the main thread because of ThreadMode.MAIN, so the whole drop happens on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NeedTruncateEvent event) {
        DatabaseManager.getInstance().dropAllData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UnauthorizedEvent event) {
        showUnauthorizedDialog();
    }

    public void showUnauthorizedDialog() {

        if(alertDialog == null){
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.information)
                .setMessage(R.string.unauthorized)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(getBaseContext().getPackageName());
                        // Relaunches the app's entry activity in a fresh task, so the login
                        // screen shows.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                })
                .create();
        alertDialog.show();
        }

    }


    private void startUpdaterService() {
        startService(new Intent(this, UpdaterService.class));
    }

    /**
     * Flag 0 pops every entry above the one named MENU_FRAGMENT_TAG and keeps that entry. For
     * entries [menu, list, detail] it leaves [menu], and it does nothing when no entry has that
     * name.
     */
    public void clearStackToMenu() {
        getSupportFragmentManager().popBackStack(MENU_FRAGMENT_TAG, 0);
    }

    /**
     * Pops from the first entry inclusive, so the back stack ends empty. For entries with ids 3, 5
     * and 8 it pops to id 3 inclusive and removes all three. Fragments added without a back-stack
     * entry, such as the login fragment, stay.
     */
    public void clearStack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            final int entryId = fm.getBackStackEntryAt(0).getId();

            fm.popBackStack(entryId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Unlike checkOnline, this always shows the R.string.check_internet toast when offline and
     * returns the same online flag.
     */
    public boolean checkIsOnline() {
        boolean result = Utility.isOnline();
        if (!result)
            Toast.makeText(this, R.string.check_internet, Toast.LENGTH_LONG).show();
        return result;
    }


    /**
     * Get token when app is started
     */
    protected void initGcm() {
        // Without a stored token it shows a progress dialog and starts RegistrationIntentService
        // only if Play Services is usable. When checkPlayServices returns false, no service starts
        // and the progress dialog stays up. With a token, GcmTokenEven is posted directly.
        if (!GcmUtils.haveGcmToken()) {
            showProgress(getString(R.string.getting_the_token));
            if (checkPlayServices()) {
                Intent intent = new Intent(BaseApplication.getInstance(), RegistrationIntentService.class);
                startService(intent);
            }
        } else {
            EventBus.getDefault().post(new GcmTokenEven());
        }
    }

    /**
     * Does nothing while the activity is finishing. OK marks the message as read on the server
     * only when messageId is above -1 and the user is authenticated. Errors go to
     * GlobalErrorHandler, and on success LoadMessagesEvent is posted on the UI thread so message
     * lists reload.
     */
    public void showNotification(final GcmNotification notification) {
        if (!isFinishing()) {
            final AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(notification.title)
                    .setMessage(notification.message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            boolean isAuthenticated = BaseApplication.getInstance().getUserInfo().isAuthenticated();
                            final long messageId = notification.messageId;
                            if (messageId > -1L && isAuthenticated) {
                                UpdateMessages update = new UpdateMessages();
                                Task<Void> task = update.markAsRead(messageId);
                                GlobalErrorHandler.attachHandler(task);
                                task.onSuccess(task1 -> {
                                    EventBus.getDefault().post(new LoadMessagesEvent());
                                    return null;
                                }, Task.UI_THREAD_EXECUTOR);
                            }
                            dialog.dismiss();
                        }
                    }).create();
            alertDialog.show();
        }
    }



    /**
     * Request code given to the Play Services error dialog and matched in onActivityResult.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever resultCode the resolution dialog returns, this opens the Play Services store
        // page. If starting the market-scheme intent throws, for example when no store app handles
        // it, it falls back to the web page.
        if (requestCode == PLAY_SERVICES_RESOLUTION_REQUEST) {
            try {
                startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE)));
            } catch (Exception ex) {
                Log.e(getClass().getName(), ex.getMessage());
                startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.gms&hl=ru")));
            }
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. A user-resolvable error shows Google's error
     * dialog, whose result comes back to onActivityResult; any other error finishes the activity.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        boolean result = false;
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("", "This device is not supported.");
                finish();
            }
        } else {
            result = true;
        }
        return result;
    }


}
