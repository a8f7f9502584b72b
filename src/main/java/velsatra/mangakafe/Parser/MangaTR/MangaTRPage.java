/*
 * Reads one chapter of manga-tr, where each page of the chapter is its own HTML page. parsePage
 * reads the first image from the response already fetched and collects the other pages' addresses
 * from the "Sayfa:" select. Each address is fetched on the BasePage pool by a MangaTRPageThread,
 * whose parsed Page comes back to a callback that adds it to pageItemList under a lock. When the
 * list holds every other page plus the first, it is sorted by Id and sent to the listener; a
 * chapter with no other pages is sent at once.
 */
package velsatra.mangakafe.Parser.MangaTR;

import android.content.Context;
import android.util.Log;

import velsatra.mangakafe.Helper.Volley.JsonRest;
import velsatra.mangakafe.Model.CallBack;
import velsatra.mangakafe.Model.Page;
import velsatra.mangakafe.Parser.BasePage;
import velsatra.mangakafe.Utils.UtilsGeneral;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MangaTRPage extends BasePage {


    /**
     * Chapter id given at construction and copied into every Page.
     */
    private int bolumId;
    /**
     * Shared by parsePage and the pool threads' callbacks. It starts with the first page and grows
     * by one for each fetched page.
     */
    private List<Page> pageItemList = new ArrayList<Page>();

    public MangaTRPage(Context mContext, int bolumId) {
        super(mContext);
        this.bolumId = bolumId;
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

    private void parsePage(String data) {
        String allPage = data;
        int startInt = data.indexOf("Sayfa:");
        // A page without the page select gives no pages.
        data = startInt > -1 ? data.substring(startInt) : "";
        int endInt = data.indexOf("</select>");
        String pages = endInt > -1 ? data.substring(0, endInt) : "";
        final Map<Integer, String> pageUrls = new HashMap<Integer, String>();
        boolean isFirstPage = true;
        // The other pages get Ids from 2 upward in option order, because the first page is Id 1.
        int index = 2;
        while (true) {
            if (pages.indexOf("<option") > -1) {
                // The first option stands for the page already loaded. It gives no address; its
                // image is read from the whole response instead.
                if (!isFirstPage) {
                    if (pages.indexOf("<option") > -1) {
                        String parseStr = pages;
                        // Options with ">Yorumlar<" in their first 75 characters are skipped and
                        // take no index. With fewer than 75 characters left, all of them are looked at.
                        if (parseStr.substring(0, Math.min(75, parseStr.length())).indexOf(">Yorumlar<") == -1) {
                            startInt = parseStr.indexOf("value=") + "value=".length() + 1;
                            endInt = parseStr.indexOf("</option>");
                            parseStr = parseStr.substring(startInt, endInt);
                            endInt = parseStr.indexOf("\">");
                            pageUrls.put(index, "http://www.manga-tr.com/" + parseStr.substring(0, endInt));
                            index++;
                        }
                    }
                } else {
                    isFirstPage = false;
                    pageItemList.add(parsePageUrl(allPage));
                }

                // Nine characters is the length of "</option>". Skipped options are stepped past
                // here too.
                pages = pages.substring(pages.indexOf("</option>") + 9, pages.length());
            } else {
                break;
            }
        }

        // A HashMap does not keep option order, but each thread carries its key as the Page Id, so
        // the final sort restores page order.
        for (Map.Entry<Integer,String> entry : pageUrls.entrySet())
        {
            final Integer key = entry.getKey();
            final String url = entry.getValue();

            if (poolHelper != null){
                addPool(new MangaTRPageThread(bolumId, url, key, new CallBack() {
                    @Override
                    public void DoAnyThink(Object obj) {
                        // The pool runs up to four page threads at once, so the list is shared under a lock.
                        synchronized (pageItemList) {
                            Page pageItem = (Page) obj;
                            pageItemList.add(pageItem);
                            String dMsg = String.valueOf(pageUrls.size()) + " sayfanın " + String.valueOf(pageItemList.size()) + " tanesi bulundu. Devam ediyor.";
                            // Progress is reported on every tenth Page added, and the count
                            // includes the first page.
                            if (callBack != null && pageItemList.size() % 10 == 0)
                                callBack.DoAnyThink(dMsg);
                            Log.i(TAG,"DoAnyThink " + String.valueOf(pageItemList.size()) + "-" + String.valueOf(pageUrls.size()));
                            // The list is complete when every thread has reported and the first
                            // page is also in it: with 9 other pages, the tenth add sorts and
                            // delivers. A thread ended by disponse before its fetch never reports,
                            // so in that case the list is not delivered.
                            if (pageItemList.size() == pageUrls.size() + 1) {
                                Log.i(TAG,"Sayfalar eşit");
                                Collections.sort(pageItemList, new Comparator<Page>() {
                                    @Override
                                    public int compare(Page lhs, Page rhs) {
                                        return Integer.valueOf(lhs.Id).compareTo(Integer.valueOf(rhs.Id));
                                    }
                                });
                                listener.onChapterResponse(pageItemList);
                            }
                        }
                    }
                }));
            }
        }

        // A chapter of one page has no other page to wait for.
        if (pageUrls.isEmpty())
            listener.onChapterResponse(pageItemList);
    }

    private Page parsePageUrl(String data){
        Page pageItem = new Page();
        int startInt = 0;
        int endInt = 0;
        String parseStr = "";
        String idStr = "";
        String newName = "";
        try {
            endInt = data.indexOf("chapter-img");
            parseStr = data.substring(endInt-200,endInt);
            if (startInt > -1) {
                startInt = parseStr.indexOf("src=");
                parseStr = parseStr.substring(startInt);
                startInt = parseStr.indexOf("http://");
                endInt = parseStr.indexOf("class")-2;
                parseStr = parseStr.substring(startInt,endInt);
                pageItem.CeviriGrup = 1;
                pageItem.TamYol = parseStr;
                newName = pageItem.TamYol;
                // Reduces the path to its last segment, the file name, which becomes SayfaAd.
                while (newName.indexOf("/") > -1) {
                    newName = newName.substring(newName.indexOf("/") + 1, newName.length());
                }
                idStr = pageItem.TamYol.substring(0,pageItem.TamYol.indexOf(newName)-1);
                while (idStr.indexOf("/") > -1) {
                    idStr = idStr.substring(idStr.indexOf("/") + 1, idStr.length());
                }
                // The first page is Id 1, which fits with the other pages starting at index 2.
                pageItem.Id = 1;
                pageItem.SayfaAd = newName;
                pageItem.BolumId = bolumId;
                pageItem.TamYol = pageItem.TamYol.replace(" ", "%20");
            }
        }catch(Exception ex){
            Log.d(TAG,ex.getLocalizedMessage());
        }
        return pageItem;
    }
}
