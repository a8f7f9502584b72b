/*
 * Loads the waiting downloads from the ActiveAndroid database and hands them to the view. While
 * loading, it fills in missing manga names and updates each item's downloaded-page count. While
 * the screen is resumed, a Timer reloads the list every 3 seconds on the UI thread. deleteQueue
 * removes each queued chapter's files, its page and chapter rows and the queue rows themselves.
 * servicesStatus starts or stops the per-source download helper services.
 */
package velsatra.mangakafe.View.Queue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import velsatra.mangakafe.Base.BasePresenter;
import velsatra.mangakafe.Model.DownloadWait;
import velsatra.mangakafe.Model.DownloadedPage;
import velsatra.mangakafe.Model.Manga;
import velsatra.mangakafe.Service.DownloadHelper.DownloadHelperMangaDenizi;
import velsatra.mangakafe.Service.DownloadHelper.DownloadHelperMangaTR;
import velsatra.mangakafe.Service.DownloadHelper.DownloadHelperPuzzMos;
import velsatra.mangakafe.Service.DownloadHelper.DownloadHelperStandart;
import velsatra.mangakafe.Utils.UtilsGeneral;
import velsatra.mangakafe.Utils.UtilsDownloadHelper;

import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class QueuePresenter extends BasePresenter<QueueView> {
    private Activity mActivity;
    /**
     * The activity is kept for its context, its UI thread and for starting or stopping services.
     */
    public QueuePresenter(Activity activity){
        mActivity = activity;
    }

    public void loadQueue(){
        // Items with the most downloaded pages come first.
        List<DownloadWait> waitList = SQLiteUtils.rawQuery(DownloadWait.class,"Select * from DOWNLOADWAIT TDW Order by DownloadedPage desc",null);
        for (DownloadWait item : waitList) {
            // A missing name is looked up in the Manga table by WebId and saved, so the lookup
            // isn't repeated on the next load. When no manga matches, the name stays empty.
            if(item.MangaAdi.isEmpty()){
                List<Manga>mangas =new Select().from(Manga.class).where("WebId=" + String.valueOf(item.MangaId)).execute();
                if(mangas.size() > 0){
                    item.MangaAdi = mangas.get(0).Adi;
                    item.save();
                }
            }

            // Progress is the count of DownloadedPage rows for the same manga and chapter, for
            // example 12 rows gives 12. When no rows exist, the stored value is left unchanged.
            List<DownloadedPage> pages = new Select().from(DownloadedPage.class)
                    .where("MangaId=? and BolumId=?",item.MangaId,item.BolumId).execute();
            if(pages.size() > 0){
                item.DownloadedPage = pages.size();
                item.save();
            }


        }
        // The view was attached by the activity in initPresenter, and this call reaches the UI on
        // the calling thread.
        getView().setQueue(waitList);
    }
    /**
     * Both fields are null while the screen is paused.
     */
    private Timer refreshTimer;
    private TimerProcess timerProcess;
    public void onPause(){
        stopTimer();
    }
    public void onResume(){
        startTimer();
    }
    private void startTimer() {
        refreshTimer = new Timer();
        timerProcess = new TimerProcess();
        // The first reload runs after 1 ms, then one runs every 3000 ms.
        refreshTimer.schedule(timerProcess, 1, 3000);
    }

    private void stopTimer() {
        // The null check covers an onPause that arrives before any onResume. cancel stops all
        // future runs of the task.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            timerProcess = null;
            refreshTimer = null;
        }
    }
    public void onDestroy() {

    }
    class TimerProcess extends TimerTask {
        /**
         * The handler is created while startTimer runs on the main thread, so its posts run there,
         * not on the Timer's background thread.
         */
        private Handler handler = new Handler();

        @Override
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    // This code is already on the UI thread at this point, so runOnUiThread runs
                    // loadQueue straight away.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadQueue();
                        }
                    });
                }
            });
        }
    }

    public void deleteQueue() {
        List<DownloadWait> downloadWaits = new Select().all().from(DownloadWait.class).execute();

        for (DownloadWait downloadWait : downloadWaits) {

            /* Dosyaları Sil */
            // in the download folder chosen in the settings, or <app dir>/Mangalar/
            String deletingFolder = UtilsDownloadHelper.getDownloadDir(mActivity.getApplicationContext());
            // For example, MangaId 42 and BolumId 7 give the download dir followed by 42/7/.
            deletingFolder += String.valueOf(downloadWait.MangaId) + "/";
            deletingFolder += String.valueOf(downloadWait.BolumId) + "/";
            File fileDir = new File(deletingFolder);
            // The chapter's files and its page and chapter rows are deleted only when its folder
            // exists. Otherwise only its queue row is removed, by the final delete.
            if (fileDir.isDirectory()) {
                UtilsGeneral.deleteFiles(fileDir);

                SQLiteUtils.execSql("Delete from DOWNLOADLISTPAGES where MangaId=" + String.valueOf(downloadWait.MangaId) + " and BolumId=" + String.valueOf(downloadWait.BolumId));
                SQLiteUtils.execSql("Delete from DOWNLOADLISTCHAPTER where MangaId=" + String.valueOf(downloadWait.MangaId) + " and BolumId=" + String.valueOf(downloadWait.BolumId));
            }

        }
        if (downloadWaits.size() > 0) {
            // All queue rows are removed in one statement after the loop.
            SQLiteUtils.execSql("Delete from DOWNLOADWAIT");
        }
    }

    public void servicesStatus(boolean start) {
        // A service is started only for a source that still has waiting rows: the standard helper
        // for non-parsable rows, and one helper per host for parsable rows.
        if (start) {
            if (new Select().from(DownloadWait.class).where("Parsable=0").exists()) {
                UtilsGeneral.startServiceFromName(DownloadHelperStandart.class, mActivity);
            }
            if (new Select().from(DownloadWait.class).where("Parsable=1 and ParsableHost = 'puzzmos' ").exists()) {
                UtilsGeneral.startServiceFromName(DownloadHelperPuzzMos.class, mActivity);
            }
            if (new Select().from(DownloadWait.class).where("Parsable=1 and ParsableHost = 'mangadenizi' ").exists()) {
                UtilsGeneral.startServiceFromName(DownloadHelperMangaDenizi.class, mActivity);
            }
            if (new Select().from(DownloadWait.class).where("Parsable=1 and ParsableHost = 'mangatr' ").exists()) {
                UtilsGeneral.startServiceFromName(DownloadHelperMangaTR.class, mActivity);
            }

        } else {
            // Stopping doesn't depend on the queue, so all four services are asked to stop.
            Intent standartIntent = new Intent(mActivity, DownloadHelperStandart.class);
            mActivity.stopService(standartIntent);

            Intent puzzMosIntent = new Intent(mActivity, DownloadHelperPuzzMos.class);
            mActivity.stopService(puzzMosIntent);

            Intent mangaDeniziIntent = new Intent(mActivity, DownloadHelperMangaDenizi.class);
            mActivity.stopService(mangaDeniziIntent);

            Intent mangaTrIntent = new Intent(mActivity, DownloadHelperMangaTR.class);
            mActivity.stopService(mangaTrIntent);
        }
    }
}
