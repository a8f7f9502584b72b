/*
 * Drives the chapter page reader: it works out where a chapter's pages come from, loads them,
 * pushes them to the PageView, and runs the settings, report and image-loader dialogs.
 * downloadPage is the entry point and branches three ways. When pageType is Download, it reads
 * saved pages from the ActiveAndroid DownloadedPage table. When parsableUrl is empty, it sends a
 * Volley view-count POST followed by a page-list POST. Otherwise it uses one of three parser
 * classes chosen by UtilsManga.getParserType(mangaId). Loaded pages stay in pageList, keyed by
 * CeviriGrup, or in pageUrls on the PuzzMosPage route, so changeImageReader can re-push them with
 * another PageReader. The setters for mangaId, bolumId, pageType and parsableUrl must run before
 * downloadPage, because its branches read them.
 */
package velsatra.mangakafe.View.Page;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import velsatra.mangakafe.Base.BasePresenter;
import velsatra.mangakafe.Const.Api;
import velsatra.mangakafe.Helper.Volley.JsonRest;
import velsatra.mangakafe.Model.CallBack;
import velsatra.mangakafe.Model.ChapterReaded;
import velsatra.mangakafe.Model.DownloadedPage;
import velsatra.mangakafe.Model.Page;
import velsatra.mangakafe.Model.PageLastCall;
import velsatra.mangakafe.Model.PageList;
import velsatra.mangakafe.Model.PageReader;
import velsatra.mangakafe.Model.PageType;
import velsatra.mangakafe.Model.ParserType;
import velsatra.mangakafe.Model.ResponseBasic;
import velsatra.mangakafe.Parser.BasePage;
import velsatra.mangakafe.Parser.MangaDenizi.MangaDeniziPage;
import velsatra.mangakafe.Parser.MangaTR.MangaTRPage;
import velsatra.mangakafe.Parser.PuzzMos.PuzzMosPage;
import velsatra.mangakafe.R;
import velsatra.mangakafe.Utils.UtilsGeneral;
import velsatra.mangakafe.Utils.UtilsManga;

import com.activeandroid.query.Select;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PagePresenter extends BasePresenter<PageView> {
    private Activity mActivity;
    private PageType pageType;

    /**
     * These ids filter the ChapterReaded, DownloadedPage and PageLastCall queries and fill the
     * JSON request bodies.
     */
    private int bolumId,mangaId;
    /**
     * An empty parsableUrl selects the server API route in downloadPage; parsableHost is only
     * stored and returned in this class.
     */
    private String parsableUrl="",parsableHost="";
    /**
     * puzzMosPage and mangaTRPage are kept in fields so onDestroy can call disponse on them after
     * loading.
     */
    private PuzzMosPage puzzMosPage;
    private MangaTRPage mangaTRPage;
    private MangaDeniziPage mangaDeniziPage;

    /**
     * Set only by the PuzzMosPage callback; it holds plain image URLs with no Page wrapper.
     */
    private List<String> pageUrls;
    /**
     * Pages grouped by CeviriGrup, with the parser routes putting their whole result under key 1;
     * each load replaces the map rather than merging into it.
     */
    private HashMap<Integer, List<Page>> pageList;
    /**
     * hasPageUrls turns true only after PuzzMos delivers URLs, and then changeImageReader rebuilds
     * from pageUrls instead of pageList.
     */
    private boolean activityActive,hasPageUrls;

    /**
     * Starts at -1 and is written only through setTotalPageCount in this class.
     */
    private int totalPageCount=-1;
    /**
     * Passed with every setPageItems and setPageUrls call; it defaults to Picasso and is changed
     * only in changeImageReader.
     */
    private PageReader pageReader=PageReader.Picasso;

    public PagePresenter(Activity activity) {
        mActivity=activity;
        hasPageUrls=false;
    }
    /**
     * The null checks cover routes where that parser was never created, such as a Download chapter
     * or a server-listed chapter.
     */
    public void onDestroy(){
        if(puzzMosPage!=null){
            puzzMosPage.disponse();
        }
        if(mangaTRPage!=null){
            mangaTRPage.disponse();
        }
    }
    public PageType getPageType() {
        return pageType;
    }
    public String getParsableUrl(){
        return parsableUrl;
    }
    public String getParsableHost(){
        return parsableHost;
    }
    public void setPageType(PageType pageType){
        this.pageType=pageType;
    }
    public void setParsableUrl(String url){
        parsableUrl=url;
    }
    public void setParsableHost(String host){
        parsableHost=host;
    }
    public void setMangaId(int mangaId){this.mangaId=mangaId;}
    public int getMangaId(){return  mangaId;}
    public void setBolumId(int bolumId){
        this.bolumId=bolumId;
    }
    public int getBolumId(){
        return this.bolumId;
    }
    public void setActivityActive(boolean active){
        this.activityActive=active;
    }
    public boolean isActivityActive() {
        return activityActive;
    }
    /**
     * Inserts a ChapterReaded row for the current mangaId and bolumId only when none exists, so
     * repeated calls add no duplicates.
     */
    public void setRead() {
        ChapterReaded chapterReaded=new ChapterReaded();

        boolean haveRecord=new Select().from(ChapterReaded.class).where("MangaId="+String.valueOf(mangaId)+" and BolumId="+String.valueOf(bolumId)).exists();
        if(!haveRecord){
            chapterReaded.BolumId=bolumId;
            chapterReaded.MangaId=mangaId;
            chapterReaded.save();
        }
    }
    /**
     * Shows a non-cancelable single-choice dialog: item 0 reports the active page info, item 1
     * reports the chapter id as ActivePageInfo, and item 2 only shows a toast.
     */
    public void sendReports() {
        // Device info is read once when the dialog opens, and the click handler captures it.
        final String deviceInfo= UtilsGeneral.deviceInfo(mActivity.getApplicationContext());
        String[] list={"Sayfada sorun var","Bölümde Sorun var","Diğer"};
        AlertDialog.Builder dialog=new AlertDialog.Builder(mActivity).setCancelable(false).setTitle(mActivity.getResources().getText(R.string.page_error_title).toString()).setSingleChoiceItems(list, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i){
                    case 0:
                        sendBugReport(deviceInfo,getView().getActivePageInfo(),"SayfaSorunu");
                        break;
                    case 1:
                        sendBugReport(deviceInfo, String.valueOf(bolumId),"BolumSorunu");
                        break;
                    case 2:
                        getView().showToast("Yapım Aşamasında");
                        break;
                }
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Posts DeviceInfo, ActivePageInfo and BugType as JSON to Api.Base + Api.Genel_SendBug, then
     * toasts one of two strings depending on response.Status. A network error goes to
     * UtilsGeneral.createVolleyError and hides the refresh indicator.
     */
    private void sendBugReport(String deviceInfo,String activePageInfo,String bugType) {
        JSONObject mParams = new JSONObject();
        try {
            mParams.put("DeviceInfo", deviceInfo);
            mParams.put("ActivePageInfo", activePageInfo);
            mParams.put("BugType", bugType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new JsonRest<ResponseBasic>(Request.Method.POST, Api.Base + Api.Genel_SendBug,ResponseBasic.class,mParams.toString(),
                new Response.Listener<ResponseBasic>() {
                    @Override
                    public void onResponse(ResponseBasic response) {
                        if(response.Status){
                            getView().showToast(mActivity.getResources().getText(R.string.page_senderror_status_true).toString());
                        }
                        else {
                            getView().showToast(mActivity.getResources().getText(R.string.page_senderror_status_false).toString());
                        }
                    }
                },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UtilsGeneral.createVolleyError(mActivity.getApplicationContext(),error);
                getView().hideRefresh();
            }
        },false).setContext(mActivity.getApplicationContext()).execute();

    }

    /**
     * Download Pages
     */
    public void downloadPage() {
        // For non-download chapters, an empty parsableUrl means the server API lists the pages;
        // otherwise a site parser fetches them.
        if(pageType!= PageType.Download) {
            if (parsableUrl.isEmpty()) {
                updateViewCount();
            } else {
                getParsablePage();
            }
        }
        else {
            // This branch finishes synchronously because the pages come from the local table, so
            // progress is hidden right after.
            pageList=new HashMap<>();
            pageList.putAll(getDownloadedPages());
            if(pageList!=null&&pageList.size()>0){
                getView().setPageItems(pageList,pageReader);
            }
            else {
                // When no saved rows exist for this chapter, a toast is shown instead of an empty
                // reader.
                getView().showToast(mActivity.getResources().getText(R.string.page_nopage).toString());
            }
            getView().hideProgress();
        }
    }

    /**
     * Builds the same CeviriGrup-keyed map as getPage, but from DownloadedPage rows, with Yol
     * copied into TamYol and Id set to -1. Rows are ordered by SayfaAd cast to an integer, so "10"
     * sorts after "9" rather than after "1". Example: rows (group 2, "1"), (group 5, "1"), (group
     * 2, "2") give {2: [1, 2], 5: [1]}.
     */
    private HashMap<Integer, List<Page>> getDownloadedPages() {
        HashMap<Integer, List<Page>> pageList = new HashMap<>();
        List<DownloadedPage> downloadedPages;
        downloadedPages = new Select().from(DownloadedPage.class).where("MangaId=? and BolumId=?", mangaId, bolumId).orderBy("CAST(SayfaAd AS INTEGER)").execute();
        List<Page> pageItems;
        for (DownloadedPage item : downloadedPages) {
            Page newItem = new Page();
            newItem.Id = -1;
            newItem.BolumId=item.BolumId;
            newItem.SayfaAd=item.SayfaAd;
            newItem.TamYol = item.Yol;
            newItem.CeviriGrup=item.CeviriGrup;
            if (pageList.containsKey(item.CeviriGrup)) {
                pageItems = pageList.get(item.CeviriGrup);
                pageItems.add(newItem);
            } else {
                List<Page> temp = new ArrayList<>();
                temp.add(newItem);
                pageList.put(item.CeviriGrup, temp);
            }
        }
        return pageList;
    }
    /**
     * Posts BolumId and MangaId to the view-count endpoint and calls getPage only from the success
     * handler. The page list is therefore requested after the count update and never when that
     * request fails; the response body itself is ignored.
     */
    private void updateViewCount() {
        JSONObject mParams = new JSONObject();
        try {
            mParams.put("BolumId", bolumId);
            mParams.put("MangaId",mangaId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new JsonRest<ResponseBasic>(Request.Method.POST, "http://api-host.example/api/api.php//Bolum/UpdateCount/View",ResponseBasic.class,mParams.toString(),
                new Response.Listener<ResponseBasic>() {
                    @Override
                    public void onResponse(ResponseBasic response) {
                       getPage();
                    }
                },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UtilsGeneral.createVolleyError(mActivity.getApplicationContext(),error);
                getView().hideRefresh();
            }
        },false).setContext(mActivity.getApplicationContext()).execute();
    }
    /**
     * Posts BolumId, then groups response.pagelist by CeviriGrup while keeping the server order
     * inside each group. An empty list skips setPageItems but still hides progress; a network
     * error hides only the refresh indicator.
     */
    private void getPage() {
        JSONObject mParams = new JSONObject();
        try {
            mParams.put("BolumId", bolumId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new JsonRest<PageList>(Request.Method.POST , "http://api-host.example/api/api.php//Sayfa/Liste/New", PageList.class,mParams.toString(),
                new Response.Listener<PageList>() {
                    @Override
                    public void onResponse(PageList response) {
                        pageList = new HashMap<>();
                        List<Page> pageItems;
                        for(Page item:response.pagelist){
                            if(pageList.containsKey(item.CeviriGrup)){
                                pageItems=pageList.get(item.CeviriGrup);
                                pageItems.add(item);
                            }
                            else {
                                List<Page> temp=new ArrayList<>();
                                temp.add(item);
                                pageList.put(item.CeviriGrup,temp);
                            }
                        }
                        if(pageList!=null&&pageList.size()>0){
                            getView().setPageItems(pageList,pageReader);
                        }
                        getView().hideProgress();
                    }
                },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UtilsGeneral.createVolleyError(mActivity.getApplicationContext(),error);
                getView().hideRefresh();
            }
        },false).setContext(mActivity.getApplicationContext()).execute();
    }
    /**
     * Dispatches on the parser type derived from mangaId; a type outside these three cases loads
     * nothing.
     */
    private  void getParsablePage(){
        ParserType parserType=UtilsManga.getParserType(mangaId);
        switch (parserType){
            case puzzmos:
                parsePuzzMos();
                break;
            case mangadenizi:
                parseMangaDenizi();
                break;
            case mangatr:
                parseMangaTR();
                break;
        }
    }
    /**
     * The CallBack receives a String that is shown as a toast, and the listener receives the
     * parsed page list. Both switch to the UI thread with runOnUiThread before touching views, and
     * the result replaces pageList under key 1.
     */
    private void parseMangaTR(){
        mangaTRPage=new MangaTRPage(mActivity.getApplicationContext(),bolumId);
        mangaTRPage.setActiveUrl(parsableUrl).setCallBack(new CallBack() {
            @Override
            public void DoAnyThink(final Object object) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String obj=(String)object;
                        Toast.makeText(mActivity.getApplicationContext(),obj,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).setListener(new BasePage.BasePageListener() {
            @Override
            public void onChapterResponse(final List<Page> response) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().showToast("Sayfalar bulundu. Resimler getiriliyor.");
                        pageList=new HashMap<Integer, List<Page>>();
                        pageList.put(1,response);
                        getView().setPageItems(pageList,pageReader);
                    }
                });
            }
        });
        mangaTRPage.execute();
    }
    /**
     * Follows the same flow as parseMangaTR, except that MangaDeniziPage is constructed without
     * bolumId.
     */
    private void parseMangaDenizi(){
        mangaDeniziPage=new MangaDeniziPage(mActivity.getApplicationContext());
        mangaDeniziPage.setActiveUrl(parsableUrl).setCallBack(new CallBack() {
            @Override
            public void DoAnyThink(final Object object) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String obj=(String)object;
                        Toast.makeText(mActivity.getApplicationContext(),obj,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).setListener(new BasePage.BasePageListener() {
            @Override
            public void onChapterResponse(final List<Page> response) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().showToast("Sayfalar bulundu. Resimler getiriliyor.");
                        pageList=new HashMap<Integer, List<Page>>();
                        pageList.put(1,response);
                        getView().setPageItems(pageList,pageReader);
                    }
                });
            }
        });
        mangaDeniziPage.execute();
    }
    /**
     * Makes two setCallBack calls on puzzMosPage. The first shows a String as a toast. The second
     * treats its argument as an ArrayList of URLs, stores it in pageUrls, pushes it with
     * setPageUrls and then sets hasPageUrls.
     */
    private void parsePuzzMos(){
        puzzMosPage=new PuzzMosPage(mActivity);
        puzzMosPage.setUrl(parsableUrl).setCallBack(new CallBack() {
            @Override
            public void DoAnyThink(final Object object) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String obj=(String) object;
                        Toast.makeText(mActivity.getApplicationContext(),obj,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        puzzMosPage.setCallBack(new CallBack() {
            @Override
            public void DoAnyThink(Object object) {
                // An unchecked cast: an argument that is not an ArrayList throws
                // ClassCastException here.
                pageUrls = (ArrayList<String>) object;
                getView().showToast("Sayfalar bulundu. Resimler getiriliyor.");
                getView().setPageUrls(pageUrls,pageReader);
                hasPageUrls=true;
            }
        });
        puzzMosPage.execute();
    }
    /**
     * Returns the index in pageList of the page whose SayfaAd matches, ignoring case, the first
     * PageLastCall row for this manga, chapter and pageType. pageType must be set first, because
     * its ordinal is part of the query. With no stored row the result is 0; with a row but no
     * match it is pageList.size(). Example: a saved SayfaAd "3" and pages "1", "2", "3" give 2.
     */
    public int getLastCall(List<Page> pageList){
        int count = 0;
        List<PageLastCall> lastCalls=new Select().
                from(PageLastCall.class)
                .where("MangaId=? and BolumId=? and PageType=?",mangaId,bolumId,pageType.ordinal()).execute();
        if(lastCalls.size()>0){
            for(Page item:pageList){
                if(item.SayfaAd!=null&&item.SayfaAd.equalsIgnoreCase(lastCalls.get(0).SayfaAd)){
                    return count;
                }
                count++;
            }
        }
        return count;
    }
    /**
     * Three actions are offered: report a problem, jump to a page, or choose the image loader; the
     * dialog is dismissed after any choice.
     */
    public void clickSettings() {
        String[] list={"Sorun Bildir","Sayfaya Git","Sayfa Göntüleyici"};
        AlertDialog.Builder dialog=new AlertDialog.Builder(mActivity).setCancelable(false).setTitle("Ayarlar").setSingleChoiceItems(list, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i){
                    case 0:
                        sendReports();
                        break;
                    case 1:
                        openPageSelector();
                        break;
                    case 2:
                        changeImageReader();
                        break;
                }
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * In webtoon mode the list offers only the first entry, so only UIL can be picked there. The
     * pre-checked row is pageReader.ordinal().
     */
    private void changeImageReader() {
        String[] list;
        if(!getView().isWebtoon()){
            list=new String[]{"Universal Image Loader", "Picasso"};
        }
        else {
            list=new String[]{"Universal Image Loader"};
        }

        AlertDialog.Builder dialog=new AlertDialog.Builder(mActivity).setCancelable(false).setTitle("Sayfa Göntüleyici").setSingleChoiceItems(list, pageReader.ordinal(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // If nothing has loaded yet, the click only dismisses the dialog. Otherwise the
                // chosen loader is stored, the current pages are re-pushed through the same route
                // that loaded them, and the adapter is refreshed.
                if(pageUrls!=null||pageList!=null){
                    switch (i){
                        case 0:
                            pageReader=PageReader.UIL;
                            break;
                        case 1:
                            pageReader=PageReader.Picasso;
                            break;
                    }
                    if(hasPageUrls){
                        getView().setPageUrls(pageUrls,pageReader);
                    }
                    else {
                        getView().setPageItems(pageList,pageReader);
                    }
                    getView().refreshAdapter();
                }
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Builds one label per entry of getAllPage: for the mangatr parser the label uses each Page's
     * Id, otherwise a 1-based counter. The chosen zero-based position goes to gotoPageIndex; for
     * example, picking "Sayfa 3" in the counter case sends 2.
     */
    private void openPageSelector() {
        List<String> sayfaListesi = new ArrayList<>();
        for (int i = 0; i < getView().getAllPage().size(); i++) {
            if (getParserType() == ParserType.mangatr) {
                sayfaListesi.add("Sayfa " + getView().getAllPage().get(i).Id);
            } else {
                sayfaListesi.add("Sayfa " + (i + 1));
            }
        }
        new AlertDialog.Builder(mActivity)
                .setTitle("Açılacak sayfayı seçiniz")
                .setSingleChoiceItems(sayfaListesi.toArray(new String[sayfaListesi.size()]), -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getView().gotoPageIndex(which);
                        dialog.dismiss();
                    }
                })
                .show();
    }
    /**
     * Recomputed from mangaId on every call rather than cached.
     */
    public ParserType getParserType() {
        return UtilsManga.getParserType(mangaId);
    }
    public void setTotalPageCount(int pageCount){
        totalPageCount=pageCount;
    }

    /**
     * Wraps parser URLs as Page items in group 1, with SayfaAd numbered from 1, BolumId copied
     * from the field, and spaces in the URL encoded as %20. Example: ["a b.jpg", "c.jpg"] gives
     * SayfaAd "1" with TamYol "a%20b.jpg" and SayfaAd "2" with "c.jpg".
     */
    public ArrayList<Page> prepareModifiedPageItems(List<String> parserResults) {
        ArrayList<Page> pageItems = new ArrayList<>();
        Page pageItem;
        int sayfaAd=1;
        for (String url : parserResults) {
            pageItem = new Page();
            pageItem.CeviriGrup = 1;
            pageItem.TamYol = url;
            pageItem.SayfaAd = String.valueOf(sayfaAd);
            pageItem.BolumId = bolumId;
            pageItem.TamYol = pageItem.TamYol.replace(" ", "%20");
            pageItems.add(pageItem);
            sayfaAd++;
        }
        return pageItems;
    }
}
