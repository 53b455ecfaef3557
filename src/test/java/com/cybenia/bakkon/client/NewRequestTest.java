package com.cybenia.bakkon.client;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cybenia.bakkon.base.database.datasource.RequestDataSource;
import com.cybenia.bakkon.base.database.datasource.RequestDefectDataSource;
import com.cybenia.bakkon.base.ui.request.defect.DefectEditDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewRequestTest extends AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void files() throws Exception {
        // dir must be set before the provider is registered and queried.
        FilesProvider.dir = folder.getRoot();
        Files.copy(Paths.get("stubs/server/assets/uploads/device1.png"), folder.getRoot().toPath().resolve("photo.png"));
        try (RandomAccessFile video = new RandomAccessFile(folder.newFile("big.mp4"), "rw")) {
            // A sparse file of 5000001 bytes, just past 5,000,000, which the app refuses as a
            // video over 5 MB.
            video.setLength(5000001L);
        }
        // Registers the provider under the authority "files" used by the URIs in pick.
        Robolectric.setupContentProvider(FilesProvider.class, "files");
    }

    /**
     * Reaches the defects fragment through the status dialog's request button on device 1's card.
     */
    private MainClient openNewRequest() {
        MainClient activity = openDeviceCard();
        activity.findViewById(R.id.tvStatusButton).performClick();
        waitFor("status dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.butRequest) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.butRequest).performClick();
        waitForFragment(activity, "TAG_DEFECTS_FRAGMENT");
        return activity;
    }

    /** Picks the file NAME through the app's chooser and returns the picker intent it offered. */
    private Intent pick(MainClient activity, String name) {
        activity.findViewById(R.id.butAddFoto).performClick();
        // Taking the next started-for-result activity consumes it, so each pick answers the
        // chooser that its own click started.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/" + name)));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void requestWithADefectAndAPhotoReachesTheServer() {
        MainClient activity = openNewRequest();
        tapRow(activity, "Полосы при печати");
        waitFor("defect dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.etComment) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etComment)).setText("по всей ширине");
        ShadowDialog.getLatestDialog().findViewById(R.id.butOk).performClick();
        // The checkbox is a sibling of the defect's label, so it is found through the label's
        // parent view.
        assertTrue(((CheckBox) ((View) waitForText(activity, "Полосы при печати").getParent()).findViewById(R.id.chkDefect)).isChecked());
        // A cancelled edit keeps the comment that OK gave.
        tapRow(activity, "Полосы при печати");
        waitFor("defect dialog", () -> ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etComment)).setText("B");
        // Cancel discards the edited text "B", and the server later receives the comment given
        // with OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.butCancel).performClick();

        pick(activity, "photo.png");
        activity.findViewById(R.id.butRequest).performClick();
        // The new request is id 4 on the server. The wait ends once it is stored, and the app then
        // returns to the device card.
        waitFor("request on the server", () -> server.table("requests").containsKey(4L));
        waitForFragment(activity, "TAG_DEVICE_CLIENT_INFO_FRAGMENT");

        // The new defect row (id 2) carries defect 2 and the comment. The new asset (id 2) has
        // type 1.
        JsonObject defect = server.table("request_defects").get(2L);
        assertEquals(2, defect.get("defect_id").getAsInt());
        assertEquals("по всей ширине", defect.get("comment").getAsString());
        JsonObject asset = server.table("assets").get(2L);
        assertEquals(1, asset.get("type").getAsInt());
        assertEquals(1, new RequestDataSource().getEntity(4L).getStatusId().intValue());
        assertEquals("по всей ширине", new RequestDefectDataSource().getDefects(4).get(0).comment);
    }

    @Test
    public void defectDialogRecreatedByTheSystemCloses() {
        MainClient activity = openNewRequest();
        tapRow(activity, "Полосы при печати");
        waitFor("defect dialog", () -> ShadowDialog.getLatestDialog().isShowing());
        // recreate rebuilds the activity, and the wait passes only once no DefectEditDialog
        // fragment remains.
        MainClient recreated = recreate();
        waitFor("dialog closed", () -> recreated.getSupportFragmentManager().getFragments().stream()
                .noneMatch(fragment -> fragment instanceof DefectEditDialog));
    }

    @Test
    public void bigVideoAndUnreadableFilesAreRefused() {
        MainClient activity = openNewRequest();
        ComponentName videos = new ComponentName("com.example.videos", "com.example.videos.Pick");
        IntentFilter filter = IntentFilter.create(Intent.ACTION_GET_CONTENT, "video/*");
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(videos);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(videos, filter);
        Intent picker = pick(activity, "big.mp4");
        assertEquals(1, app.getPackageManager().queryIntentActivities(picker, 0).size());
        assertEquals("Видео больше 5 МБ", ShadowToast.getTextOfLatestToast());
        // missing.png has no file behind it, and photo.txt gets no type from the provider. Both
        // produce the same "Не удалось открыть файл" toast.
        pick(activity, "missing.png");
        assertEquals("Не удалось открыть файл", ShadowToast.getTextOfLatestToast());
        pick(activity, "photo.txt");
        assertEquals("Не удалось открыть файл", ShadowToast.getTextOfLatestToast());
    }
}
