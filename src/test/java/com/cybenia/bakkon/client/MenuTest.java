/*
 * Checks the menu after sign-in. It shows a message and a contact. Tapping the contact's phone
 * starts a call, and the statistics button loads the company statistics page for company 1.
 */
package com.cybenia.bakkon.client;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTestBase {

    @Test
    public void menuShowsMessagesAndContactsCallsAPhoneAndOpensStatistics() {
        MainClient activity = signIn();
        waitForText(activity, "Заявка 1 выполнена");
        waitForText(activity, "Иван Петров");

        waitForText(activity, "+7 900 000-00-01").performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled URI drops the spaces and dashes of the shown number: "+7 900 000-00-01"
        // becomes "tel:+79000000001".
        assertEquals("tel:+79000000001", call.getDataString());

        activity.findViewById(R.id.butStatistic).performClick();
        waitForFragment(activity, "TAG_BASE_WEB_VIEW_FRAGMENT");
        assertEquals(BuildConfig.SERVER_BASE_URL + "/api_v1/widgets/company-statistic/1",
                shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
