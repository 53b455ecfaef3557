package com.cybenia.bakkon.base.gcm;

import android.content.Intent;

import com.cybenia.bakkon.base.integration.FabricUtils;
import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Called when GCM ID is changed.
 */
public class BakkonIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "BakkonInstanceIDLS";

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch updated Instance ID token and notify our app's server of any changes (if applicable).
        FabricUtils.logGcmTokenRefresh();
        // The cached token is cleared first, so the registration service fetches a fresh one
        // instead of reusing the stored value.
        GcmUtils.clearGcmToken();
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
