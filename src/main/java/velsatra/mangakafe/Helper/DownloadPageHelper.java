/*
 * Downloads every page of one queued chapter on its own thread. The constructor snapshots the page
 * list and the wait item, and run marks the item begun. For each page, run either counts a page
 * that is already recorded or starts a file download whose callback records it. Every callback
 * raises a shared counter. The callback that brings the counter to the page count writes the
 * chapter records, sends a notification and asks the owner to continue with the same where clause.
 * makeTerminate stops the loop before the next page but does not cancel downloads already started.
 */
package velsatra.mangakafe.Helper;

import android.content.Context;
import android.util.Log;

import velsatra.mangakafe.Model.DownloadCallBack;
import velsatra.mangakafe.Model.DownloadWait;
import velsatra.mangakafe.Model.LocalLog;
import velsatra.mangakafe.Model.Page;
import velsatra.mangakafe.Service.DownloadHelper.BaseService;
import velsatra.mangakafe.Utils.UtilsDownloadHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadPageHelper extends Thread
{
    private String TAG=getClass().getSimpleName();

    private Context mContext;
    private BaseService owner;
    /**
     * This counts callbacks for both fetched and skipped pages. For a 3-page chapter, the finish
     * block runs on the third callback.
     */
    private int processedCount=0;
    private List<Page> pagelist;
    private DownloadWait waitItem;
    private String whereClause;
    /**
     * The flag is volatile so that a value set by makeTerminate from another thread is seen by the
     * loop.
     */
    private volatile boolean isTerminate=false;

    /**
     * The constructor copies the page list, turning null into an empty list, and copies waitItem
     * through copy(), so later changes by the caller do not reach this thread. waitItem must not
     * be null.
     */
    public DownloadPageHelper(Context mContext, BaseService owner, List<Page> pagelist, DownloadWait waitItem, String whereClause)
    {
        this.mContext=mContext;
        this.owner=owner;
        this.pagelist=new ArrayList<>();
        if (pagelist!=null)
            this.pagelist.addAll(pagelist);

        this.whereClause=whereClause;
        this.waitItem=waitItem.copy();
    }

    @Override
    public void run()
    {
        // A chapter without pages is not started, so its row stays queued for the next pass.
        if (pagelist!=null && !pagelist.isEmpty())
        {
            UtilsDownloadHelper.beginWaitItem(waitItem);

            for (final Page item : pagelist)
            {
                // Termination is checked only between pages, so callbacks for downloads already
                // started still run and can still finish the chapter.
                if(isTerminate)
                    return;

                try
                {
                        DownloadCallBack callBack = new DownloadCallBack()
                        {
                            @Override
                            public void savePage(String downloadedPath)
                            {
                                // An empty path comes from an already-recorded page, so no new
                                // page row is written, but the page still counts toward
                                // completion.
                                if (!downloadedPath.isEmpty())
                                {
                                    item.TamYol=downloadedPath;
                                    UtilsDownloadHelper.insertDownloadPage(item,waitItem);
                                    owner.notifyForegroundChanged();
                                    Log.i(TAG,"Bolum sayfası indirildi Item Index [" + waitItem.BolumAdi + " - " + item.SayfaAd +"]");
                                }

                                processedCount++;
                                if ( processedCount == pagelist.size() )
                                {
                                    //finish state
                                    UtilsDownloadHelper.deleteWaitItem(waitItem);
                                    UtilsDownloadHelper.insertDownloadChapter(waitItem);
                                    UtilsDownloadHelper.updateDownloadCount(waitItem.BolumId,mContext,waitItem.MangaId);
                                    owner.sendNotification(waitItem.MangaId,"Bölüm indirildi",waitItem.MangaAdi + "-" + waitItem.BolumAdi);
                                    owner.notifyForegroundChanged();
                                    owner.checkContinue(whereClause);
                                }
                            }
                        };
                    // A page recorded by an earlier run counts toward completion, as an existing file does.
                    if (UtilsDownloadHelper.havePage(item,waitItem))
                        callBack.savePage("");
                    else
                        UtilsDownloadHelper.downloadFile( mContext , item.TamYol, String.valueOf(waitItem.MangaId),String.valueOf(item.BolumId),callBack);
                }
                catch (Exception e)
                {
                    // A failure on one page is logged to the local log and to logcat, and the loop
                    // moves on to the next page. The inner try keeps a failure in logging from
                    // ending the thread.
                    try
                    {
                        LocalLog log=new LocalLog();log.LogText=TAG + " " + e.getMessage();log.save();
                        Log.e(TAG,e.getMessage());
                    }
                    catch (Exception nope){}
                }
            }
        }
    }


    public void makeTerminate()
    {
        this.isTerminate=true;
    }
}
