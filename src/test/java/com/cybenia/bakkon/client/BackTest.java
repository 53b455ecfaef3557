/*
 * Checks back navigation in the signed-in client. From the device list, back returns to the menu
 * fragment. Back on the menu keeps the activity running until the dialog's positive button is
 * pressed, which finishes it.
 */
package com.cybenia.bakkon.client;

import android.content.DialogInterface;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BackTest extends AppTestBase {

    @Test
    public void backPopsScreensThenAsksBeforeExit() {
        MainClient activity = signIn();
        activity.findViewById(R.id.butDevice).performClick();
        waitForFragment(activity, "TAG_DEVICES_LIST_FRAGMENT");
        activity.onBackPressed();
        waitForFragment(activity, "MenuFragment");
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
