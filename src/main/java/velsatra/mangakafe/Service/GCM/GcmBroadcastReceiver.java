/*
 * Rewrites the incoming intent so that it targets GcmIntentService in this package, then starts
 * that service while holding a wake lock. The service gives the lock back through
 * completeWakefulIntent when it is done.
 */
package velsatra.mangakafe.Service.GCM;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM's com.google.android.c2dm.intent.RECEIVE and hands it on to GcmIntentService.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        startWakefulService(context, intent.setComponent(comp));
        // Marks the ordered broadcast as handled.
        setResultCode(Activity.RESULT_OK);
    }
}
