/*
 * Checks the client's sync against the test server: a paged first load, incremental later loads,
 * progress reports and failure handling. A failed first sync must store nothing, and a network
 * failure must offer a retry.
 */
package com.cybenia.bakkon.client;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.cybenia.bakkon.base.dao.Device;
import com.cybenia.bakkon.base.database.datasource.DeviceDataSource;
import com.cybenia.bakkon.base.database.datasource.MessageDataSource;
import com.cybenia.bakkon.base.database.rest.UpdateDB;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import bolts.Task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SyncTest extends AppTestBase {

    private Device device(long id) {
        return new DeviceDataSource().getEntity(id);
    }

    @Test
    public void syncLoadsEveryPageThenOnlyWhatChanged() {
        // Page size 1 makes the server send one row per page, so the count of 2 devices holds only
        // if every page is read.
        server.settings().addProperty("page_size", 1);
        MainClient activity = signIn();
        assertEquals(2, new DeviceDataSource().getCursorList(1).getCount());
        assertEquals(1, new MessageDataSource().getCursorAll().getCount());

        JsonObject touched = server.table("devices").get(1L);
        touched.addProperty("model_name", "Kyocera M2040");
        // The second sync asks only for changed rows, which the server picks by update_time.
        // Device 1 is stamped one second ahead so it passes, while device 2's renamed row keeps
        // its time and must not come back.
        touched.addProperty("update_time", System.currentTimeMillis() / 1000 + 1);
        server.table("devices").get(2L).addProperty("model_name", "not sent: unchanged time");
        long firstSync = app.getAppPreferences().getLastUpdateTime();
        activity.findViewById(R.id.butUpdateDb).performClick();
        waitFor("second sync", () -> device(1).getModelName().equals("Kyocera M2040"));
        assertEquals("HP LaserJet 1020", device(2).getModelName());
        assertTrue(app.getAppPreferences().getLastUpdateTime() >= firstSync);
    }

    @Test
    public void progressRisesToOne() throws Exception {
        signIn();
        UpdateDB updateDB = new UpdateDB();
        List<Float> progress = new ArrayList<>();
        updateDB.getProgress().addListener(progress::add);
        Task<Void> task = updateDB.update();
        task.waitForCompletion();
        // The last value must be exactly 1, and the loop fails on any value below the one before
        // it.
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
        for (int i = 1; i < progress.size(); i++) assertTrue(progress.get(i) >= progress.get(i - 1));
    }

    private String dialogMessage() {
        TextView message = ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing() ? null
                : (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Gives an empty string when no dialog shows or the dialog has no message view, so the
        // waits keep polling instead of failing.
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void aFailedSyncStoresNothing() {
        // A JSON object in place of a work's name makes the first sync fail. After that no device
        // may be stored and the last update time must still be 0.
        server.table("works").get(1L).add("name", new JsonObject());
        pressLogin(CLIENT, PASSWORD);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor("sync error", () -> dialogMessage().startsWith("Неизвестная ошибка\nУспешных обновлений ещё не было"));
        assertEquals(0, new DeviceDataSource().getCursorList(1).getCount());
        assertEquals(0, app.getAppPreferences().getLastUpdateTime());
    }

    @Test
    public void failedSyncOffersRetryAndTellsTheLastUpdate() throws Exception {
        MainClient activity = signIn();
        server.stop();
        activity.findViewById(R.id.butUpdateDb).performClick();
        waitFor("error dialog", () -> dialogMessage().startsWith("Ошибка сети\nПоследнее успешное обновление: "));

        // The port comes from the app's base URL, so the retry reaches the restarted server.
        server.start(URI.create(BuildConfig.SERVER_BASE_URL).getPort());
        server.table("devices").get(2L).addProperty("update_time", System.currentTimeMillis() / 1000 + 1);
        server.table("devices").get(2L).addProperty("model_name", "HP LaserJet Pro");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor("sync after retry", () -> device(2).getModelName().equals("HP LaserJet Pro"));
        // Runs what is still queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
