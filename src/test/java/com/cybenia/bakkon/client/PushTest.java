/*
 * Checks how the client handles GCM pushes under Robolectric. push() delivers a push by starting
 * BakkonGcmListenerService with the push's extras, which the stub GcmListenerService splits into
 * the sender and a data bundle, and then runs the started services. notificationIntents() reads
 * the intents saved in the PendingIntent of notification 1, which the tests deliver or start in
 * place of a tap.
 */
package com.cybenia.bakkon.client;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.cybenia.bakkon.base.database.datasource.DeviceDataSource;
import com.cybenia.bakkon.base.gcm.BakkonGcmListenerService;
import com.cybenia.bakkon.base.gcm.BakkonIDListenerService;

import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

    private void push(String action, String message) {
        app.startService(new Intent(app, BakkonGcmListenerService.class).putExtra("from", "/topics/global")
                .putExtra("action", action).putExtra("message_id", "1")
                .putExtra("title", "Заявка 1 выполнена").putExtra("message", message));
        // Robolectric only records startService, so nothing is handled until this call runs the
        // queued services.
        runStartedServices();
    }

    private Intent[] notificationIntents() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntents();
    }

    @Test
    public void messageOpensItsRequest() {
        MainClient activity = signIn();
        tapRow(activity, "Заявка 1 выполнена");
        waitForFragment(activity, "TAG_REQUEST_INFO_FRAGMENT");
        waitForText(activity, "Заявка № 1");
    }

    @Test
    public void pushWithAction9DropsAllData() {
        signIn();
        push("9", "Оцените работу");
        // An empty device cursor is taken as proof that action 9 dropped the stored data.
        waitFor("data dropped", () -> new DeviceDataSource().getCursorList(1).getCount() == 0);
    }

    @Test
    public void otherPushSyncsAndItsNotificationMarksTheMessageRead() {
        signIn();
        long firstSync = app.getAppPreferences().getLastUpdateTime();
        server.table("devices").get(2L).addProperty("model_name", "HP LaserJet Pro");
        // An update_time past the first sync lets the sync started by a push of action 1 fetch
        // device 2's new model name.
        server.table("devices").get(2L).addProperty("update_time", firstSync + 1);
        push("1", "Оцените работу");
        waitFor("sync", () -> new DeviceDataSource().getEntity(2L).getModelName().equals("HP LaserJet Pro"));

        deliver(notificationIntents()[1]);
        click(waitForDialog("Оцените работу"), DialogInterface.BUTTON_POSITIVE);
        // The server's message row gets is_viewed only when the app reports the message read, so
        // this waits for that call.
        waitFor("message read", () -> server.table("messages").get(1L).has("is_viewed"));
        assertEquals(1, server.table("messages").get(1L).get("is_viewed").getAsInt());
    }

    @Test
    public void notificationTappedWithTheAppClosedShowsTheLatestMessage() {
        // There is no signIn, so the pushes and the tap happen with no activity of the app
        // running.
        push("1", "Оцените работу");
        push("1", "Заявка закрыта");
        start(notificationIntents()[1]);
        waitForDialog("Заявка закрыта");
    }

    @Test
    public void tokenRefreshSendsTheNewTokenToTheServer() {
        signIn();
        String oldToken = app.getAppPreferences().getGcmToken();
        app.startService(new Intent(app, BakkonIDListenerService.class));
        waitFor("new token on the server", () -> !oldToken.equals(app.getAppPreferences().getGcmToken())
                && server.table("users").get(1L).get("push_token").getAsString().equals(app.getAppPreferences().getGcmToken()));
    }
}
