package velsatra.mangakafe.Parser.PuzzMos;

import android.content.Context;
import android.util.Log;

import velsatra.mangakafe.Model.CallBack;
import velsatra.mangakafe.Model.Page;
import velsatra.mangakafe.Parser.BasePage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Static helpers that read the page URLs out of chapter HTML and fetch every page concurrently.
 */
public class PuzzMosChapterSimple {


    private static String TAG = PuzzMosChapterSimple.class.getSimpleName();
    private static int maxPool=7;




    /**
     * chapterHtml is the chapter HTML, not a URL. Pages are added in finishing order, and only the
     * index passed to each thread carries the page number. The listener fires once all URLs have
     * produced a Page, and then the pool shuts down. With no URLs it never fires.
     */
    public static void parsePage(final Context mContext,final String chapterHtml,final BasePage.BasePageListener listener){

        final List<Page> result = new ArrayList<Page>();

        final List<String> pageUrls = getPageUrls(chapterHtml);


        // At most seven pages are fetched at the same time.
        final ExecutorService poolHelper = Executors.newFixedThreadPool(maxPool);
        int index=1;
        for (String url : pageUrls) {

            poolHelper.execute(new PuzzMosPageThread(url, index, new CallBack() {
                @Override
                public void DoAnyThink(Object object) {
                    // The pool runs up to seven page threads at once, so the list is shared under a lock.
                    synchronized (result) {
                        Page pageItem = (Page) object;
                        result.add(pageItem);
                        Log.i(TAG,"DoAnyThink " + String.valueOf(result.size())+"-"+String.valueOf(pageUrls.size()));
                        if (pageUrls.size() == result.size()) {
                            Log.i(TAG, "Sayfalar eşit");
                            listener.onChapterResponse(result);
                            poolHelper.shutdown();
                        }
                    }
                }

            }));
            index++;
        }

    }







    private static List<String> getPageUrls(String response) {
        String newResponse = response;

        int startInt;
        int endInt;


        startInt = newResponse.indexOf("form-control input-sm");
        // A page without the page select gives no urls.
        newResponse = startInt > -1 ? newResponse.substring(startInt) : "";

        endInt = newResponse.indexOf("</select>");

        newResponse = endInt > -1 ? newResponse.substring(0, endInt) : "";


        List<String> pageUrls = new ArrayList<>();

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

            // The +9 is the length of "</option>".
            newResponse = newResponse.substring(newResponse.indexOf("</option>") + 9, newResponse.length());
        }

        return pageUrls;
    }


}
