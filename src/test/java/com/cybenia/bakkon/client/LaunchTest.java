package com.cybenia.bakkon.client;

import android.widget.TextView;

import com.cybenia.bakkon.base.managers.BaseApplication;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class LaunchTest extends AppTestBase {
    @Test
    public void launchGetsTokenThenShowsLoginWithServerUrlAndVersion() {
        MainClient activity = launch(null);
        waitFor("login screen", () -> activity.findViewById(R.id.tvVersion) != null);
        assertNotNull(BaseApplication.getInstance().getAppPreferences().getGcmToken());
        assertEquals(BuildConfig.SERVER_BASE_URL, ((TextView) activity.findViewById(R.id.tvUrl)).getText().toString());
        assertEquals("Версия: 1.1.113", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());
    }
}
