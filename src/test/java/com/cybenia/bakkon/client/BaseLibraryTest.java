/*
 * Runs the base library's update calls against the stub server and checks the server's tables and
 * the local data sources after each call. Each update returns a bolts Task, and await blocks on it
 * and rethrows its error, so a failed server call fails the test. The first test walks request 2
 * through arrival, works, counters, device status and finish in that order, since each step's
 * assertions read the state the previous step left. The other tests cover counters on device 1,
 * closing by phone, and the new-device dialog's field check.
 */
package com.cybenia.bakkon.client;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.cybenia.bakkon.base.dao.Device;
import com.cybenia.bakkon.base.dao.DeviceCounter;
import com.cybenia.bakkon.base.dao.Request;
import com.cybenia.bakkon.base.dao.RequestWork;
import com.cybenia.bakkon.base.database.datasource.AssetDataSource;
import com.cybenia.bakkon.base.database.datasource.DeviceCounterDataSource;
import com.cybenia.bakkon.base.database.datasource.RequestDataSource;
import com.cybenia.bakkon.base.database.datasource.RequestWorkDataSource;
import com.cybenia.bakkon.base.database.rest.update.UpdateDevice;
import com.cybenia.bakkon.base.database.rest.update.UpdateRequest;
import com.cybenia.bakkon.base.database.rest.update.UpdateRequestWork;
import com.cybenia.bakkon.base.model.DeviceCounterModel;
import com.cybenia.bakkon.base.ui.device.DeviceNewDialog;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bolts.Task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The base library's calls that the engineer app makes, against the same server. */
public class BaseLibraryTest extends AppTestBase {

    /**
     * waitForCompletion returns for faulted tasks too, so without this check a failed call would
     * surface only as a later, unrelated assertion.
     */
    private static void await(Task<?> task) throws Exception {
        task.waitForCompletion();
        if (task.isFaulted()) throw task.getError();
    }

    @Test
    public void requestGoesThroughItsStepsToFinished() throws Exception {
        signIn();
        UpdateRequest update = new UpdateRequest();
        await(update.setArrived(2));
        JsonObject request = server.table("requests").get(2L);
        assertEquals(3, request.get("status_id").getAsInt());
        assertTrue(request.has("in_fact_start"));

        // The new work "смазка" is joined after the request's existing work with ", ", giving
        // "Чистка, смазка". The request's local step then reads 12.
        await(update.toStateWorksSet(2, Collections.singletonList(new RequestWork(null, 2L, 1L, "смазка"))));
        assertEquals("Чистка, смазка", new RequestWorkDataSource().getWorks(2));
        assertEquals(12, new RequestDataSource().getEntity(2L).getStep().intValue());

        DeviceCounter counter = new DeviceCounter();
        counter.setDeviceId(2L);
        counter.setKey(1L);
        counter.setValue(500L);
        DeviceCounterModel counters = new DeviceCounterModel();
        counters.counters = Collections.singletonList(counter);
        // Device 2's counter value 500 is kept locally, and the server's step for request 2 moves
        // on to 13.
        await(update.toStateCountersSet(2, 2, counters));
        assertEquals(500L, new DeviceCounterDataSource().getCounters(2).get(0).getValue().longValue());
        assertEquals(13, server.table("requests").get(2L).get("step").getAsInt());

        // Setting device 2's status to 1 is written to the devices table and moves the request's
        // step to 14.
        await(update.toStateDeviceStatusSet(2, 1));
        assertEquals(1, server.table("devices").get(2L).get("status_id").getAsInt());
        assertEquals(14, server.table("requests").get(2L).get("step").getAsInt());

        // Finishing sets status 4 and fills in the actual finish time on the local copy of the
        // request.
        await(update.finishRequest(2));
        Request finished = new RequestDataSource().getEntity(2L);
        assertEquals(4, finished.getStatusId().intValue());
        assertTrue(finished.getInFactFinish() != null);

        // Deleting the work by its id removes it from the server's request_works table and leaves
        // no works in the local list for request 2.
        long workId = new RequestWorkDataSource().getWorksList(2).get(0).getId();
        await(new UpdateRequestWork().delete(workId));
        assertFalse(server.table("request_works").containsKey(workId));
        assertEquals(0, new RequestWorkDataSource().getWorksList(2).size());
    }

    @Test
    public void newCountersKeepTheDevicePhoto() throws Exception {
        signIn();
        // A counter for device 1 with value 12000. The assertion checks that after the counters
        // are added, device 1's first asset still points at its existing photo.
        DeviceCounter counter = new DeviceCounter(null, 1L, null, 1L, 12000L, null);
        DeviceCounterModel counters = new DeviceCounterModel();
        counters.counters = Collections.singletonList(counter);
        await(new UpdateDevice().addCounters(1, counters));
        assertEquals("/uploads/device1.png", new AssetDataSource().getFirstAssetOfDevice(1).getUrl());
    }

    @Test
    public void closeByPhoneAddsItsWorkAndCloses() throws Exception {
        signIn();
        // Closing by phone sets status 4 on the server and records a work whose text is "Закрыто
        // по телефону, " followed by the given note.
        await(new UpdateRequest().closeByPhone(2, 1, "перезагрузили"));
        assertEquals(4, server.table("requests").get(2L).get("status_id").getAsInt());
        assertEquals("Закрыто по телефону, перезагрузили", new RequestWorkDataSource().getWorks(2));
    }

    @Test
    public void newDeviceDialogNeedsAModel() {
        FragmentActivity activity = launch(null);
        List<Device> created = new ArrayList<>();
        // The listener collects every device the dialog reports, so an empty list shows that a
        // refused OK produced nothing.
        DeviceNewDialog dialog = DeviceNewDialog.newInstance(new Device(), (device, buttonId) -> created.add(device));
        dialog.show(activity.getSupportFragmentManager(), "new");
        waitFor("dialog", () -> dialog.getView() != null);
        // With the model field empty, OK puts the error "Заполните поле" on that field and reports
        // no device.
        dialog.getView().findViewById(R.id.butOk).performClick();
        assertEquals("Заполните поле", ((EditText) dialog.getView().findViewById(R.id.etModel)).getError().toString());
        assertTrue(created.isEmpty());

        ((EditText) dialog.getView().findViewById(R.id.etModel)).setText(" Ricoh SP 150 ");
        ((EditText) dialog.getView().findViewById(R.id.etSerial)).setText("SN9");
        // The reported device has its model trimmed of surrounding spaces, its serial as typed,
        // and a null id.
        dialog.getView().findViewById(R.id.butOk).performClick();
        assertEquals("Ricoh SP 150", created.get(0).getModelName());
        assertEquals("SN9", created.get(0).getSerial());
        assertNull(created.get(0).getId());
    }
}
