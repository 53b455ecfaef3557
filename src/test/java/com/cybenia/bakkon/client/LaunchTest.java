/*
 * Checks app start. Launching reaches the login screen with a stored push token, the build's
 * server URL and the version text. Start-up also keeps or drops stored data depending on whether
 * the saved server URL matches the build's URL.
 */
package com.cybenia.bakkon.client;

import android.widget.TextView;

import com.cybenia.bakkon.base.dao.Device;
import com.cybenia.bakkon.base.database.DatabaseManager;
import com.cybenia.bakkon.base.database.datasource.DeviceDataSource;
import com.cybenia.bakkon.base.managers.BaseApplication;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class LaunchTest extends AppTestBase {
    @Test
    public void launchGetsTokenThenShowsLoginWithServerUrlAndVersion() {
        MainClient activity = launch(null);
        // The version view only appears once the login screen is shown, so the wait covers the
        // token request before it.
        waitFor("login screen", () -> activity.findViewById(R.id.tvVersion) != null);
        assertNotNull(BaseApplication.getInstance().getAppPreferences().getGcmToken());
        assertEquals(BuildConfig.SERVER_BASE_URL, ((TextView) activity.findViewById(R.id.tvUrl)).getText().toString());
        assertEquals("Версия: 1.1.113", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());
    }

    /**
     * Stores device 7 for company 1 and writes storedUrl as schema_url. It then re-runs
     * app.onCreate and returns how many devices company 1 has. In every case, the saved URL is
     * reset to the build's server URL.
     */
    private int devicesAfterStartWith(String storedUrl) throws Exception {
        Device device = new Device(7L, "Xerox B210", null, null, 1L, null, null, null, null, null, null, null);
        // insertOrReplace lets each call store device 7 again, whatever the previous call left.
        DatabaseManager.getInstance().getSession().getDeviceDao().insertOrReplace(device);
        app.getPreferences().edit().putString("schema_url", storedUrl).commit();
        resetEventBus();
        app.onCreate();
        assertEquals(BuildConfig.SERVER_BASE_URL, app.getPreferences().getString("schema_url", ""));
        return new DeviceDataSource().getCursorList(1).getCount();
    }

    @Test
    public void startDropsTheDataOnlyWhenTheServerUrlChanged() throws Exception {
        assertEquals(1, devicesAfterStartWith(BuildConfig.SERVER_BASE_URL));
        // A different saved URL drops the stored device, so the count falls from 1 to 0.
        assertEquals(0, devicesAfterStartWith("https://old.example"));
    }
}
