/*
 * Loads a chapter's reader page and gets the url of every page of that chapter from its page
 * select box. execute fetches activeUrl, and the response goes to parsePage. If a CallBack was set
 * through setCallBack, parsePage hands it the plain list of urls and stops. Otherwise each url
 * becomes a PuzzMosPageThread in the pool from BasePage; every finished Page is added to
 * pageItemList, progress text goes to the base class callback, and listener gets the list once
 * every url has produced a Page.
 */
package velsatra.mangakafe.Parser.PuzzMos;

import android.content.Context;
import android.util.Log;

import velsatra.mangakafe.Helper.Volley.JsonRest;
import velsatra.mangakafe.Model.CallBack;
import velsatra.mangakafe.Model.Page;
import velsatra.mangakafe.Parser.BasePage;
import velsatra.mangakafe.Utils.UtilsGeneral;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class PuzzMosPage extends BasePage {


    /**
     * Set only through setCallBack; it is distinct from the callBack field of BasePage, which
     * receives progress messages.
     */
    private CallBack callBack;
    private String TAG = PuzzMosPage.class.getSimpleName();
    /**
     * Collects pages from all threads this object starts and is the list given to listener; pages
     * arrive in finishing order, and only Page.Id carries the page number.
     */
    private List<Page> pageItemList= new ArrayList<Page>();




    public PuzzMosPage(Context context) {
        super(context);
    }


    public void execute() {

        new JsonRest<String>(
                Request.Method.GET, activeUrl, String.class, "",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parsePage(response,mContext);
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
                .execute();
    }

    /**
     * Returns this so it can be chained before execute; setting it switches parsePage to returning
     * urls instead of loading pages.
     */
    @Override
    public PuzzMosPage setCallBack(CallBack callback) {
        this.callBack = callback;
        return this;
    }


    public void parsePage(String response,final Context context) {
        String newResponse = response;

        int startInt;
        int endInt;


        // The page urls sit between the "form-control input-sm" select and its </select>.
        startInt = newResponse.indexOf("form-control input-sm");
        // A page without the page select gives no urls.
        newResponse = startInt > -1 ? newResponse.substring(startInt) : "";

        endInt = newResponse.indexOf("</select>");

        newResponse = endInt > -1 ? newResponse.substring(0, endInt) : "";


        final List<String> pageUrls = new ArrayList<>();

        // Each pass reads the first remaining option and then drops it through its </option>.
        while (newResponse.indexOf("<option") > -1) {

            // An option whose link is not a plain http one is skipped.
            if (newResponse.indexOf("<option") > -1
                    && newResponse.indexOf("http://") > -1 && newResponse.indexOf("http://") < newResponse.indexOf("</option>")) {
                String parseStr = newResponse;

                startInt = parseStr.indexOf("http://");
                endInt = parseStr.indexOf("</option>");
                parseStr = parseStr.substring(startInt, endInt);

                endInt = parseStr.indexOf("\">");
                pageUrls.add(parseStr.substring(0, endInt));

            }

            // Nine is the length of </option>, so the next option starts the remaining text.
            newResponse = newResponse.substring(newResponse.indexOf("</option>") + 9, newResponse.length());
        }



        if (callBack!=null)
        {
            callBack.DoAnyThink(pageUrls);
        }
        else {
            int index = 1;
            for (String url : pageUrls) {

                // Without a pool no thread is started and index is not advanced, so listener is
                // never called.
                if (poolHelper != null) {
                    addPool(new PuzzMosPageThread(url, index, new CallBack() {
                        @Override
                        public void DoAnyThink(Object object) {
                            // The pool runs up to four page threads at once, so the list is shared under a lock.
                            synchronized (pageItemList) {
                                Page pageItem = (Page) object;
                                pageItemList.add(pageItem);
                                // Turkish progress text giving the total page count and how many
                                // have been found so far.
                                String message = String.valueOf(pageUrls.size()) + " sayfanın " +
                                        String.valueOf(pageItemList.size()) + ". sı bulundu. Devam ediyor.";
                                if (PuzzMosPage.super.callBack != null)
                                    PuzzMosPage.super.callBack.DoAnyThink(message);
                                Log.i(TAG, "DoAnyThink " + String.valueOf(pageItemList.size()) + "-" + String.valueOf(pageUrls.size()));
                                // Equal sizes mean every url has produced a Page, because each
                                // thread adds exactly one.
                                if (pageUrls.size() == pageItemList.size()) {
                                    Log.i(TAG, "Sayfalar eşit");
                                    listener.onChapterResponse(pageItemList);
                                }
                            }
                        }

                    }));
                    index++;

                }
            }
        }
    }






}
