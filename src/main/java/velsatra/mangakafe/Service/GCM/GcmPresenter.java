/*
 * Turns an incoming push message's extras into a stored record, a system notification or a
 * broadcast, depending on its gcm_type and its noshow flag. parseNotification is the entry point:
 * it copies the extras into the instance fields, dispatches on the type, and then clearContents
 * wipes those fields, so the fields hold data only during one call. writeDb,
 * prepareStandartMessage, prepareNewChapter and sendNotification read those fields rather than
 * parameters, which is why they have to run inside parseNotification before the reset.
 */
package velsatra.mangakafe.Service.GCM;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import velsatra.mangakafe.Const.Action;
import velsatra.mangakafe.Model.GCM_TYPE;
import velsatra.mangakafe.Model.Notification;
import velsatra.mangakafe.R;
import velsatra.mangakafe.View.LastAdded.LastAddedActivity;
import velsatra.mangakafe.View.Notification.NotificationActivity;

import com.activeandroid.ActiveAndroid;

import java.util.Random;

public class GcmPresenter
{
    private GcmIntentService service = null;
    private String            notification_subject;
    private String            notification_short_message;
    private String            notification_long_message;
    private int Important;
    private int NoShow;
    private NotificationManager mNotificationManager;
    private PendingIntent contentIntent = null;

    public GcmPresenter(GcmIntentService service)
    {
        this.service = service;
    }

    public void parseNotification(Bundle extras)
    {
        notification_subject = extras.getString("notification_subject");
        notification_short_message = extras.getString("notification_short_message");
        notification_long_message = extras.getString("notification_long_message");
        // Both flags arrive as strings, so a missing or non-numeric value makes Integer.valueOf
        // throw; GCM_TYPE.valueOf below likewise throws unless gcm_type names an enum constant
        // exactly.
        Important = Integer.valueOf((String) extras.get("notification_important"));
        NoShow = Integer.valueOf((String) extras.get("notification_noshow"));
        GCM_TYPE gcmType = GCM_TYPE.valueOf(extras.getString("gcm_type"));
        switch (gcmType)
        {
            // Only plain messages are saved. With noshow 0 the user sees a notification; otherwise
            // only a broadcast goes out. Enum values other than these two match no case and get
            // only the reset.
            case MESSAGE:
                writeDb(extras.getString("gcm_type"));
                if(NoShow == 0)
                    prepareStandartMessage();
                else
                    sendIntent();
                break;
            case MESSAGE_NEWCHAP:
                prepareNewChapter(extras);
                break;
        }
        clearContents();
    }

    private void writeDb(String gcm_type)
    {
        ActiveAndroid.beginTransaction();
        try
        {
            Notification item = new Notification();
            item.GcmType = gcm_type;
            item.Subject = notification_subject;
            item.LongMessage = notification_long_message;
            item.ShortMessage = notification_short_message;
            item.Important = Important;
            item.NoShow = NoShow;
            // Read is 0 only when NoShow is exactly 1; for example NoShow 0 or 2 saves Read = 1.
            item.Read = 1;
            if(NoShow == 1)
                item.Read = 0;
            item.save();
            ActiveAndroid.setTransactionSuccessful();
        } finally
        {
            ActiveAndroid.endTransaction();
        }
    }

    private void prepareNewChapter(Bundle extras)
    {
        Intent notificationIntent = new Intent(service, LastAddedActivity.class);
        notificationIntent.putExtra("notification_long_message", notification_long_message);
        // With request code 0 and FLAG_UPDATE_CURRENT, every pending intent to the same activity
        // is the same one with its extras replaced, so an older notification still on screen opens
        // with the newest long message.
        contentIntent = PendingIntent.getActivity(service, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        sendNotification(contentIntent, notification_subject, notification_short_message);
    }

    private void prepareStandartMessage()
    {
        Intent notificationIntent = new Intent(service, NotificationActivity.class);
        notificationIntent.putExtra("notification_long_message", notification_long_message);
        contentIntent = PendingIntent.getActivity(service, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        sendNotification(contentIntent, notification_subject, notification_short_message);
    }

    private void clearContents()
    {
        notification_subject = "";
        notification_short_message = "";
        notification_long_message = "";
        Important = 0;
        NoShow = 0;
    }

    public void sendNotification(PendingIntent contentIntent, String notification_subject, String notification_short_message)
    {
        mNotificationManager = (NotificationManager)
                service.getSystemService(Context.NOTIFICATION_SERVICE);

        // The vibration pattern is a delay followed by alternating on and off times in
        // milliseconds: wait 1 s, buzz 1 s, pause 1 s, buzz 1 s, pause 1 s.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(service)
                        .setContentTitle(notification_subject)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentText(notification_short_message)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setVibrate(new long[]{1000,1000,1000,1000,1000});
        mBuilder.setContentIntent(contentIntent);
        // This reads the Important field, so a call from outside parseNotification sees the reset
        // value 0 and the notification is not ongoing.
        mBuilder.setOngoing(Important == 1);
        Random rnd = new Random();
        // The id is 1 or 2, and notify replaces a shown notification with the same id, so at most
        // two of these are visible at once.
        int value = rnd.nextInt(2) + 1;
        mNotificationManager.notify(value, mBuilder.build());
    }

    private void sendIntent()
    {
        Intent i = new Intent(Action.Notification_noshow);
        service.sendBroadcast(i);
    }
}
