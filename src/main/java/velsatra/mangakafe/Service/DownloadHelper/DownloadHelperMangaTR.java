/*
 * Processes the queued chapters of one host in two steps. First, for each waiting row, it POSTs to
 * the chapter page, counts the option entries of its page select box and stores that count as
 * TotalPage, then refreshes the foreground notification. Second, MangaTRPage parses each chapter,
 * and once the page list arrives a DownloadPageHelper is queued on the shared pool if the row is
 * still unstarted. Chapters already listed in DownloadedChapter are skipped in both steps. The
 * base-class loop and queue broadcasts call Process after onCreate has set the parser type and
 * callback.
 */
package velsatra.mangakafe.Service.DownloadHelper;

import android.util.Log;

import velsatra.mangakafe.Helper.DownloadPageHelper;
import velsatra.mangakafe.Helper.Volley.JsonRest;
import velsatra.mangakafe.Model.DownloadWait;
import velsatra.mangakafe.Model.LocalLog;
import velsatra.mangakafe.Model.Page;
import velsatra.mangakafe.Model.ParseServiceListener;
import velsatra.mangakafe.Model.ParserType;
import velsatra.mangakafe.Parser.BasePage;
import velsatra.mangakafe.Parser.MangaTR.MangaTRPage;

import com.activeandroid.query.Select;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class DownloadHelperMangaTR extends BaseService implements ParseServiceListener {
    private String TAG = DownloadHelperMangaTR.class.getSimpleName();

    private String lastMangaIdPart1 = null;
    private String lastMangaIdPart2 = null;
    /**
     * Selects this host's rows here and is handed to each DownloadPageHelper.
     */
    private String whereClause = " Parsable=1 and ParsableHost='mangatr' ";

    @Override
    public void onCreate() {
        super.onCreate();
        // super.onCreate must come first, since it builds the pool and receiver; setCallBack has
        // to run before onStartCommand starts the loop that calls this listener.
        super.setParserType(ParserType.mangatr);
        super.setCallBack(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends the page-count requests for every row first, then starts the chapter parses; both
     * report back through callbacks.
     */
    @Override
    public void Process() {
        List<DownloadWait> tempList = null;
        int i;

        tempList = new Select().from(DownloadWait.class).where(whereClause).execute();
        DownloadWait waitItem;

        // toplam sayfa adedi yoksa bulup yazıyoruz.
        for (i = 0; i < tempList.size(); i++) {
            waitItem = tempList.get(i);

            updatePageCount(waitItem);
        }

        // An empty queue leaves the foreground notification untouched.
        if (tempList.size() > 0) {
            notifyForegroundChanged();
        }

        // Sayfa download alanı
        if (tempList.size() > 0) {
            for (i = 0; i < tempList.size(); i++) {
                waitItem = tempList.get(i);
                this.downloadPage(waitItem);
            }
        }
    }

    private void downloadPage(DownloadWait waitItem) {
        List<Integer> downloadChapterIds = new ArrayList<>();

        // Chapter ids are loaded when lastMangaIdPart2 is null or names another manga; otherwise
        // the list stays empty and no chapter is skipped.
        if (lastMangaIdPart2 == null || !lastMangaIdPart2.equalsIgnoreCase(String.valueOf(waitItem.MangaId))) {
            Log.i(TAG, "Manga Değişti");
            downloadChapterIds = getDownloadChapterIds((String.valueOf(waitItem.MangaId)));
        }

        if (!downloadChapterIds.contains(waitItem.BolumId)) {
            // Unlike the other host's parser, this one also receives the chapter id.
            MangaTRPage mangaTRPage = new MangaTRPage(mContext, waitItem.BolumId);

            mangaTRPage.setActiveUrl(waitItem.ParsableUrl).setListener(new BasePage.BasePageListener() {
                @Override
                public void onChapterResponse(List<Page> result) {
                        // The row is checked again when the reply arrives, since it may have been
                        // started or removed meanwhile; only rows still present with isStarted = 0
                        // are queued.
                        if (new Select().from(DownloadWait.class).where("MangaId=? and BolumId=? and isStarted = 0", waitItem.MangaId, waitItem.BolumId).exists()) {
                            addPool(new DownloadPageHelper(mContext, DownloadHelperMangaTR.this, result, waitItem,whereClause));
                        }
                }
            });

            mangaTRPage.execute();
        }
    }

    private void updatePageCount(final DownloadWait waitItem) {
        List<Integer> downloadChapterIds = new ArrayList<>();

        // Same rule as in downloadPage, using lastMangaIdPart1.
        if (lastMangaIdPart1 == null || !lastMangaIdPart1.equalsIgnoreCase(String.valueOf(waitItem.MangaId))) {
            Log.i(TAG, "Manga Değişti");
            downloadChapterIds = getDownloadChapterIds((String.valueOf(waitItem.MangaId)));
        }

        // Bölüm daha önce kaydedildiyse tekrar kontrol etmeye gerek yok.
        if (!downloadChapterIds.contains(waitItem.BolumId)) {
            Log.i(TAG, "updatePageCount " + waitItem.MangaAdi + " -- " + waitItem.BolumAdi);

            JsonRest<String> request = new JsonRest<>(Request.Method.POST, waitItem.ParsableUrl,
                    String.class, "",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // The page count is the number of "<option" entries after the "label
                            // label-success" marker, up to "</select>". A page without either has
                            // no count, and TotalPage is left as it is.
                            int startInt = ("label label-success").length();
                            int endInt = 0;
                            String newResponse = response;
                            int sayfaSayisi = 0;

                            startInt = newResponse.indexOf(("label label-success")) + ("label label-success").length();
                            // A missing marker makes indexOf return -1, so startInt = -1 + 19 =
                            // 18, below the 19 characters of "label label-success", and nothing is
                            // written.
                            if (startInt < ("label label-success").length() || newResponse.indexOf("</select>", startInt) < 0)
                                return;
                            newResponse = newResponse.substring(startInt);
                            endInt = newResponse.indexOf("</select>");
                            newResponse.indexOf("<option");
                            newResponse = newResponse.substring(0, endInt).trim();

                            // count the <option> entries of the page select box
                            while (newResponse.indexOf("<option") > -1) {
                                // Each pass counts one entry and keeps the text after the next
                                // "</option>", whose 9 characters the +9 skips;
                                // "<option>1</option><option>2</option>" counts as 2.
                                sayfaSayisi++;
                                newResponse = newResponse.substring(newResponse.indexOf("</option>")+9, newResponse.length());
                            }

                            // With no "<option" between the marker and "</select>", 0 is written
                            // as TotalPage.
                            updatePageCount(sayfaSayisi, waitItem.MangaId, waitItem.BolumId);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LocalLog localLog = new LocalLog();
                    StringBuilder stringBuilder = new StringBuilder();
                    // Without a network response the saved LogText is empty.
                    if (error.networkResponse != null) {
                        stringBuilder.append("[");
                        stringBuilder.append(String.valueOf(error.networkResponse.statusCode));
                        stringBuilder.append("]");
                        stringBuilder.append(error.getMessage());
                    }
                    localLog.LogText = stringBuilder.toString();
                    localLog.save();

                    Log.e(TAG, stringBuilder.toString());
                }
            }, false);

            request.setContext(mContext).execute();
        }
    }

}
