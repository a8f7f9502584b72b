/*
 * Reads a manga's chapter list from manga-tr in two or more requests. execute GETs the manga page,
 * and parseChaptersLink finds the fetch_pages_manga address in it and requests that address as an
 * XMLHttpRequest. If the answer has a pager ("first active"), parseAllPage posts one request per
 * distinct page number to the same address; otherwise that single answer is parsed directly.
 * parseChapters adds to cList on every answer. The listener gets the list once: right away when
 * there is a single page, or sorted by Id after the last of pageCount answers.
 */
package velsatra.mangakafe.Parser.MangaTR;

import android.content.Context;

import velsatra.mangakafe.Helper.Volley.FormRest;
import velsatra.mangakafe.Helper.Volley.JsonRest;
import velsatra.mangakafe.Model.Chapter;
import velsatra.mangakafe.Parser.BaseChapter;
import velsatra.mangakafe.Utils.UtilsGeneral;
import velsatra.mangakafe.Utils.UtilsString;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MangaTRChapter extends BaseChapter {

    /**
     * Set by parseChaptersLink before any paged request is made; every paged POST goes to this
     * address.
     */
    private String generalUrl = "";
    /**
     * Set by parseAllPage; it tells parseChapters to wait for pageCount answers instead of
     * replying after the first one.
     */
    private boolean waitForAllPage = false;
    /**
     * Collects the chapters from every answer of a run, in arrival order until the final sort.
     */
    private List<Chapter> cList = new ArrayList<Chapter>();
    /**
     * Number of distinct page numbers requested; the listener fires when finishedCount reaches it.
     */
    private int pageCount = 0;
    /**
     * Incremented once per answer parsed.
     */
    private int finishedCount = 0;

    public MangaTRChapter(Context mContext) {
        super(mContext);
    }

    public void execute() {
        new JsonRest<String>(
                Request.Method.GET,
                activeUrl,
                String.class,
                "",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseChaptersLink(response);
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                        UtilsGeneral.createVolleyError(mContext,volleyError);
                    }
                },
                false
        )
                .setContext(mContext)
                .execute();
    }

    /**
     * Collects distinct pager page numbers. The first item's number is read two characters after
     * "active", the others right after data-page=". Each number runs to its last digit.
     */
    private void parseAllPage(String data){
        List<String> pages = new ArrayList<String>();
        // Set before any request is sent, so even the first answer to arrive waits for the others.
        waitForAllPage = true;
        int startInt = data.indexOf("<ul");
        int endInt = data.indexOf("</ul>");
        // Only the first <ul> block, the pager, is read.
        data = data.substring(startInt,endInt);
        boolean isFirst = true;
        while (data.indexOf("<li")>-1){
            if (!isFirst)
                startInt = data.indexOf("data-page=\"") + "data-page=\"".length();
            else
                startInt = data.indexOf("active") + "active".length() + 2;
            endInt = startInt;
            // The number ends at its first non-digit character, so "12\">" gives "12".
            while (Character.isDigit(data.charAt(endInt)))
                endInt++;
            // Duplicate numbers are skipped so each page is requested and counted only once.
            if (!pages.contains(data.substring(startInt,endInt))){
                pages.add(data.substring(startInt,endInt));
                pageCount++;
            }
            // Steps past this item's "</li>", which is five characters long.
            data = data.substring(data.indexOf("</li>") + 5,data.length());
            isFirst = false;
        }

        // Requests go out only after pageCount is final, so no answer can be compared against a
        // count that is still growing.
        for (String item : pages){
            parseChaptersPages(item);
        }
    }

    /**
     * Posts page=param as a form to generalUrl, and the answer goes to parseChapters. A page whose
     * request fails never reaches parseChapters, so finishedCount then stays below pageCount and
     * the listener is not called.
     */
    private void parseChaptersPages(String param){
        new FormRest(Request.Method.POST,
                generalUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseChapters(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                        UtilsGeneral.createVolleyError(mContext,volleyError);
                    }
                })
                .setContext(mContext)
                .setParam("page", param)
                .execute();
    }

    private void parseChaptersLink(String data) {
        // The address runs from "/cek/fetch_pages_manga.php?manga_cek" to the first "\");" after
        // it, and it is joined to the site root.
        int startInt = data.indexOf("/cek/fetch_pages_manga.php?manga_cek");
        data = data.substring(startInt);
        int endInt = data.indexOf("\");");
        data = data.substring(0, endInt);
        generalUrl = "http://www.manga-tr.com/" + data;

        new JsonRest<String>(
                Request.Method.GET,
                generalUrl,
                String.class,
                "",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // "first active" marks a pager with several pages; without it, the one
                        // answer holds all the chapters.
                        if (response.indexOf("first active") > -1) {
                            parseAllPage(response);
                        }else{
                            parseChapters(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                        UtilsGeneral.createVolleyError(mContext,volleyError);
                    }
                },
                false
        )
                .setContext(mContext)
                .setHeader("X-Requested-With", "XMLHttpRequest")
                .setHeader("Accept-Language", "tr")
                .setDisableAppJson(true)
                .execute();
    }

    /**
     * Reads one answer, starting at class="well2" if present and otherwise at the beginning, one
     * <tr> row at a time. Each row becomes a Chapter tagged with the active manga.
     */
    private void parseChapters(String data) {
        int startInt = data.indexOf("class=\"well2\"");
        if (startInt > -1)
            data = data.substring(startInt);

        while (true) {
            if (data.indexOf("<tr>") > -1) {
                Chapter cItem = new Chapter();
                int endInt = data.indexOf("</tr>");
                String parseStr = data.substring(0, endInt);
                cItem.MangaAdi = activeManga.Adi;
                cItem.MangaId = activeManga.Id;
                cItem.CevirenSayisi = 1;

                if (parseStr.indexOf("<a href='id-") > -1) {
                    parseStr = parseStr.substring(parseStr.indexOf("<a href"));
                    startInt = parseStr.indexOf("href=") + 6;
                    endInt = parseStr.indexOf(".html");
                    cItem.ParsableUrl = "http://www.manga-tr.com/" + parseStr.substring(startInt, endInt) + ".html";
                }

                // The chapter title is the text between the first <b> and </b>.
                startInt = parseStr.indexOf("<b>") + 3;
                endInt = parseStr.indexOf("</b>");
                cItem.BolumAdi = UtilsString.fromHtml(parseStr.substring(startInt, endInt));

                // The cut starts three characters into "fansub-", and the group name is the text
                // between the next '>' and '<'; "fansub-5'>Grup</a>" gives "Grup".
                startInt = parseStr.indexOf("fansub-") + 3;
                cItem.Aciklama = parseStr.substring(startInt);
                startInt = cItem.Aciklama.indexOf(">") + 1;
                endInt = cItem.Aciklama.indexOf("<");

                // The two replaces map the two-character forms that UTF-8 "ü" and "Ç" take when
                // read as Latin-1 back to those letters.
                cItem.Aciklama = "Çeviri Grubu: " + UtilsString.fromHtml(cItem.Aciklama.substring(startInt, endInt)).replace("\u00c3\u00bc", "ü").replace("\u00c3\u0087", "Ç");

                // The id is the text between "id-" and "-read" in ParsableUrl, so "id-1234-read"
                // gives 1234. A row without a link to the site keeps Id 0.
                if (cItem.ParsableUrl != null) {
                    startInt = cItem.ParsableUrl.indexOf("id-") + 3;
                    endInt = cItem.ParsableUrl.indexOf("-read");
                    cItem.idStr = cItem.ParsableUrl.substring(startInt, endInt);
                    cItem.Id = Integer.valueOf(cItem.idStr);
                }

                // Steps past this row's "</tr>", which is five characters long.
                data = data.substring(data.indexOf("</tr>") + 5, data.length());
                cList.add(cItem);
            } else {
                break;
            }
        }
        // Counted for every answer, including the single-page case, where the count is not
        // checked.
        finishedCount++;
        if (!waitForAllPage){
            if (listener != null)
                listener.onChapterResponse(cList);
        }else{
            // Only the answer that brings finishedCount up to pageCount delivers the list.
            if (pageCount == finishedCount){
                if (listener != null) {
                    // Pages answer in any order, so the chapters are sorted back by their site id.
                    Collections.sort(cList, new Comparator<Chapter>() {
                        @Override
                        public int compare(Chapter lhs, Chapter rhs) {
                            return Integer.valueOf(lhs.Id).compareTo(Integer.valueOf(rhs.Id));
                        }
                    });
                    listener.onChapterResponse(cList);
                }
            }
        }
    }
}
