/*
 * Background service that keeps the page counts of queued puzzmos chapters up to date without
 * downloading any pages. On creation it resets the started flag of those rows, and start commands
 * launch at most one polling thread per instance. Every five minutes, when the network check
 * passes, it fetches each queued chapter page, counts its page options and writes the count to
 * TotalPage. After each write it refreshes the foreground notification through ForegroundHelper,
 * and onDestroy ends the loop by clearing isRunning.
 */
package velsatra.mangakafe.Service.DownloadHelper;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import velsatra.mangakafe.Helper.Volley.JsonRest;
import velsatra.mangakafe.Model.DownloadWait;
import velsatra.mangakafe.Model.LocalLog;
import velsatra.mangakafe.Service.ForegroundHelper;
import velsatra.mangakafe.Utils.UtilsGeneral;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadPuzzMosHelper extends Service {
    private String TAG = DownloadPuzzMosHelper.class.getSimpleName();
    /**
     * Read by the polling thread and cleared in onDestroy; volatile so the loop sees the change.
     */
    private volatile boolean isRunning;
    /**
     * Set by the first start command so repeated commands do not spawn another polling thread.
     */
    private boolean loopStarted;
    private ExecutorService poolHelper;
    private Context mContext;
    private int maxPool = 1;
    /**
     * One minute in milliseconds; with Control_Interval of 5 the loop sleeps 300000 ms between
     * passes.
     */
    final static long Minutes = 60 * 1000;
    final static long Control_Interval = 5;
    private NotificationManager NM;
    private ForegroundHelper foregroundHelper;

    @Override
    public void onCreate() {
        mContext = getApplicationContext();
        super.onCreate();
        Log.i(TAG, "Service onCreate");
        isRunning = true;
        poolHelper = Executors.newFixedThreadPool(maxPool);
        NM = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Lifts the thread policy on the main thread, so operations StrictMode would flag there,
        // such as network access, are permitted.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        foregroundHelper = new ForegroundHelper(this);
        // Every puzzmos row goes back to isStarted = 0, so rows marked started become eligible
        // again for download passes.
        clearStarteds();
    }

    private void clearStarteds() {
        new Update(DownloadWait.class).set(" isStarted = 0 ").where(" Parsable=1 and ParsableHost = 'puzzmos' ").execute();
    }

    @Override
    public void onDestroy() {
        // "0=0" matches every row, so the foreground helper is disposed only while some queued row
        // of any host remains.
        if (new Select().from(DownloadWait.class).where("0=0").exists()) {
            foregroundHelper.dispose();
        }
        poolHelper.shutdown();
        // The thread is not interrupted here, so the loop stops at its next check, after the
        // current sleep ends.
        isRunning = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One loop per instance: a further start command starts no second one.
        if (loopStarted)
            return Service.START_STICKY;
        loopStarted = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls until the service is destroyed. The network check gates each pass, the
                // sleep follows it, and an interrupt is logged without ending the loop.
                while (isRunning) {
                    try {
                        if (UtilsGeneral.networkControl(getApplicationContext())) {
                            downloadProcess();
                        }
                        if (isRunning) {
                            Log.i(TAG, "Service running");
                        }
                        Thread.sleep(Control_Interval * Minutes);
                    } catch (InterruptedException e) {
                        LocalLog localLog = new LocalLog();
                        localLog.LogText = e.getLocalizedMessage();
                        localLog.save();
                        Log.e(TAG, e.getLocalizedMessage());
                    }
                }
            }
        }).start();
        return Service.START_STICKY;
    }
    private void downloadProcess() {
        // Same puzzmos filter as clearStarteds; this pass only updates page counts.
        List<DownloadWait> waitList = new Select().from(DownloadWait.class).where("Parsable=1 and ParsableHost = 'puzzmos' ").execute();
        for (int i = 0; i < waitList.size(); i++) {
            DownloadWait waitItem = waitList.get(i);
            updatePageCount(waitItem);
        }
    }

    //region SayfaSayisi
    private void updatePageCount(final DownloadWait waitItem){
        // idList is never filled here, so every queued row gets a request on each pass.
        List<Integer> idList = new ArrayList<Integer>();
        if(!idList.contains(waitItem.BolumId)){
            Log.i(TAG,"updatePageCountPuzzMos" + waitItem.MangaAdi + " -- " + waitItem.BolumAdi);
            JsonRest<String> sayfaReq = new JsonRest<String>(com.android.volley.Request.Method.POST, waitItem.ParsableUrl, String.class, "",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            String newResponse = response;
                            // Same scrape as in DownloadHelperPuzzMos: count the option elements
                            // inside the select after this class marker. Without both markers
                            // there is no count, and TotalPage is left as it is.
                            int startInt = newResponse.indexOf("form-control input-sm");
                            if (startInt < 0 || newResponse.indexOf("</select>", startInt) < 0)
                                return;
                            newResponse = newResponse.substring(startInt);

                            int endInt = newResponse.indexOf("</select>");
                            newResponse = newResponse.substring(0,endInt);

                            List<String> pageNameList = new ArrayList<String>();
                            int sayfaSayisi = 0;
                            // Each pass counts one option and skips past the next "</option>" (9
                            // characters); "<option>1</option><option>2</option>" gives 2.
                            while(newResponse.indexOf("<option") > -1)
                            {
                                sayfaSayisi++;
                                newResponse = newResponse.substring(newResponse.indexOf("</option>") + 9,newResponse.length());
                            }

                            ActiveAndroid.beginTransaction();
                            try{
                                // The count is written to every DownloadWait row with this
                                // BolumId, inside a transaction committed only if the update
                                // completes.
                                new Update(DownloadWait.class).set(" TotalPage=" + String.valueOf(sayfaSayisi)).where(" BolumId=" + String.valueOf(waitItem.BolumId)).execute();
                                ActiveAndroid.setTransactionSuccessful();
                            }finally {
                                ActiveAndroid.endTransaction();
                            }
                            notifyForegroundChanged();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LocalLog localLog = new LocalLog();
                    StringBuilder builder = new StringBuilder();
                    if(error.networkResponse != null)
                        builder.append("[" + error.networkResponse.statusCode + "]" + error.getMessage());
                    localLog.LogText = builder.toString();
                    localLog.save();
                    Log.e(TAG, builder.toString());
                }
            }, false);
            sayfaReq.setContext(mContext).execute();
        }
    }
    private void notifyForegroundChanged(){
        // The cursor is refreshed first, then the titles are changed and the foreground state is
        // checked, all on ForegroundHelper.
        foregroundHelper.refreshCursor();
        foregroundHelper.changeTitles();
        foregroundHelper.checkForeground();
    }
    //endregion SayfaSayisi
}
