/*
 * Drives the device card's status dialog and checks the results on the stub server. chooseStatus
 * opens the dialog from the status button, waits for its radio group, and then either checks a
 * radio id or clears the group. Callers then press the status button or the request button. The
 * tests cover the missing-choice error, a status change shown on the card, and a request refused
 * with a toast while the device already has an open one.
 */
package com.cybenia.bakkon.client;

import android.app.Dialog;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class DeviceStatusTest extends AppTestBase {

    /**
     * statusId is used as the radio button id to check. A negative value clears the group instead.
     */
    private Dialog chooseStatus(MainClient activity, int statusId) {
        activity.findViewById(R.id.tvStatusButton).performClick();
        waitFor("status dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.rGrpStatus) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup group = (RadioGroup) dialog.findViewById(R.id.rGrpStatus);
        if (statusId < 0) group.clearCheck(); else group.check(statusId);
        return dialog;
    }

    @Test
    public void statusChangeReachesTheServerAndMayOpenANewRequest() {
        MainClient activity = openDeviceCard();
        // With nothing checked, the status button shows "Выберите статус" in the dialog's error
        // view.
        Dialog dialog = chooseStatus(activity, -1);
        dialog.findViewById(R.id.butStatus).performClick();
        assertEquals("Выберите статус", text(dialog.findViewById(R.id.tvError)));

        // Status 3 is saved to the server, and the card's button text changes to "В ремонте".
        chooseStatus(activity, 3).findViewById(R.id.butStatus).performClick();
        waitFor("status on the card", () -> text(activity.findViewById(R.id.tvStatusButton)).equals("В ремонте"));
        assertEquals(3, server.table("devices").get(1L).get("status_id").getAsInt());

        // The request button also saves the chosen status 2 before opening the defects fragment.
        chooseStatus(activity, 2).findViewById(R.id.butRequest).performClick();
        waitForFragment(activity, "TAG_DEFECTS_FRAGMENT");
        assertEquals(2, server.table("devices").get(1L).get("status_id").getAsInt());
    }

    @Test
    public void noNewRequestWhileTheDeviceHasAnOpenOne() {
        MainClient activity = signIn();
        activity.findViewById(R.id.butDevice).performClick();
        tapRow(activity, "HP LaserJet 1020");
        waitForFragment(activity, "TAG_DEVICE_CLIENT_INFO_FRAGMENT");
        // The refused request leaves device 2's status at 2 on the server, so the chosen status 1
        // is not saved.
        chooseStatus(activity, 1).findViewById(R.id.butRequest).performClick();
        assertEquals("Есть заявки на данное устройство", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.table("devices").get(2L).get("status_id").getAsInt());
    }
}
