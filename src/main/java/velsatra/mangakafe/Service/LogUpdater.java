/*
 * Background service that sends locally saved log entries to a remote endpoint. onStartCommand
 * starts a single loop thread that, every five minutes and only when networkControl reports a
 * network, reads every LocalLog row, posts each as JSON, and deletes it. A failed post saves the
 * text as a new row, so it is tried again in a later round. onDestroy clears running, which ends
 * the loop after its current sleep.
 */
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

public class LogUpdater extends Service {

    /**
     * One minute in milliseconds, 60000.
     */
    static final long Dakika = 1000*60;

    /**
     * Volatile so the loop thread sees the false set by onDestroy on another thread.
     */
    private volatile boolean running;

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

        // Runs on its own thread until the service is destroyed, one loop per instance. An
        // interrupt only prints the trace, and the loop goes on.
        if (running)
            return Service.START_STICKY;
        // Set before the thread starts so a second start command, such as from GuardianServices,
        // returns early instead of starting a second loop.
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        if (UtilsGeneral.networkControl(getApplicationContext()))
                            checkLogs();
                        // 5 * 60000 = 300000 ms between rounds; the check runs before the first
                        // sleep, so the first send happens at once.
                        Thread.sleep(5 * Dakika);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // Sticky asks the system to restart the service after it is killed, which runs this method
        // again with running reset.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The thread is not interrupted, so it stops only after its current sleep ends.
        running = false;
    }


    private void checkLogs(){
        // Reads every stored entry each round, including ones saved again after a failed post.
        List<LocalLog> logList = new Select().all().from(LocalLog.class).execute();
        for (final LocalLog item : logList ){

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("LogText",item.LogText);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each entry is posted as {"LogText": text}; the reply is only logged.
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
                            // On failure the log text is saved again and sent next round. The
                            // status text, empty when there is no network response, is only logged.
                            LocalLog localLog= new LocalLog();
                            StringBuilder builder = new StringBuilder();
                            if (error.networkResponse != null) {
                                builder.append("[")
                                        .append(error.networkResponse.statusCode)
                                        .append("]")
                                        .append(error.getMessage());
                            }
                            localLog.LogText = item.LogText;
                            localLog.save();
                            Log.e("ErrorLogHelper", builder.toString());

                        }
                    }).setContext(this).execute();

            // The entry is deleted without waiting for the response; a failed post saves its text
            // again.
            item.delete();
        }
    }

}
