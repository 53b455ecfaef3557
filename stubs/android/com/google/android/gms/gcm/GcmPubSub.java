// Stand-in for Google Play services (not served by any registry): topic subscriptions are only logged.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public class GcmPubSub {
    private static final GcmPubSub INSTANCE = new GcmPubSub();

    public static GcmPubSub getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Only logs; no subscription is made.
     */
    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        Log.i("GcmPubSub", "subscribe " + topic);
    }
}
