/*
 * Fetches a manga's chapter list page and turns its chapter table into Chapter objects. execute
 * sends a GET for activeUrl through JsonRest on the shared queue, and the response string goes to
 * parseChapters. parseChapters cuts out the table body, reads each row's link and bold title, and
 * hands the whole list to listener in one call. activeUrl, activeManga, mContext and listener come
 * from BaseChapter and must be set before execute.
 */
package velsatra.mangakafe.Parser.PuzzMos;

import android.content.Context;

import velsatra.mangakafe.Helper.Volley.JsonRest;
import velsatra.mangakafe.Model.Chapter;
import velsatra.mangakafe.Parser.BaseChapter;
import velsatra.mangakafe.Utils.UtilsGeneral;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class PuzzMosChapter extends BaseChapter {


    public PuzzMosChapter(Context context) {
        super(context);
    }

    /**
     * The request is asynchronous: this returns at once, and parsing happens later in the response
     * callback.
     */
    public void execute() {
        new JsonRest<String>(
                Request.Method.GET, activeUrl, String.class, "",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseChapters(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StringBuilder builder = new StringBuilder();
                        if (error.networkResponse != null) {
                            builder.append("[")
                                    .append(error.networkResponse.statusCode)
                                    .append("]")
                                    .append(error.getMessage());
                        }
                        // The listener has no error form, so the failure is shown as the other requests show theirs.
                        UtilsGeneral.createVolleyError(mContext, error);
                    }
                }, false)
                .setContext(mContext)
                .setRequestQueue(jsonRestQueue.getQueue())
                .execute();
    }



    private void parseChapters(String response) {
        int startInt;
        int endInt;
        String newResponse = response;
        // The chapter table is narrowed in three cuts: from the id="bolumler" marker, then up to
        // the first </table>, then from <tbody>, so only rows of that table are read.
        startInt = newResponse.indexOf("id=\"bolumler\"");
        newResponse = newResponse.substring(startInt);
        endInt = newResponse.indexOf("</table>");
        newResponse = newResponse.substring(0, endInt);
        startInt = newResponse.indexOf("<tbody>");
        newResponse = newResponse.substring(startInt);
        List<Chapter> cList = new ArrayList<>();
        // Each pass reads the first remaining row and then drops it, so the loop ends when no <tr>
        // is left and chapters keep their page order.
        while (newResponse.indexOf("<tr>") > -1) {
            Chapter cItem = new Chapter();

            endInt = newResponse.indexOf("</tr>");

            String parseStr = newResponse.substring(0, endInt);

            cItem.MangaAdi = activeManga.Adi;
            cItem.MangaId = activeManga.Id;
            cItem.CevirenSayisi = 1;

            if (parseStr.indexOf("<a href=\"http://puzzmos.com") > -1) {
                startInt = parseStr.indexOf("http://");
                endInt = parseStr.indexOf("\">");
                cItem.ParsableUrl = parseStr.substring(startInt, endInt);

            }

            if (parseStr.indexOf("<b>") > -1) {
                startInt = parseStr.indexOf("<b>") + 3;
                endInt = parseStr.indexOf("</b>");
                cItem.BolumAdi = parseStr.substring(startInt, endInt);
            }


            String idStr = cItem.ParsableUrl;
            if (idStr != null) {
                // Dropping everything through each slash in turn leaves the last path segment; a
                // url ending in /manga/12 gives "12", which also becomes the Id below.
                while (idStr.indexOf("/") > -1) {
                    idStr = idStr.substring(idStr.indexOf("/") + 1, idStr.length());
                }
                cItem.idStr = idStr;
            }
            // dots become "46" so the last url segment parses as a number; a row without a link to
            // the site keeps Id 0
            if (idStr != null)
                cItem.Id = Integer.valueOf(idStr.trim().replace(".", "46"));

            // Skips past the closing tag (five characters) so the next row starts the remaining
            // text.
            newResponse = newResponse.substring(newResponse.indexOf("</tr>") + 5, newResponse.length());
            cList.add(cItem);
        }

        // The list is empty when the table has no rows; with no listener the result is dropped.
        if (listener != null)
            listener.onChapterResponse(cList);
    }

}
