/*
 * Launches MainClient from the package's launch intent under Robolectric with native graphics,
 * after granting the permissions the manifest requests, and can pass a login from system
 * properties. A loop then runs started services and main-looper work until the tvVersion view
 * exists or 30 seconds pass. After that the decor view is drawn into target/screenshot.png and the
 * visible texts of its tree are printed.
 */
package com.cybenia.bakkon.client;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybenia.bakkon.base.ui.view.BaseMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the program (start.sh): ClientApplication and MainClient in their host, Robolectric,
 * run until the first screen is up; then a screenshot and the screen's texts. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Android grants the manifest's permissions at install for the app's target (22).
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Run with -Dlogin (and -Dpassword) to pass credentials. Without a login no extras are
        // added; a login without -Dpassword sends an empty password.
        String login = System.getProperty("login", "");
        if (!login.isEmpty()) {
            intent.putExtra(BaseMainActivity.EXTRA_LOGIN, login);
            intent.putExtra(BaseMainActivity.EXTRA_PASSWORD, System.getProperty("password", ""));
        }
        // setup() takes the activity through create, start, resume and becoming visible before the
        // loop begins.
        MainClient activity = Robolectric.buildActivity(MainClient.class, intent).setup().get();
        long end = System.currentTimeMillis() + 30000;
        // The host runs the services the app starts (here the push token's registration).
        while (activity.findViewById(R.id.tvVersion) == null && System.currentTimeMillis() < end) {
            // One queued service per pass is built as RegistrationIntentService, whatever
            // component the intent names, and given one start command.
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(com.cybenia.bakkon.base.gcm.RegistrationIntentService.class, service)
                        .create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A timeout also falls through to here, so the screenshot then shows whatever screen was
        // reached.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped with its whole subtree, and texts print depth-first
        // in child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
