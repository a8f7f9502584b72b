/*
 * Runs the download pass for queued chapters not marked parsable, reading page counts and page
 * lists from a JSON service instead of scraping host pages. Process loads the rows matching
 * whereClause, requests each chapter's page count, refreshes the foreground state, then requests
 * each chapter's page list. A received list is handed, with this service and the filter, to a
 * DownloadPageHelper on the base class pool, provided the row is still unstarted. Failed requests
 * are written to LocalLog and the row simply waits for a later pass.
 */
package velsatra.mangakafe.Service.DownloadHelper;

import android.util.Log;

import velsatra.mangakafe.Helper.DownloadPageHelper;
import velsatra.mangakafe.Helper.Volley.JsonRest;
import velsatra.mangakafe.Model.DownloadWait;
import velsatra.mangakafe.Model.LocalLog;
import velsatra.mangakafe.Model.PageList;
import velsatra.mangakafe.Model.ParseServiceListener;
import velsatra.mangakafe.Model.ParserType;
import velsatra.mangakafe.Model.SayfaSayisi;

import com.activeandroid.query.Select;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadHelperStandart extends BaseService implements ParseServiceListener {
    private String TAG = DownloadHelperStandart.class.getSimpleName();
    /**
     * Last manga id cached for the page-count pass; while null or different from the row's
     * MangaId, downloaded chapter ids are reloaded.
     */
    private String lastMangaIdPart1 = null;
    /**
     * Same role as lastMangaIdPart1, used by the download pass.
     */
    private String lastMangaIdPart2 = null;
    /**
     * Selects rows that are not scraped from a host page.
     */
    private String whereClause = " Parsable=0 ";

    @Override
    public void onCreate() {
        super.onCreate();
        // Tags the base service with the standart parser type and registers this instance as its
        // listener.
        super.setParserType(ParserType.standart);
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
            updatePageCount(waitItem);
        }
        // Unlike the puzzmos variant, the foreground state is refreshed even when nothing is
        // queued.
        notifyForegroundChanged();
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
        // Chapter ids are reloaded when no manga is cached or it changed; otherwise idList stays
        // empty and the row is not skipped.
        if (lastMangaIdPart2 == null || !lastMangaIdPart2.equalsIgnoreCase(String.valueOf(waitItem.MangaId))) {
            Log.i(TAG, "Manga Değişti");
            idList = super.getDownloadChapterIds(String.valueOf(waitItem.MangaId));
        }
        if(!idList.contains(waitItem.BolumId)){
            Log.i(TAG,"downloadPageNormal");
            String url = "http://service.example/api/api.php//Sayfa/Liste/New";
            JSONObject jObject = new JSONObject();
            try{
                // The page list is requested by chapter id alone, sent as the JSON body
                // {"BolumId": id}.
                jObject.put("BolumId", waitItem.BolumId);
            }catch (JSONException ex){
                ex.printStackTrace();
            }
            JsonRest<PageList> jRest = new JsonRest<PageList>(com.android.volley.Request.Method.POST, url, PageList.class, jObject.toString(), new Response.Listener<PageList>() {
                @Override
                public void onResponse(PageList response) {
                    // Re-checks that the row still exists and is unstarted, so a chapter already
                    // taken or removed meanwhile is not queued twice.
                    if(new Select().from(DownloadWait.class).where("MangaId=? and BolumId=? and isStarted = 0",waitItem.MangaId,waitItem.BolumId).exists()) {
                        // The helper receives this service as listener plus whereClause, the same
                        // filter Process uses.
                        addPool(new DownloadPageHelper(mContext, DownloadHelperStandart.this, response.pagelist, waitItem, whereClause));
                    }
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
            jRest.setContext(mContext).execute();
        }
    }
    //endregion DownloadPageHelper

    //region SayfaSayisi
    private void updatePageCount(final DownloadWait waitItem){
        List<Integer> idList = new ArrayList<Integer>();
        if (lastMangaIdPart1 == null || !lastMangaIdPart1.equalsIgnoreCase(String.valueOf(waitItem.MangaId))) {
            Log.i(TAG, "Manga Değişti");
            idList = super.getDownloadChapterIds(String.valueOf(waitItem.MangaId));
        }
        if(!idList.contains(waitItem.BolumId)){
            Log.i(TAG,"updatePageCountNormal " + waitItem.MangaAdi + " -- " + waitItem.BolumAdi);
            String url = "http://service.example/api/api.php//Bolum/SayfaSayisi/New";
            JSONObject jObject = new JSONObject();
            try{
                jObject.put("BolumId", waitItem.BolumId);
            }catch (JSONException ex){
            }
            JsonRest<SayfaSayisi> jRest = new JsonRest<SayfaSayisi>(com.android.volley.Request.Method.POST, url, SayfaSayisi.class, jObject.toString(), new Response.Listener<SayfaSayisi>() {
                @Override
                public void onResponse(SayfaSayisi response) {
                    // The chapter id comes from the response, not from waitItem, so the count is
                    // stored for whichever chapter the service reports.
                    updatePageCount(response.pagecount, waitItem.MangaId, response.BolumId);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LocalLog localLog = new LocalLog();
                    StringBuilder builder = new StringBuilder();
                    if (error.networkResponse != null)
                        builder.append("[" + error.networkResponse.statusCode + "]" + error.getMessage());
                    localLog.LogText = builder.toString();
                    localLog.save();
                    Log.e(TAG, builder.toString());
                }
            }, false);
            jRest.setContext(mContext).execute();
        }
    }
    //endregion SayfaSayisi
}
