/*
 * Obtains a GCM token when none is stored, subscribes it to the topics and saves it. Once the user
 * is authenticated and the sent flag is false, it uploads the token to the server, then posts
 * GcmTokenEven whatever the outcome. The token and the sent flag in AppPreferences are the shared
 * state. BakkonIDListenerService clears both through GcmUtils and restarts this service, which
 * then runs both stages again. A partial wake lock is held from onCreate to onDestroy, covering
 * every queued intent.
 */
package com.cybenia.bakkon.base.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import bolts.Task;

import com.cybenia.bakkon.base.database.rest.update.UpdateToken;
import com.cybenia.bakkon.base.integration.FabricUtils;
import com.cybenia.bakkon.base.managers.AppPreferences;
import com.cybenia.bakkon.base.managers.BaseApplication;
import com.cybenia.bakkon.base.model.event.GcmTokenEven;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * IntentService to get, store and refresh GCM ID, then send new or refreshed ID to server.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};
    private PowerManager.WakeLock wakeLock;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the CPU running while the screen is off. It is acquired without a timeout and
        // released only in onDestroy.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        wakeLock.acquire();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        final BaseApplication application = BaseApplication.getInstance();
        final AppPreferences appPrefs = application.getAppPreferences();

        // A stored token is reused, so later runs only retry the upload.
        if (!GcmUtils.haveGcmToken()) {
            try {
                InstanceID instanceID = InstanceID.getInstance(this);
                String token = instanceID.getToken(application.getGcmDefaultSenderId(),
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

                Log.i(TAG, "GCM Registration Token received");

                // Subscribing comes before saving, so if subscribe throws, the token is not stored
                // and the next run fetches it again.
                subscribeTopics(token);

                appPrefs.setGcmToken(token);

            } catch (Exception e) {
                // Logged, not rethrown; with no token saved, the upload step below is simply
                // skipped.
                Crashlytics.logException(new Exception("Failed to get GCM token or subscribe to topics", e));
            }
        }

        // Send token to server
        if (GcmUtils.haveGcmToken()
                && !appPrefs.getGcmTokenSentToServer()
                && BaseApplication.getInstance().getUserInfo().isAuthenticated()) {
            try {
                String token = appPrefs.getGcmToken();
                sendRegistrationToServer(token);
                // Set only after the upload returns without an exception, so a failed upload is
                // retried on the next run.
                appPrefs.setGcmTokenSentToServer(true);

                FabricUtils.logGcmTokenSentByService();

            } catch (Exception e) {
                Crashlytics.logException(new Exception("Failed to send GCM token to server", e));
            }
        }

        // Posted even after failures, so subscribers must check GcmUtils.haveGcmToken themselves
        // rather than assume success.
        EventBus.getDefault().post(new GcmTokenEven());
    }

    /**
     * Send new or refreshed GCM token to server.
     *
     * @param token token stored in app and sent to server.
     * @throws Exception if error in sending token.
     */
    private void sendRegistrationToServer(String token) throws Exception {
        UpdateToken updateToken = new UpdateToken();
        Task<Void> task = updateToken.update(token);
        // Blocks until the upload ends; this is acceptable because onHandleIntent runs on the
        // service's worker thread.
        task.waitForCompletion();
        if (task.isFaulted()) {
            // Rethrows the task's error so that the caller logs it and leaves the sent flag false.
            throw task.getError();
        }
    }

    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        wakeLock.release();
    }
}
