/*
 * Checks the client's device screens against the stub data. The list shows the company's e-mail
 * and its devices, while "Canon MF3010" stays absent. The device card shows the info text, status,
 * counters and a decoded photo bitmap. The photo, the statistics button and a history row each
 * open their own fragment, and back returns to the card between them.
 */
package com.cybenia.bakkon.client;

import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceTest extends AppTestBase {

    @Test
    public void deviceListShowsTheCompanyAndItsDevices() {
        MainClient activity = signIn();
        activity.findViewById(R.id.butDevice).performClick();
        waitForText(activity, "office@romashka.example");
        waitForText(activity, "HP LaserJet 1020");
        // findText returns null when no view under the decor view shows the text.
        assertEquals(null, findText(activity.getWindow().getDecorView(), "Canon MF3010"));
    }

    @Test
    public void deviceCardShowsInfoCountersPhotoAndHistory() {
        MainClient activity = openDeviceCard();
        String info = text(activity.findViewById(R.id.tvInfo));
        assertTrue(info, info.startsWith("Модель: Kyocera FS-1040\nS/N: SN1001\nНаклейка: A-17\nГлавный офис\n"
                + "ул. Светланская, 1\nДоговор: Полное обслуживание"));
        assertEquals("Работает", text(activity.findViewById(R.id.tvStatusButton)));
        // Each counter is written as "name : value" on its own line, with a trailing newline after
        // the last one.
        assertEquals("Цветные отпечатки : 812\nЧ/б отпечатки : 15,234\n", text(activity.findViewById(R.id.tvCounter)));

        ImageView photo = (ImageView) activity.findViewById(R.id.ivPhoto);
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
        photo.performClick();
        waitForFragment(activity, "TAG_BASE_IMAGE_FRAGMENT");
        activity.onBackPressed();

        waitForFragment(activity, "TAG_DEVICE_CLIENT_INFO_FRAGMENT");
        activity.findViewById(R.id.butStatictics).performClick();
        waitForFragment(activity, "TAG_BASE_WEB_VIEW_FRAGMENT");
        // The statistics page URL is the build's server URL plus the device-statistic path and
        // device id 1.
        assertEquals(BuildConfig.SERVER_BASE_URL + "/api_v1/widgets/device-statistic/1",
                shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        activity.onBackPressed();

        // The row label puts non-breaking spaces (U+00A0) around the count, so plain spaces would
        // not match.
        tapRow(activity, "Олег Сидоров (\u00A01\u00A0)");
        waitForFragment(activity, "TAG_REQUEST_INFO_FRAGMENT");
        waitForText(activity, "Заявка № 1");
    }
}
