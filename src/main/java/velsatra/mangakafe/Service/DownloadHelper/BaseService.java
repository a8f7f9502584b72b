/*
 * Runs a background download queue for one manga source as an Android service. onCreate builds a
 * single-worker executor, the foreground helper and a broadcast receiver. The subclass's onCreate
 * then stores its ParserType, resets the started flags of its rows and registers itself as the
 * ParseServiceListener. onStartCommand launches a thread that calls that listener's Process every
 * five minutes while the network is up, and Process queues chapter tasks through addPool.
 * checkContinue stops the service once no matching rows wait, and onDestroy ends the loop and
 * terminates the tasks this instance queued.
 */
package velsatra.mangakafe.Service.DownloadHelper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import velsatra.mangakafe.Const.Action;
import velsatra.mangakafe.Helper.DownloadPageHelper;
import velsatra.mangakafe.Model.DownloadWait;
import velsatra.mangakafe.Model.DownloadedChapter;
import velsatra.mangakafe.Model.LocalLog;
import velsatra.mangakafe.Model.ParseServiceListener;
import velsatra.mangakafe.Model.ParserType;
import velsatra.mangakafe.R;
import velsatra.mangakafe.Service.ForegroundHelper;
import velsatra.mangakafe.Utils.UtilsGeneral;
import velsatra.mangakafe.View.Downloaded.DownloadedActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.activeandroid.util.SQLiteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base for the download services. Each subclass picks a ParserType and a ParseServiceListener in
 * onCreate, and the loop in onStartCommand calls this instance's listener. parserType, listener,
 * poolHelper and foregroundHelper are static, so they hold the values of the most recently created
 * instance.
 */
public class BaseService extends Service {

    private String TAG = BaseService.class.getSimpleName();
    private boolean isRunning;
    private int maxPool = 1;
    /**
     * Static so that notifyForegroundChanged and the static receiver can reach it; it stays null
     * until some instance's onCreate has run.
     */
    protected static ForegroundHelper foregroundHelper;

    private NotificationReceiver notificationReceiver;
    private IntentFilter intentFilter;
    /**
     * The service itself, which subclasses pass to parsers, requests and DownloadPageHelper.
     */
    protected Context mContext = this;

    /**
     * Control_Interval * Minutes = 5 * 60,000 = 300,000 ms, the sleep between two passes of the
     * loop.
     */
    static final long Minutes = 60 * 1000;
    static final long Control_Interval = 5;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "Service onCreate");

        isRunning = true;

        // maxPool is 1, so queued DownloadPageHelper tasks run one at a time in the order addPool
        // submits them. The pool of an earlier instance is shut down; its queued tasks still finish.
        if (poolHelper != null)
            poolHelper.shutdown();
        poolHelper = Executors.newFixedThreadPool(maxPool);

        NM = (NotificationManager) getApplicationContext().getSystemService(
                Context.NOTIFICATION_SERVICE);

        // version check
        if (Build.VERSION.SDK_INT > 9) {
            // The policy permits every operation, disk and network included, on the thread running
            // onCreate, which for a service is the main thread; StrictMode exists only from API 9,
            // hence the level check.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }

        // Overwrites the static helper, so it always belongs to the newest instance.
        foregroundHelper = new ForegroundHelper(this);

        // Listens for Action.Update_Foreground broadcasts; onDestroy unregisters this same
        // receiver object.
        registerReceivers();
    }

    @Override
    public void onDestroy() {

        unregisterReceiver(notificationReceiver);
        // The where "0=0" matches every row, so the helper is disposed while any DownloadWait row
        // of any host is left, and kept when the table is empty.
        if (new Select().from(DownloadWait.class).where("0=0").exists()) {
            foregroundHelper.dispose();
        }

        // clearPool walks thList, so it has to run before thList is set to null below.
        clearPool();

        isRunning = false;
        // The loop ends at its next pass.
        mContinue = false;

        thList = null;
    }

    /**
     * Asks each task this instance handed to addPool to stop; the executor itself is not shut down
     * here.
     */
    private void clearPool() {
        for (DownloadPageHelper item : thList) {
            item.makeTerminate();
        }
    }

    /**
     * Keeps the task in thList so clearPool can terminate it on destroy, then queues it on the
     * shared pool, where it waits behind earlier tasks for the single worker.
     */
    public void addPool(DownloadPageHelper threadItem) {
        thList.add(threadItem);
        poolHelper.execute(threadItem);
    }

    private NotificationManager NM;

    /**
     * Static: the receiver compares each broadcast's type with it, and it holds the type set by
     * the most recently created instance.
     */
    private static ParserType parserType = null;

    protected static ExecutorService poolHelper;
    /**
     * volatile because the loop thread reads it while onDestroy and checkContinue write it from
     * other threads.
     */
    protected volatile boolean mContinue = true;
    private boolean loopStarted;

    /**
     * Static copy read by the receiver; ownListener is this instance's own and is the one the loop
     * calls.
     */
    private static ParseServiceListener listener;
    private ParseServiceListener ownListener;
    private List<DownloadPageHelper> thList = new ArrayList<DownloadPageHelper>();

    /**
     * Sets isStarted = 0 on the DownloadWait rows of the given kind, so rows left marked started
     * by an earlier run can be queued again; the subclasses only queue rows whose isStarted is 0.
     */
    protected void clearStarteds(ParserType parserType) {
        String whereClause = "";
        // Cases follow the enum's declaration order, so reordering ParserType changes which rows
        // are reset; an ordinal above 3 keeps the empty filter and resets every row.
        switch (parserType.ordinal()) {
            case 0:
                whereClause = " and Parsable=0 ";
                break;
            case 1:
                whereClause = " and Parsable=1 and ParsableHost = 'puzzmos' ";
                break;
            case 2:
                whereClause = " and Parsable=1 and ParsableHost = 'mangadenizi' ";
                break;
            case 3:
                whereClause = " and Parsable=1 and ParsableHost = 'mangatr' ";
                break;
            default:
                break;
        }
        Update updateSql = new Update(DownloadWait.class).set(" isStarted = 0 ")
                .where(" 0=0 " + whereClause);
        updateSql.execute();
    }

    public ParserType getParserType() {
        return parserType;
    }

    /**
     * Called from each subclass onCreate, so every new instance resets its rows' started flags.
     */
    public void setParserType(ParserType parserType) {
        BaseService.parserType = parserType;
        clearStarteds(parserType);
    }

    /**
     * Starts a background loop that processes the queue every
     * Control_Interval minutes while the network is available.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One loop per instance: a further start command starts no second one.
        if (loopStarted)
            return Service.START_STICKY;
        loopStarted = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // onCreate runs before onStartCommand, so the subclass has already set its own
                // listener when this thread first calls Process. Only mContinue ends the loop.
                while (BaseService.this.mContinue) {
                    try {
                        if (UtilsGeneral.networkControl(BaseService.this.mContext)) {
                            // Process runs on this loop thread, not the main thread.
                            ownListener.Process();
                        }
                        if (BaseService.this.isRunning) {
                            Log.i(TAG, "Service running");
                        }

                        // sleep for 5 minutes.
                        Thread.sleep(Control_Interval * Minutes);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the current sleep short: it is saved to the
                        // LocalLog table and logcat, and the loop goes on while mContinue holds.
                        LocalLog localLog = new LocalLog();
                        localLog.LogText = e.getLocalizedMessage();
                        localLog.save();

                        Log.e(TAG, e.getLocalizedMessage());
                    }
                }
            }
        }).start();

        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onCreate and this method again.
        return Service.START_STICKY;
    }

    public void setCallBack(ParseServiceListener listener) {
        BaseService.listener = listener;
        this.ownListener = listener;
    }

    /**
     * Tapping the notification opens DownloadedActivity and dismisses it; posting again with the
     * same notiId replaces the earlier one.
     */
    public void sendNotification(int notiId, String bigTitle, String title) {
        Intent notificationIntent = new Intent(this, DownloadedActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // setLights(-1, 300, 100) blinks white (ARGB 0xFFFFFFFF), 300 ms on and 100 ms off; the
        // vibrate pattern waits 1 s, then vibrates 1 s, pauses 1 s, vibrates 1 s, pauses 1 s.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this)
                .setAutoCancel(true)
                .setContentTitle(bigTitle)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentText(title)
                .setLights(-1, 300, 100)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(
                        RingtoneManager
                                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVibrate(
                        new long[]{1000, 1000, 1000, 1000, 1000})
                .setContentIntent(contentIntent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notiId, mBuilder.build());
    }

    /**
     * Static so the receiver can call it; it goes through foregroundHelper, which exists only
     * after some instance's onCreate.
     */
    public static void notifyForegroundChanged() {
        foregroundHelper.refreshCursor();
        ForegroundHelper.changeTitles();
        ForegroundHelper.checkForeground();
    }

    /**
     * Writes TotalPage of the DownloadWait row matching both ids; for example (24, 7, 3) sets
     * TotalPage=24 where BolumId=3 and MangaId=7. The ids are ints, so only digits enter the SQL
     * text.
     */
    protected void updatePageCount(int pageCount, int mangaId, int bolumId) {
        ActiveAndroid.beginTransaction();
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("Update DOWNLOADWAIT");
            sb.append(" Set TotalPage=" + String.valueOf(pageCount));
            sb.append(" Where ");
            sb.append(" BolumId=" + String.valueOf(bolumId));
            sb.append(" and MangaId=" + String.valueOf(mangaId));

            SQLiteUtils.execSql(sb.toString());
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            // In finally so the transaction is closed even when execSql throws; without
            // setTransactionSuccessful the update is rolled back.
            ActiveAndroid.endTransaction();
        }
    }

    private void registerReceivers() {
        intentFilter = new IntentFilter(Action.Update_Foreground);
        notificationReceiver = new NotificationReceiver();
        this.registerReceiver(notificationReceiver, intentFilter);
    }

    /**
     * Static nested class, so it reads only the static parserType, poolHelper and listener, which
     * belong to the newest instance.
     */
    public static class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            ParserType currentType = null;
            // Without a "ParserType" extra, currentType stays null and matches only while no type
            // has been set; a name that is no enum constant makes valueOf throw
            // IllegalArgumentException.
            if (intent.hasExtra("ParserType")) {
                currentType = ParserType.valueOf(intent.getStringExtra(
                        "ParserType").toString());
            }

            if (currentType == parserType) {
                String action = intent.getAction();
                if (Action.Update_Foreground.equals(action)) {
                    notifyForegroundChanged();
                } else if (Action.Delete_Queue.equals(action)) {
                    // shutdownNow interrupts the running task and drops the queued ones; this pool
                    // then refuses new tasks until Start_Queue builds a new one.
                    poolHelper.shutdownNow();
                    notifyForegroundChanged();
                } else if (Action.Start_Queue.equals(action)) {
                    poolHelper = Executors.newFixedThreadPool(1);
                    // The new single-worker pool is in place before Process queues tasks onto it.
                    listener.Process();
                } else if (Action.Refresh_Queue.equals(action)) {
                    listener.Process();
                }
            }
        }
    }

    /**
     * Returns the BolumId of each DownloadedChapter whose MangaId matches, or an empty list when
     * there are none; the subclasses use it to skip chapters already on the device.
     */
    public List<Integer> getDownloadChapterIds(final String mangaId) {
        List<Integer> result = new ArrayList<>();

        List<DownloadedChapter> tempList = new Select().from(
                DownloadedChapter.class).where("MangaId=" + mangaId).execute();

        for (DownloadedChapter item : tempList) {
            result.add(item.BolumId);
        }

        return result;
    }

    /**
     * Called once a chapter is done: while rows of this service's kind wait, the loop goes on;
     * with none left it ends and the service stops, so the next queued chapter starts it again.
     */
    public void checkContinue(String whereClause) {
        // The rows matching the caller's whereClause decide; stopSelf leads to onDestroy, which
        // terminates this instance's pool tasks.
        mContinue = new Select().from(DownloadWait.class).where(whereClause).exists();
        if (!mContinue)
            stopSelf();
    }
}
