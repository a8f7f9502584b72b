/*
 * Starts the download services that have work and always starts the log sender whenever this
 * receiver gets a broadcast. Each query checks DownloadWait for waiting rows of one kind: rows
 * with Parsable=0 go to the standard helper, and rows with Parsable=1 go to the helper named by
 * ParsableHost. Several services can be started by one broadcast.
 */
package velsatra.mangakafe.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import velsatra.mangakafe.Model.DownloadWait;
import velsatra.mangakafe.Service.DownloadHelper.DownloadHelperMangaDenizi;
import velsatra.mangakafe.Service.DownloadHelper.DownloadHelperMangaTR;
import velsatra.mangakafe.Service.DownloadHelper.DownloadHelperPuzzMos;
import velsatra.mangakafe.Service.DownloadHelper.DownloadHelperStandart;

import com.activeandroid.query.Select;

public class GuardianServices extends BroadcastReceiver {

    private static final String TAG = "GuardianServices";

    @Override
    public void onReceive(Context context, Intent receivedIntent) {
        Intent intent;


        // A service is started only if at least one matching row exists, so a broadcast with
        // nothing waiting starts no download service.
        if (new Select().from(DownloadWait.class).where("Parsable=0").exists()) {
            intent = new Intent(context, DownloadHelperStandart.class);
            context.startService(intent);
            Log.i(TAG, "DownloadHelperStandart Started");
        }

        // ParsableHost must match these texts exactly; a row with any other host starts no helper.
        if (new Select().from(DownloadWait.class).where("Parsable=1 and ParsableHost = 'puzzmos' ").exists()) {
            intent = new Intent(context, DownloadHelperPuzzMos.class);
            context.startService(intent);
            Log.i(TAG, "DownloadHelperPuzzMos Started");
        }
        if (new Select().from(DownloadWait.class).where("Parsable=1 and ParsableHost = 'mangadenizi' ").exists()) {
            intent = new Intent(context, DownloadHelperMangaDenizi.class);
            context.startService(intent);
            Log.i(TAG, "DownloadHelperMangaDenizi Started");
        }

        if (new Select().from(DownloadWait.class).where("Parsable=1 and ParsableHost = 'mangatr' ").exists()) {
            intent = new Intent(context, DownloadHelperMangaTR.class);
            context.startService(intent);
            Log.i(TAG, "DownloadHelperMangaTR Started");
        }

        /////// LOG UPDATER
        intent = new Intent(context, LogUpdater.class);
        // Started every time; LogUpdater ignores a start while its loop is already running.
        context.startService(intent);
        Log.i(TAG, "LogUpdater Started");

    }
}
