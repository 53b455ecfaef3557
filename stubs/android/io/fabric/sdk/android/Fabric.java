// Stand-in for Fabric (not served by any registry): starting the kits only logs.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    /**
     * Only logs; no kit is started.
     */
    public static void with(Context context, Object... kits) {
        Log.d("Fabric", "with " + kits.length + " kits");
    }
}
