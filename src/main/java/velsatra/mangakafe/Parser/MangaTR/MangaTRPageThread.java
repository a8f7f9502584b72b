/*
 * Fetches one manga-tr page of a chapter on the BasePage pool and turns its HTML into a Page. It
 * registers itself as the base thread's callback, so the fetched response reaches DoAnyThink.
 * DoAnyThink parses the response and passes the Page on to the callback given to the constructor.
 */
package velsatra.mangakafe.Parser.MangaTR;

import velsatra.mangakafe.Model.CallBack;
import velsatra.mangakafe.Model.Page;
import velsatra.mangakafe.Parser.BasePageThread;

public class MangaTRPageThread extends BasePageThread implements CallBack {

    private int bolumId;
    /**
     * A separate field from the base class's callback. The base callback is this object, and this
     * one receives the parsed Page.
     */
    private CallBack callBack;
    private Integer index;

    public MangaTRPageThread(int bolumId, String url, Integer index, CallBack callBack) {
        super(url);
        this.bolumId = bolumId;
        this.callBack = callBack;
        this.index = index;
        // Without this, the base run would fetch the page and drop the response.
        super.setCallBack(this);
    }

    @Override
    public void DoAnyThink(Object obj) {
        if (callBack != null)
            callBack.DoAnyThink(parsePageUrl(obj));
    }

    /**
     * Uses the same search as MangaTRPage's first-page reader, but takes the Id from the index
     * given at construction. Any failure, including a null or short response, is swallowed and a
     * Page with only the fields set so far is returned, so the caller still counts it toward
     * completion.
     */
    private Page parsePageUrl(Object data){
        Page pageItem = new Page();
        int startInt = 0;
        int endInt = 0;
        String parseStr = "";
        String idStr = "";
        String newName = "";
        try {
            endInt = ((String)data).indexOf("chapter-img");
            parseStr = ((String) data).substring(endInt-200,endInt);
            if (startInt > -1) {
                startInt = parseStr.indexOf("src=");
                parseStr = parseStr.substring(startInt);
                startInt = parseStr.indexOf("http://");
                endInt = parseStr.indexOf("class")-2;
                parseStr = parseStr.substring(startInt,endInt);
                pageItem.CeviriGrup = 1;
                pageItem.TamYol = parseStr;
                newName = pageItem.TamYol;
                while (newName.indexOf("/") > -1) {
                    newName = newName.substring(newName.indexOf("/") + 1, newName.length());
                }
                idStr = pageItem.TamYol.substring(0,pageItem.TamYol.indexOf(newName)-1);
                while (idStr.indexOf("/") > -1) {
                    idStr = idStr.substring(idStr.indexOf("/") + 1, idStr.length());
                }
                // index is the key from the page address map, 2 and up, and the final sort orders
                // pages by it.
                pageItem.Id = index;
                pageItem.SayfaAd = newName;
                pageItem.BolumId = bolumId;
                pageItem.TamYol = pageItem.TamYol.replace(" ", "%20");
            }
        }catch(Exception ex){
        }
        return pageItem;
    }
}
