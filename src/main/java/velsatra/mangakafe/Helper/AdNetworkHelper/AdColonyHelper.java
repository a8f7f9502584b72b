/*
 * Wraps the AdColony SDK for one activity. The constructor configures the SDK and reports zone
 * status, onResume and onPause forward lifecycle events, and show plays a video ad in the zone. Ad
 * results come back to this object as the listener, and a shown ad triggers a toast. The
 * constructor must run first, since the other calls rely on the SDK being configured.
 */
package velsatra.mangakafe.Helper.AdNetworkHelper;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;

public class AdColonyHelper implements AdColonyAdListener {

    private String TAG = this.getClass().getSimpleName();
    private Activity mActivity;
    private AdColonyEvent colonyEvent;


    public AdColonyHelper(Activity activity, AdColonyEvent event) {
        this.mActivity = activity;
        if (event != null) {
            this.colonyEvent = event;
        }


        // Configuration has to come before statusForZone is queried below.
        AdColony.configure(mActivity, "version:1.0,store:google", "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");

        if (colonyEvent != null) {
            // Only the exact status "active" yields true; any other status reports false.
            colonyEvent.statusForZone(AdColony.statusForZone("YOUR_ADCOLONY_ZONE_ID").equals("active"));
        }
    }

    public void onResume() {
        if (AdColony.isConfigured()) {
            AdColony.resume(mActivity);
        }
    }

    public void onPause() {
        if (AdColony.isConfigured()) {
            AdColony.pause();
        }
    }

    public void show() {
        if (mActivity != null) {
            // This helper is the ad's listener, so the attempt-finished and started callbacks
            // below fire on it.
            AdColonyVideoAd ad = new AdColonyVideoAd("YOUR_ADCOLONY_ZONE_ID").withListener(this);
            ad.show();
        }
    }
    
    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {
        // An attempt that ends without the ad being shown gets no toast.
        if (adColonyAd.shown()) {
            showToast("İzlediğiniz için teşekkürler");
        }
    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd adColonyAd) {
        Log.d(TAG, "onAdColonyAdStarted");
    }

    private void showToast(String s) {
        Toast.makeText(mActivity.getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }
}
