/*
 * Runs the download pass for queued chapters whose rows are marked parsable from the puzzmos host,
 * as the BaseService subclass registered for that parser type. Process loads the matching
 * DownloadWait rows, requests each chapter page to count its pages, then fetches and parses each
 * chapter page into a page list. That list goes to the base class pool, where each page is fetched
 * or skipped and the chapter is finalized once every page has reported back. whereClause filters
 * the rows and is also passed to checkContinue after a chapter completes.
 */
package velsatra.mangakafe.Service.DownloadHelper;

import android.content.Context;
import android.util.Log;

import velsatra.mangakafe.Helper.Volley.JsonRest;
import velsatra.mangakafe.Model.DownloadCallBack;
import velsatra.mangakafe.Model.DownloadWait;
import velsatra.mangakafe.Model.LocalLog;
import velsatra.mangakafe.Model.Page;
import velsatra.mangakafe.Model.ParseServiceListener;
import velsatra.mangakafe.Model.ParserType;
import velsatra.mangakafe.Parser.BasePage;
import velsatra.mangakafe.Parser.PuzzMos.PuzzMosChapterSimple;
import velsatra.mangakafe.Utils.UtilsDownloadHelper;
import velsatra.mangakafe.Utils.UtilsGeneral;

import com.activeandroid.query.Select;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class DownloadHelperPuzzMos extends BaseService implements ParseServiceListener{
    private String TAG = DownloadHelperPuzzMos.class.getSimpleName();
    /**
     * Last manga id cached for the page-count pass; while it is null or differs from a row's
     * MangaId, that manga's downloaded chapter ids are reloaded.
     */
    private String lastMangaIdPart1 = null;
    /**
     * Same role as lastMangaIdPart1, used by the download pass.
     */
    private String lastMangaIdPart2 = null;
    /**
     * Selects rows flagged parsable for the puzzmos host; the same filter reaches checkContinue
     * once a chapter finishes.
     */
    private String whereClause = " Parsable=1 and ParsableHost='puzzmos' ";

    @Override
    public void onCreate() {
        super.onCreate();
        // Tags the base service with the puzzmos parser type and registers this instance as its
        // listener.
        super.setParserType(ParserType.puzzmos);
        super.setCallBack(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void Process(){
        List<DownloadWait> waitList = new Select().from(DownloadWait.class).where(whereClause).execute();
        for (int i = 0; i < waitList.size(); i++) {
            DownloadWait waitItem = waitList.get(i);
            // Page counts are requested for every queued row before any chapter download starts.
            updatePageCount(waitItem);
        }
        // The foreground state is refreshed only when at least one row is queued.
        if(waitList.size() > 0){
            notifyForegroundChanged();
        }
        if (waitList.size() > 0) {
            for (int i = 0; i < waitList.size(); i++) {
                DownloadWait waitItem = waitList.get(i);
                downloadPage(waitItem);
            }
        }
    }
    //region DownloadPageHelper
    private void downloadPage(final DownloadWait waitItem){
        List<Integer> idList = new ArrayList<Integer>();
        // Reloads the downloaded chapter ids when no manga is cached or the manga changed;
        // otherwise idList stays empty and the chapter is not skipped.
        if (lastMangaIdPart2 == null || !lastMangaIdPart2.equalsIgnoreCase(String.valueOf(waitItem.MangaId))) {
            Log.i(TAG, "Manga Değişti");
            idList = super.getDownloadChapterIds(String.valueOf(waitItem.MangaId));
        }
        // Chapters already recorded as downloaded for this manga are skipped.
        if(!idList.contains(waitItem.BolumId)){
            // The HTTP helper returns the body as a String directly, so the page is fetched on the
            // calling thread before parsing.
            String response = UtilsGeneral.standartGetHttp(waitItem.ParsableUrl);
            PuzzMosChapterSimple.parsePage(mContext, response, new BasePage.BasePageListener() {
                @Override
                public void onChapterResponse(final List<Page> response) {
                    // Only a row that still exists and is not yet started (isStarted = 0) is
                    // queued, so a chapter begun or removed while the page was fetched is not
                    // downloaded twice.
                    if(new Select().from(DownloadWait.class).where("MangaId=? and BolumId=? and isStarted = 0",waitItem.MangaId,waitItem.BolumId).exists()) {
                        // The page downloads run on the base class pool rather than inside the
                        // parse callback.
                        poolHelper.execute(new Runnable() {
                            @Override
                            public void run() {
                                downloadPuzzMosPages(mContext, response, waitItem);
                            }
                        });
                    }
                }
            });
        }
    }
    /**
     * Downloads every page not already stored and records each saved file. The chapter is
     * finalized once the callback count reaches the list size. A null or empty list does nothing,
     * so its row stays queued for the next pass.
     */
    private void downloadPuzzMosPages(final Context mContext, final List<Page> pagelist, final DownloadWait waitItem) {
        if (pagelist != null && !pagelist.isEmpty()) {
            UtilsDownloadHelper.beginWaitItem(waitItem);
            // A one-element array lets the anonymous callbacks increment a counter shared across
            // all pages of this chapter.
            final int[] processedCount = {0};
            for (final Page item : pagelist) {
                try {
                        DownloadCallBack callBack = new DownloadCallBack() {
                            @Override
                            public void savePage(String downloadedPath) {
                                // An empty path means nothing new was stored; the page still
                                // counts toward completion below.
                                if (!downloadedPath.isEmpty()) {
                                    // TamYol held the remote address used for the download; it is
                                    // replaced with the local file path before the page row is
                                    // inserted.
                                    item.TamYol = downloadedPath;
                                    UtilsDownloadHelper.insertDownloadPage(item,waitItem);
                                    notifyForegroundChanged();
                                    Log.i(TAG, "Bolum sayfası indirildi Item Index [" + waitItem.BolumAdi + " - " + item.SayfaAd + "]");
                                }
                                processedCount[0]++;
                                // Example: three pages, one already stored and two downloaded,
                                // give three callbacks; the third brings the count to 3 and the
                                // chapter is closed exactly then.
                                if (processedCount[0] == pagelist.size()) {
                                    // Removes the queue row and records the chapter, then notifies
                                    // and lets checkContinue look for more work under the same
                                    // filter.
                                    UtilsDownloadHelper.deleteWaitItem(waitItem);
                                    UtilsDownloadHelper.insertDownloadChapter(waitItem);
                                    sendNotification(waitItem.MangaId, "Bölüm indirildi", waitItem.MangaAdi + "-" + waitItem.BolumAdi);
                                    notifyForegroundChanged();
                                    checkContinue(whereClause);
                                }
                            }
                        };
                    // A page recorded by an earlier run counts toward completion, as an existing file does.
                    if(UtilsDownloadHelper.havePage(item,waitItem))
                        callBack.savePage("");
                    else
                        UtilsDownloadHelper.downloadFile(mContext, item.TamYol, String.valueOf(waitItem.MangaId), String.valueOf(item.BolumId), callBack);
                } catch (Exception ex) {
                    // A failure for one page is logged locally and the loop goes on with the next
                    // page; a failure while logging is dropped.
                    try {
                        LocalLog localLog = new LocalLog();
                        localLog.LogText = ex.getMessage();
                        localLog.save();
                        Log.e(TAG, ex.getMessage());
                    } catch (Exception exi) {
                    }

                }
            }
        }
    }
    //endregion DownloadPageHelper

    //region SayfaSayisi
    private void updatePageCount(final DownloadWait waitItem){
        List<Integer> idList = new ArrayList<Integer>();
        // Same manga cache check as downloadPage, using lastMangaIdPart1.
        if (lastMangaIdPart1 == null || !lastMangaIdPart1.equalsIgnoreCase(String.valueOf(waitItem.MangaId))) {
            Log.i(TAG, "Manga Değişti");
            idList = super.getDownloadChapterIds(String.valueOf(waitItem.MangaId));
        }
        if(!idList.contains(waitItem.BolumId)){
            Log.i(TAG,"updatePageCountPuzzMos " + waitItem.MangaAdi + " -- " + waitItem.BolumAdi);
            // Posts an empty body to the chapter's own page and reads the raw HTML as a String.
            JsonRest<String> sayfaReq = new JsonRest<String>(com.android.volley.Request.Method.POST, waitItem.ParsableUrl, String.class, "",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            //region Parse
                            String newResponse = response;
                            // The page count is the number of option elements inside the select
                            // that follows this class marker. A page without this marker or the
                            // closing select tag has no count, and TotalPage is left as it is.
                            int startInt = newResponse.indexOf("form-control input-sm");
                            if (startInt < 0 || newResponse.indexOf("</select>", startInt) < 0)
                                return;
                            newResponse = newResponse.substring(startInt);

                            int endInt = newResponse.indexOf("</select>");
                            newResponse = newResponse.substring(0, endInt);

                            List<String> pageNameList = new ArrayList<String>();
                            int sayfaSayisi = 0;
                            // Each pass counts one option and cuts past the next closing option
                            // tag, 9 being the length of "</option>". Example:
                            // "<option>1</option><option>2</option>" gives a count of 2.
                            while (newResponse.indexOf("<option") > -1) {
                                sayfaSayisi++;
                                newResponse = newResponse.substring(newResponse.indexOf("</option>") + 9, newResponse.length());
                            }
                            //endregion
                            updatePageCount(sayfaSayisi, waitItem.MangaId, waitItem.BolumId);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LocalLog localLog = new LocalLog();
                    StringBuilder builder = new StringBuilder();
                    // Status code and message are added only when a network response exists;
                    // otherwise an empty entry is saved.
                    if (error.networkResponse != null)
                        builder.append("[" + error.networkResponse.statusCode + "]" + error.getMessage());
                    localLog.LogText = builder.toString();
                    localLog.save();
                    Log.e(TAG, builder.toString());
                }
            }, false);
            sayfaReq.setContext(mContext).execute();
        }
    }
    //endregion SayfaSayisi
}
