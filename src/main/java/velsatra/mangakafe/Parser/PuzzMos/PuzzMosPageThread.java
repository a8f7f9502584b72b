/*
 * Turns one reader page's HTML into a Page holding the image url, its file name, the chapter id
 * taken from the url and the page number it was given. The thread registers itself as the callback
 * of BasePageThread, so the string that base class passes to DoAnyThink is parsed here and the
 * resulting Page goes to the callback given in the constructor.
 */
package velsatra.mangakafe.Parser.PuzzMos;

import android.content.Context;
import android.util.Log;

import velsatra.mangakafe.Model.CallBack;
import velsatra.mangakafe.Model.Page;
import velsatra.mangakafe.Parser.BasePageThread;

public class PuzzMosPageThread extends BasePageThread implements CallBack {

    private CallBack callBack;
    private String url;
    private int index;
    private Context mContext;
    private String TAG = this.getClass().getSimpleName();

    public PuzzMosPageThread(String url, int index, CallBack callBack) {

        super(url);
        this.callBack = callBack;
        this.url = url;
        this.index = index;
        super.setCallBack(this);

    }

    @Override
    public void DoAnyThink(Object object) {
        if (callBack != null) {
            // The object is cast to String and taken as page HTML; the callback always gets a
            // Page, even an empty one.
            callBack.DoAnyThink(parsePageUrl((String) object));
        }

    }



    private Page parsePageUrl(String response) {
        String newResponse = response;
        int startInt;
        int endInt;
        Page pageItem = new Page();
        try {
            // With no "chapter-content" marker, substring(-1) throws; the catch logs it, and an
            // empty Page is returned.
            startInt = newResponse.indexOf("chapter-content");
            newResponse = newResponse.substring(startInt);

            if (startInt > -1) {
                startInt = newResponse.indexOf("<img");
                newResponse = newResponse.substring(startInt);

                startInt = newResponse.indexOf("http://");
                endInt = newResponse.indexOf("chapter-img");
                newResponse = newResponse.substring(startInt, endInt);
                endInt = newResponse.indexOf("\"");

                pageItem.CeviriGrup = 1;
                pageItem.TamYol = newResponse.substring(0, endInt);


                String newName = pageItem.TamYol;
                while (newName.indexOf("/") > -1) {
                    newName = newName.substring(newName.indexOf("/") + 1, newName.length());
                }

                // the chapter id is the folder segment just before the file name
                String idStr = pageItem.TamYol.substring(0, pageItem.TamYol.indexOf(newName) - 1);
                while (idStr.indexOf("/") > -1) {
                    idStr = idStr.substring(idStr.indexOf("/") + 1, idStr.length());
                }

                pageItem.Id = index;
                pageItem.SayfaAd = newName;
                pageItem.BolumId = Integer.valueOf(idStr.trim().replace(".", "46"));
                // Spaces are encoded only after the name and id have been read, so SayfaAd keeps
                // its spaces.
                pageItem.TamYol=pageItem.TamYol.replace(" ","%20");
            }

        } catch (Exception e) {
            Log.d(TAG, e.getLocalizedMessage());
        }

        return pageItem;

    }
}
