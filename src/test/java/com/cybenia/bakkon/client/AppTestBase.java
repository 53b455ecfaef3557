package com.cybenia.bakkon.client;

import android.app.Service;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybenia.bakkon.base.ui.view.BaseMainActivity;

import com.cybenia.stub.RestServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the REST stand-in, started on the port of
 * BuildConfig.SERVER_BASE_URL (the build setting server.base.url) for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected RestServer server;
    protected ClientApplication app;
    /**
     * Every activity a test starts, so stopServer can tear them all down.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        URI uri = URI.create(BuildConfig.SERVER_BASE_URL);
        // The server runs on this machine, so the app's base URL must point at 127.0.0.1.
        assertEquals("build with -Dserver.base.url=http://127.0.0.1:PORT", "127.0.0.1", uri.getHost());
        // Sample data and asset files are read relative to the working directory.
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/sample-data.json"), StandardCharsets.UTF_8)) {
            server = new RestServer(reader, new File("stubs/server/assets"));
        }
        server.start(uri.getPort());
        app = (ClientApplication) RuntimeEnvironment.getApplication();
        // Android grants the manifest's permissions at install for the app's target (22).
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // As on a device, unbinding a service does not call the connection's onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    @After
    public void stopServer() throws Exception {
        try {
            for (ActivityController<?> controller : activities) {
                // Destroying each activity lets its fragments unregister from EventBus before the
                // bus is reset.
                controller.pause().stop().destroy();
            }
        } finally {
            // In finally so the port is freed and the bus reset even when an activity's teardown
            // throws.
            server.stop();
            resetEventBus();
        }
    }

    /** Lets the next application register its subscribers anew. */
    protected static void resetEventBus() throws Exception {
        // EventBus keeps its default instance in this private static field; clearing it makes
        // getDefault() build a new bus.
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
    }

    /** Launches MainClient from the launcher intent, as the host does. */
    protected MainClient launch(Intent extras) {
        // The launcher intent gives the app the same action and category as a real launch.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) intent.putExtras(extras);
        return start(intent);
    }

    /** Starts a new MainClient with the given intent, as the host does. */
    protected MainClient start(Intent intent) {
        // setup() drives the activity through create, start, post-create, resume and visible.
        ActivityController<MainClient> controller = Robolectric.buildActivity(MainClient.class, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /** Recreates the running MainClient, as the host does after a configuration change. */
    @SuppressWarnings("unchecked")
    protected MainClient recreate() {
        // Takes the newest activity; fails if none was started.
        return ((ActivityController<MainClient>) activities.get(activities.size() - 1)).recreate().get();
    }

    /** Hands an intent to the running MainClient, as the host does for a single-top activity. */
    @SuppressWarnings("unchecked")
    protected void deliver(Intent intent) {
        ((ActivityController<MainClient>) activities.get(activities.size() - 1)).newIntent(intent);
    }

    /**
     * Lets the main looper and the app's background work run until the condition holds; services
     * the app starts are created and started as the host does.
     */
    protected void waitFor(String what, BooleanSupplier condition) {
        // The whole wait is limited to 20 s of wall-clock time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            // Started services are run before each step, so work they post is picked up in the
            // same loop.
            runStartedServices();
            // One main-looper task per pass, so the condition is checked between tasks; when idle,
            // sleeping 10 ms lets background threads progress.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    protected static final String CLIENT = "client@romashka.example";
    protected static final String PASSWORD = "secret";

    /** Launches the app with the login and password handed in and presses the login button. */
    protected MainClient pressLogin(String login, String password) {
        Intent extras = new Intent();
        extras.putExtra(BaseMainActivity.EXTRA_LOGIN, login);
        extras.putExtra(BaseMainActivity.EXTRA_PASSWORD, password);
        MainClient activity = launch(extras);
        // The login button appears only after startup work, so wait for it before clicking.
        waitFor("login screen", () -> activity.findViewById(R.id.butLogin) != null);
        activity.findViewById(R.id.butLogin).performClick();
        return activity;
    }

    /** Signs the client in online, lets the app remember the e-mail and waits for the first sync. */
    protected MainClient signIn() {
        MainClient activity = pressLogin(CLIENT, PASSWORD);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForSync();
        return activity;
    }

    protected void waitForSync() {
        // Sync counts as done once a last-update time is stored and the main looper has nothing
        // queued.
        waitFor("sync", () -> app.getAppPreferences().getLastUpdateTime() > 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Waits for the latest dialog to show and presses one of its buttons. */
    protected void clickDialogButton(int which) {
        // Only an AlertDialog satisfies the wait; other dialogs, such as progress, do not.
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        click((AlertDialog) ShadowDialog.getLatestDialog(), which);
    }

    protected void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Returns only once the dialog has closed.
        waitFor("dialog closed", () -> !dialog.isShowing());
    }

    /** Waits for a shown dialog with the given text. */
    protected AlertDialog waitForDialog(String text) {
        waitFor(text, () -> shownDialog(text) != null);
        // Looked up again because the wait's lambda cannot hand back what it found.
        return shownDialog(text);
    }

    private static AlertDialog shownDialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && findText(dialog.getWindow().getDecorView(), text) != null) return (AlertDialog) dialog;
        }
        return null;
    }

    /** The shown view whose text contains the given text, or null. */
    protected static View findText(View view, String text) {
        // Hidden views and their children are skipped; the search is depth first by substring, and
        // the first match wins.
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected View waitForText(Activity activity, String text) {
        waitFor(text, () -> findText(activity.getWindow().getDecorView(), text) != null);
        return findText(activity.getWindow().getDecorView(), text);
    }

    protected Fragment waitForFragment(MainClient activity, String tag) {
        waitFor(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).isResumed());
        // The fragment must be resumed, not just added.
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the list row that shows the given text. */
    protected void tapRow(Activity activity, String text) {
        // Climbs to the direct child of the RecyclerView, the row view that holds the click
        // listener.
        View view = waitForText(activity, text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        view.performClick();
    }

    /** Signs in and opens the card of device 1 from the device list. */
    protected MainClient openDeviceCard() {
        MainClient activity = signIn();
        activity.findViewById(R.id.butDevice).performClick();
        tapRow(activity, "Kyocera FS-1040");
        waitForFragment(activity, "TAG_DEVICE_CLIENT_INFO_FRAGMENT");
        return activity;
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @SuppressWarnings("unchecked")
    protected void runStartedServices() {
        Intent intent;
        // Drains every queued start, including ones queued by services started in this loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                // The service class must be on the test classpath, or the test fails.
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                ServiceController<? extends Service> controller = Robolectric.buildService(type, intent);
                ComponentName name = new ComponentName(app, type);
                IBinder binder = controller.get().onBind(intent);
                // Later bindService calls for this service receive this binder.
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type), name, binder);
                // connections bound without auto-create are connected again to the new service
                for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
                    if (binder != null) connection.onServiceConnected(name, binder);
                }
                Service service = controller.create().get();
                // Every start passes flags 0 and startId 1.
                service.onStartCommand(intent, 0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }
}
