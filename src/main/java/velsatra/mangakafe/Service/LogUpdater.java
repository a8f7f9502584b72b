package velsatra.mangakafe.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import velsatra.mangakafe.Helper.Volley.JsonRest;
import velsatra.mangakafe.Model.LocalLog;
import velsatra.mangakafe.Utils.UtilsGeneral;

import com.activeandroid.query.Select;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every five minutes, when the network is available, posts each stored LocalLog to the log
 * endpoint and deletes it.
 */
public class LogUpdater extends Service {

    /**
     * One minute in milliseconds (60000), so 5 * Dakika is 300000 ms.
     */
    static final long Dakika = 1000*60;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs on its own thread and never exits. An interrupt only prints the trace, and the loop
        // goes on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        if (UtilsGeneral.networkControl(getApplicationContext()))
                            checkLogs();
                        Thread.sleep(5 * Dakika);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // START_STICKY lets the system restart the service after killing it, calling
        // onStartCommand again with a null intent.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {

    }


    private void checkLogs(){
        List<LocalLog> logList = new Select().all().from(LocalLog.class).execute();
        for (final LocalLog item : logList ){

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("LogText",item.LogText);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            new JsonRest<String>(
                    Request.Method.POST,"http://logs.example/api/api.php//Kullanici/Log", String.class, jsonObject.toString() ,

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("ErrorLogHelper",response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure a new LocalLog holding only the status text is saved and
                            // sent next round. The text is empty when there is no network
                            // response.
                            LocalLog localLog= new LocalLog();
                            StringBuilder builder = new StringBuilder();
                            if (error.networkResponse != null) {
                                builder.append("[")
                                        .append(error.networkResponse.statusCode)
                                        .append("]")
                                        .append(error.getMessage());
                            }
                            localLog.LogText = builder.toString();
                            localLog.save();

                        }
                    }).setContext(this).execute();

            // The entry is deleted without waiting for the response, so the original LogText is
            // gone even if the post fails.
            item.delete();
        }
    }

}
