package com.cybenia.bakkon.client;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.cybenia.stub.RestServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
    private final List<ActivityController<?>> activities = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        URI uri = URI.create(BuildConfig.SERVER_BASE_URL);
        assertEquals("build with -Dserver.base.url=http://127.0.0.1:PORT", "127.0.0.1", uri.getHost());
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/sample-data.json"), StandardCharsets.UTF_8)) {
            server = new RestServer(reader, new File("stubs/server/assets"));
        }
        server.start(uri.getPort());
        app = (ClientApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws Exception {
        for (ActivityController<?> controller : activities) {
            controller.pause().stop().destroy();
        }
        server.stop();
        // The next test's application registers its subscribers anew.
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
    }

    /** Launches MainClient from the launcher intent, as the host does. */
    protected MainClient launch(Intent extras) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) intent.putExtras(extras);
        ActivityController<MainClient> controller = Robolectric.buildActivity(MainClient.class, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /**
     * Lets the main looper and the app's background work run until the condition holds; services
     * the app starts are created and started as the host does.
     */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            runStartedServices();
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

    @SuppressWarnings("unchecked")
    protected void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Service service = Robolectric.buildService(type, intent).create().get();
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                        new ComponentName(app, type), service.onBind(intent));
                service.onStartCommand(intent, 0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }
}
