/*
 * Fetches one chapter's reader page from mangadenizi and turns its embedded page list into Page
 * items. execute sends a GET, and parsePage builds each image URL from three parts: a base address
 * found in the HTML, the last segment of the chapter URL, and each JSON entry's page_image. It
 * then calls the listener once with the list. If a JSON error occurs, the pages read before it are
 * still delivered.
 */
package velsatra.mangakafe.Parser.MangaDenizi;

import android.content.Context;

import velsatra.mangakafe.Helper.Volley.JsonRest;
import velsatra.mangakafe.Model.Page;
import velsatra.mangakafe.Parser.BasePage;
import velsatra.mangakafe.Utils.UtilsGeneral;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MangaDeniziPage extends BasePage {

    public MangaDeniziPage(Context mContext) {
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
                        parsePage(response);
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                        StringBuilder sb = new StringBuilder();
                        if (volleyError.networkResponse != null) {
                            sb.append("[").append(volleyError.networkResponse.statusCode).append("]").append(volleyError.getMessage());

                        }
                        // The listener has no error form, so the failure is shown as the other requests show theirs.
                        UtilsGeneral.createVolleyError(mContext, volleyError);
                    }
                },
                false
        )
                .setContext(mContext)
                .execute();
    }

    /**
     * Reads the response twice. The first pass takes the image base URL through "chapters/". The
     * second takes the JSON array after "var pages =" up to the first ';'; without a ';' there is
     * no array, and no pages.
     */
    private void parsePage(String response) {
        String data = response;
        // Each search narrows the text to the first scan image after "viewer-cnt" and its first
        // mangadenizi address, so ".../uploads/x/chapters/12/01.jpg" gives a baseUrl ending in
        // ".../uploads/x/chapters/".
        int startInt = data.indexOf("viewer-cnt");
        data = data.substring(startInt);
        data = data.substring(data.indexOf("img-responsive scan-page"));
        data = data.substring(data.indexOf("http://mangadenizi.com"));
        String baseUrl = data.substring(0, data.indexOf("chapters/")) + "chapters/";

        data = response;
        startInt = data.indexOf("var pages =") + "var pages =".length();
        data = data.substring(startInt);
        int endInt = data.indexOf(";");
        data = endInt > -1 ? data.substring(0, endInt).trim() : "";
        List<Page> pageItemList = new ArrayList<Page>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                // The chapter's folder is the last segment of activeUrl: ".../manga/12.5" gives
                // "12.5".
                String idStr = activeUrl;
                while (idStr.indexOf("/") > -1) {
                    idStr = idStr.substring(idStr.indexOf("/") + 1, idStr.length());
                }
                Page pageItem = new Page();
                pageItem.CeviriGrup = 1;
                // The image path is baseUrl + chapter segment + "/" + page_image, for example
                // ".../chapters/" + "12.5" + "/" + "01.jpg".
                pageItem.TamYol = baseUrl + idStr + "/" + item.getString("page_image");
                pageItem.SayfaAd = item.getString("page_slug");
                // Ids count from 1 in the order of the JSON array.
                pageItem.Id = i + 1;
                // Uses the same dot-to-"46" rule as MangaDeniziChapter uses for chapter ids, so
                // "12.5" gives 12465.
                pageItem.BolumId = Integer.valueOf(idStr.trim().replace(".", "46"));
                // Spaces are encoded only after the full path is assembled, so a space from any of
                // its parts is covered.
                pageItem.TamYol = pageItem.TamYol.replace(" ", "%20");
                pageItemList.add(pageItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (listener != null)
            listener.onChapterResponse(pageItemList);
    }
}
