/*
 * Checks the client's answers to two server errors. An unknown token is answered with 401, and the
 * upgrade_required setting makes the server answer 426 to every call that carries a valid token.
 */
package com.cybenia.bakkon.client;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.cybenia.bakkon.base.managers.users.UserInfo;
import com.cybenia.bakkon.base.managers.users.UserRole;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServerAnswersTest extends AppTestBase {

    @Test
    public void unauthorizedAnswerAsksToSignInAgain() {
        MainClient activity = signIn();
        // The server does not know this token, so the next call, made by the sync button, gets a
        // 401.
        app.setUserInfo(new UserInfo.Builder().userId(1).companyId(1).userRole(UserRole.CLIENT).token("expired").build());
        activity.findViewById(R.id.butUpdateDb).performClick();
        click(waitForDialog("Сессия недействительна, войдите снова"), DialogInterface.BUTTON_POSITIVE);
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainClient.class.getName(), relaunch.getComponent().getClassName());
        // The relaunch must clear the task, so no screen of the old session stays below the new
        // sign-in.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void upgradeRequiredAnswerOffersASync() {
        MainClient activity = signIn();
        server.settings().addProperty("upgrade_required", true);
        activity.findViewById(R.id.butDevice).performClick();
        waitForFragment(activity, "TAG_DEVICES_LIST_FRAGMENT");
        activity.findViewById(R.id.iButBack).performClick();
        waitForFragment(activity, "MenuFragment");
        activity.findViewById(R.id.butUpdateDb).performClick();
        AlertDialog upgrade = waitForDialog("Данные на сервере изменились, нужно обновление. Обновить сейчас?");

        // The setting is turned off and device 1 gets an update_time past the last sync before the
        // dialog is confirmed. The offered sync then succeeds and fetches the new model name.
        server.settings().addProperty("upgrade_required", false);
        server.table("devices").get(1L).addProperty("model_name", "Kyocera M2040");
        server.table("devices").get(1L).addProperty("update_time", app.getAppPreferences().getLastUpdateTime() + 1);
        click(upgrade, DialogInterface.BUTTON_POSITIVE);
        waitFor("sync", () -> new com.cybenia.bakkon.base.database.datasource.DeviceDataSource().getEntity(1L)
                .getModelName().equals("Kyocera M2040"));
        waitForFragment(activity, "MenuFragment");
    }
}
