/*
 * Fetches a manga's chapter page from the mangadenizi site and cuts the chapter list out of the
 * HTML with string searches. execute sends a GET, and the response goes to parseChapters. That
 * method builds one Chapter per list item, tags each with the active manga, and hands the whole
 * list to the listener once. On a request error the shared Volley error display is used and the
 * listener is not called.
 */
package velsatra.mangakafe.Parser.MangaDenizi;

import android.content.Context;

import velsatra.mangakafe.Helper.Volley.JsonRest;
import velsatra.mangakafe.Model.Chapter;
import velsatra.mangakafe.Parser.BaseChapter;
import velsatra.mangakafe.Utils.UtilsGeneral;
import velsatra.mangakafe.Utils.UtilsString;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

public class MangaDeniziChapter extends BaseChapter {

    public MangaDeniziChapter(Context mContext) {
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
                        parseChapters(response);
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                        UtilsGeneral.createVolleyError(mContext, volleyError);
                    }
                },
                false
        )
                .setContext(mContext)
                .execute();
    }

    /**
     * Keeps the text from class="chapters" to the first </ul> after it, then uses it up one <li>
     * item at a time, so chapters come out in page order.
     */
    private void parseChapters(String data) {
        int startInt = data.indexOf("class=\"chapters\"");
        data = data.substring(startInt);
        int endInt = data.indexOf("</ul>");
        data = data.substring(0, endInt);
        List<Chapter> cList = new ArrayList<Chapter>();
        while (true) {
            // The loop ends when no "<li" is left in the remaining text.
            if (data.indexOf("<li") > -1) {
                Chapter cItem = new Chapter();
                endInt = data.indexOf("</li>");
                String parseStr = data.substring(0, endInt);
                cItem.MangaAdi = activeManga.Adi;
                cItem.MangaId = activeManga.Id;
                cItem.CevirenSayisi = 1;

                if (parseStr.indexOf("<a href=\"http://mangadenizi.com") > -1) {
                    parseStr = parseStr.substring(parseStr.indexOf("<a href"));
                    startInt = parseStr.indexOf("http://");
                    endInt = parseStr.indexOf("\">");
                    cItem.ParsableUrl = parseStr.substring(startInt, endInt);
                }

                // The title is the text between the first "\">" and "</a>". For a linked item
                // parseStr now starts at the anchor, so this is the anchor text.
                startInt = parseStr.indexOf("\">") + 2;
                endInt = parseStr.indexOf("</a>");
                cItem.BolumAdi = UtilsString.fromHtml(parseStr.substring(startInt, endInt));

                String idStr = cItem.ParsableUrl;
                if (idStr != null) {
                    // Dropping everything up to each '/' leaves the last path segment, so
                    // ".../manga/12.5" gives "12.5".
                    while (idStr.indexOf("/") > -1) {
                        idStr = idStr.substring(idStr.indexOf("/") + 1, idStr.length());
                    }
                    cItem.idStr = idStr;
                }

                if (parseStr.indexOf("<em>") > -1) {
                    startInt = parseStr.indexOf("<em>") + 4;
                    endInt = parseStr.indexOf("</em>");
                    cItem.Aciklama = UtilsString.fromHtml(parseStr.substring(startInt, endInt));
                }

                // The dot is replaced so a decimal chapter number parses as an int: "12.5" becomes
                // 12465. An item without a link to the site keeps Id 0.
                if (idStr != null)
                    cItem.Id = Integer.valueOf(idStr.trim().replace(".", "46"));

                // Five characters is the length of "</li>", so this steps past the item just read.
                data = data.substring(data.indexOf("</li>") + 5, data.length());
                cList.add(cItem);
            } else {
                break;
            }
        }
        // The listener is called once with the full list, which is empty if the page had no items.
        if (listener != null)
            listener.onChapterResponse(cList);
    }
}
