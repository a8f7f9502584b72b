/*
 * Runs on IntentService's single worker thread, one intent at a time. It asks GoogleCloudMessaging
 * for the message type and passes the extras of a plain data message to a new GcmPresenter.
 */
package velsatra.mangakafe.Service.GCM;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Handles one GCM intent handed on by GcmBroadcastReceiver: a data message goes to GcmPresenter.
 */
public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        String messageType = GoogleCloudMessaging.getInstance(this).getMessageType(intent);
        // Empty bundles and other message types, such as send errors or notices of deleted
        // messages, are ignored.
        if (extras != null && !extras.isEmpty()
                && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
            new GcmPresenter(this).parseNotification(extras);
        // Reached whether or not the message was handled, so the wake lock taken by
        // GcmBroadcastReceiver is released.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
