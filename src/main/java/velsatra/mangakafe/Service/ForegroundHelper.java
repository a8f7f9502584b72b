/*
 * Keeps the download service's ongoing notification, which shows one manga waiting for download at
 * a time with skip and previous buttons. The constructor stores the service and loads one
 * Foreground entry per manga in DOWNLOADWAIT. index is a one-based position in that map,
 * changeTitles copies the entry at that position into mangaAdi and description, and showForeground
 * builds the notification from them. All state is static so the two button receivers, which the
 * system creates, can move index and redraw through checkForeground; the constructor must run
 * before any of them.
 */
package velsatra.mangakafe.Service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import velsatra.mangakafe.Const.Action;
import velsatra.mangakafe.Const.Activity;
import velsatra.mangakafe.Model.Foreground;
import velsatra.mangakafe.R;
import velsatra.mangakafe.View.Downloaded.DownloadedActivity;

import com.activeandroid.Cache;

import java.util.HashMap;
import java.util.Map;

public class ForegroundHelper {

    private Notification notification;
    /**
     * The service that holds the foreground state; the static methods start and stop it through
     * this.
     */
    private static Service owner;
    private static Context mContext;
    /**
     * One-based position of the shown manga among the entries of chapters; minIndex is its lowest
     * value.
     */
    private static int index = 1;
    private static int minIndex = 1;

    private static String mangaAdi = "Yükleniyor..";
    private static String description = "0/0";
    /**
     * Keyed by MangaId as text, so each manga appears once, and the order of positions follows
     * HashMap iteration.
     */
    private static HashMap<String,Foreground> chapters;

    public ForegroundHelper(Service context) {

        owner = context;
        mContext = context;
        chapters = new HashMap<>();
        refreshCursor();
        changeTitles();
    }


    public void refreshCursor() {
        int lastCount = chapters.size();
        chapters.clear();
        SQLiteDatabase db = Cache.openDatabase();

        // Groups the waiting rows by manga, taking the name from Manga by WebId and counting its
        // waiting chapters; a manga with no Manga row gets a null name.
        Cursor cursor = db.rawQuery(" Select " +
                " DW.MangaId, " +
                " (Select Adi from Manga where Manga.WebId = DW.MangaId) as MangaAdi, " +
                " (Select Count(BolumId) from DOWNLOADWAIT DWT where DWT.MangaId=DW.MangaId ) as  TotalChapter " +
                " from DOWNLOADWAIT  DW Group by DW.MangaId "
                ,null
        );

        while (cursor.moveToNext()) {
            Foreground foreground = new Foreground();
            foreground.MangaAdi = cursor.getString(cursor.getColumnIndex("MangaAdi"));
            foreground.MangaId = cursor.getInt(cursor.getColumnIndex("MangaId"));
            foreground.Description = "İndirilen Toplam bölüm " + cursor.getString(cursor.getColumnIndex("TotalChapter"));
            String key = String.valueOf(foreground.MangaId);
            chapters.put(key,foreground);
        }
        cursor.close();
        // When the number of mangas changes, the old position may point elsewhere, so the display
        // goes back to the first manga.
        if (lastCount != chapters.size())
            index = minIndex;
    }


    /**
     * An empty map removes the notification as well as leaving the foreground state.
     */
    public static void checkForeground(){
        if (chapters.size()>0)
            showForeground();
        else
            owner.stopForeground(true);

    }

    private static void showForeground(){


        Intent notificationIntent = new Intent(mContext, DownloadedActivity.class);
        notificationIntent.setAction(Action.Foreground);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Opening the notification starts DownloadedActivity in a new task that replaces the old
        // one.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);

        RemoteViews notificationView = new RemoteViews(mContext.getPackageName(), R.layout.notification);
        notificationView.setTextViewText(R.id.notification_manga, mangaAdi);
        notificationView.setTextViewText(R.id.notification_description, description);


        // Both button intents use request code 0 but name different receivers, so they stay two
        // separate PendingIntents.
        Intent buttonSkipIntent = new Intent(mContext, NotificationSkipButtonHandler.class);
        buttonSkipIntent.putExtra("action", "skip");
        PendingIntent buttonSkipPendingIntent = PendingIntent.getBroadcast(mContext, 0, buttonSkipIntent, 0);
        notificationView.setOnClickPendingIntent(R.id.notification_button_skip, buttonSkipPendingIntent);

        Intent buttonPrevIntent = new Intent(mContext, NotificationPrevButtonHandler.class);
        buttonPrevIntent.putExtra("action", "prev");
        PendingIntent buttonPrevPendingIntent = PendingIntent.getBroadcast(mContext, 0, buttonPrevIntent, 0);
        notificationView.setOnClickPendingIntent(R.id.notification_button_prev, buttonPrevPendingIntent);


        Bitmap icon = BitmapFactory.decodeResource(mContext.getResources()
                , R.drawable.ic_launcher);

        Notification notification = new NotificationCompat.Builder(mContext)
                .setTicker("İndirme Kuruğu")
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setContent(notificationView)
                .setContentIntent(contentIntent)
                .setOngoing(true).build();
        // Calling this again with the same id replaces the shown notification, which is how the
        // buttons update the text.
        owner.startForeground(Activity.RQ_FOREGROUND_SERVICE, notification);

    }



    /**
     * Walks the entries in iteration order until k reaches index; if index is past the end, the
     * old title and description stay.
     */
    public static void changeTitles(){
        int k=minIndex;
        for(Map.Entry<String,Foreground> entry :chapters.entrySet()){
            if (k==index)
            {
                Foreground foreground = entry.getValue();
                if (foreground!=null)
                {
                    mangaAdi = foreground.MangaAdi;
                    description = foreground.Description;
                }
                break;
            }
            k++;
        }
    }


    /**
     * Stops at the last entry: with three mangas and index 3, skip keeps index at 3.
     */
    public static void next(){
        if (index<chapters.size())
        {
            index=index + 1 ;
        }
        changeTitles();
    }
    /**
     * Stops at minIndex: with index 2, previous gives 1, and at 1 it stays.
     */
    public static void previous(){
        if (index>minIndex) {
            index = index - 1 ;
            changeTitles();
        }
        changeTitles();
    }

    public void dispose(){
        owner.stopForeground(true);
    }



    /**
     * Runs in the app process, so it changes the same static state that the service uses.
     */
    public static class NotificationSkipButtonHandler extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intentIgnore) {

            next();
            checkForeground();
        }
    }

    public static class NotificationPrevButtonHandler extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intentIgnore) {
            previous();
            checkForeground();
        }
    }


}
