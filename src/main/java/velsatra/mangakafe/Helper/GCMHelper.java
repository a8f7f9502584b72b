/*
 * Manages the device's GCM registration id. controlGCM first checks for Play services, then reads
 * any cached id from default shared preferences. When registration is requested and no id is
 * cached, it registers on a background thread and posts the new id with the IMEI to the server.
 * The id is stored with the current app version code only after the server answers, and a cached
 * id whose stored version differs is treated as absent, which forces registration again after an
 * app update. Because registration is asynchronous, getRegid called right after controlGCM(true)
 * may still return the empty string.
 */
package velsatra.mangakafe.Helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import velsatra.mangakafe.Const.Api;
import velsatra.mangakafe.Const.GCM;
import velsatra.mangakafe.Const.Permission;
import velsatra.mangakafe.Helper.Volley.JsonRest;
import velsatra.mangakafe.Model.ResponseBasic;
import velsatra.mangakafe.Utils.UtilsGeneral;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMHelper
{
    private Activity mActivity;
    private GoogleCloudMessaging gcm;
    /**
     * An empty string means no usable registration; it is replaced by the cached id or by the
     * result of registration.
     */
    private String regid = "";
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * This request code is passed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public GCMHelper(Activity mActivity)
    {
        this.mActivity=mActivity;
    }

    /**
     * When Play services is unavailable, nothing is read and regid keeps its previous value. With
     * register false, only the cache is read. Registration happens only when the READ_PHONE_STATE
     * check reports granted; otherwise this call registers nothing. The method returns this so
     * getRegid can be chained.
     */
    public GCMHelper controlGCM(boolean register)
    {

        if (checkPlayServices())
        {
            gcm = GoogleCloudMessaging.getInstance(mActivity.getApplicationContext());
            regid = getRegistrationId(mActivity.getApplicationContext());

            if ((register) && (regid.isEmpty()))
            {
                if (UtilsGeneral.checkPermissionManuel(mActivity, Manifest.permission.READ_PHONE_STATE, Permission.REQ_GCM) == PackageManager.PERMISSION_GRANTED)
                    registerGCM();
            }
        }
        return this;
    }

    public String getRegid()
    {
        return regid;
    }

    private boolean checkPlayServices()
    {
        // Any result other than SUCCESS returns false, but the error dialog is shown only for
        // errors the user can resolve.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);

        if (resultCode != ConnectionResult.SUCCESS)
        {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
            {
                GooglePlayServicesUtil.getErrorDialog(resultCode, mActivity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }

            return false;
        }
        return true;
    }

    private void registerGCM()
    {
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                // The instance is recreated here in case it was not set before this thread runs.
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(mActivity.getApplicationContext());
                }

                try
                {
                    // register blocks on the network, which is why it runs on this worker thread.
                    // An IOException skips the server post and stores nothing, so the next
                    // controlGCM(true) tries again.
                    regid = gcm.register(GCM.PROJECT_ID);

                    JSONObject json=new JSONObject();

                    // A JSONException is only printed, and the request is still sent with whatever
                    // fields were added.
                    try {
                        json.put("IMEI", UtilsGeneral.getIMEI(mActivity.getApplicationContext()));
                        json.put("GcmId", regid);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    new JsonRest<ResponseBasic>(Request.Method.POST, Api.Base + Api.GCM_Register, ResponseBasic.class, json.toString(), new Response.Listener<ResponseBasic>() {
                        @Override
                        public void onResponse(ResponseBasic response) {
                            // The id is persisted only on a successful response. On error nothing
                            // is stored, so the cache stays empty and registration repeats on the
                            // next call.
                            storeRegistrationId(mActivity.getApplicationContext(), regid);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            UtilsGeneral.createVolleyError(mActivity,error);
                        }
                    },false).setContext(mActivity.getApplicationContext()).execute();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The cached id is returned only when its stored version code matches the current one. For
     * example, an id saved under version 5 returns "" once the app reports version 6.
     */
    private String getRegistrationId(Context context)
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty())
        {
            return "";
        }

        // A missing version defaults to Integer.MIN_VALUE, so an id saved without a version counts
        // as stale unless the current code equals that value.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = UtilsGeneral.getAppVersionCode(mActivity.getApplicationContext());

        if (registeredVersion != currentVersion)
        {
            return "";
        }

        return registrationId;
    }

    private void storeRegistrationId(Context ctx, String regid)
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(PROPERTY_REG_ID, regid);
        editor.putInt(PROPERTY_APP_VERSION, UtilsGeneral.getAppVersionCode(mActivity.getApplicationContext()));
        // commit writes synchronously, so the id and its version are persisted together before the
        // method returns.
        editor.commit();
    }
}
