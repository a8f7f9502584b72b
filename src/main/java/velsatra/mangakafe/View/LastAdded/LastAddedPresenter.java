/*
 * Drives the last-added screen. It fetches recent chapters and recent manga for the two tabs, and
 * in the same pass refreshes the local manga catalogue and the translation groups stored through
 * ActiveAndroid. The constructor sets up the GCM helper, gives the cache directory to the
 * application object, shows the one-time notice and records a screen view. The activity then calls
 * attachView, webServiceLogin and prepareGCM in that order. Every request is a POST with an empty
 * body and reports failures through UtilsGeneral.createVolleyError.
 */
package velsatra.mangakafe.View.LastAdded;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import velsatra.mangakafe.Base.BasePresenter;
import velsatra.mangakafe.Const.Api;
import velsatra.mangakafe.Const.Permission;
import velsatra.mangakafe.GeneralClass;
import velsatra.mangakafe.Helper.GCMHelper;
import velsatra.mangakafe.Helper.Volley.JsonRest;
import velsatra.mangakafe.Model.ChapterList;
import velsatra.mangakafe.Model.Manga;
import velsatra.mangakafe.Model.MangaList;
import velsatra.mangakafe.Model.PageType;
import velsatra.mangakafe.Model.UploadGrup;
import velsatra.mangakafe.Model.UploadGrupList;
import velsatra.mangakafe.R;
import velsatra.mangakafe.Utils.UtilsGeneral;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

public class LastAddedPresenter extends BasePresenter<LastAddedView> {

    private Activity mActivity;
    private GCMHelper gcmHelper;
    private GeneralClass generalClass;

    public LastAddedPresenter(Activity mActivity){
        this.mActivity=mActivity;
        gcmHelper = new GCMHelper(mActivity);
        // The application context is cast to GeneralClass, which holds the cache directory and the
        // translation group map filled in getCeviriGrup.
        generalClass=(GeneralClass)mActivity.getApplicationContext();
        generalClass.setCacheDir(mActivity.getCacheDir());

        // The dialog does not hold up the flow: the activity goes on and starts loading while the
        // dialog is showing.
        checkAuthory();
        generalClass.trackScreenView("Son Eklenenler Ekranı");
    }

    private void doGeneralLogin(){
        // The four requests run at the same time. The spinner shown here is hidden by whichever of
        // the chapter or manga responses arrives first, or by any failure except one from the
        // translation group request. getSeriesDetail is not started here; it is chained after
        // getSeries.
        getView().showRefresh();
        getLastAdded();
        getLastAddedManga();
        getSeries();
        getCeviriGrup();
    }

    /**
     * Stores every manga that has no row yet, matched by WebId, and only then asks for the
     * details, which update those rows.
     */
    private void getSeries() {
        // Fetches the full manga list from Api.Base plus Api.Manga_Liste. On failure the spinner
        // ends and nothing is stored.
        new JsonRest<>(Request.Method.POST, Api.Base + Api.Manga_Liste, MangaList.class, "",
                new Response.Listener<MangaList>() {
                    @Override
                    public void onResponse(final MangaList response) {
                        // The inserts and the follow-up request run on a new thread, so the row
                        // checks and saves stay off the thread that delivered the response.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                insertMangas(response);
                                getSeriesDetail();
                            }
                        }).start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UtilsGeneral.createVolleyError(mActivity.getApplicationContext(), error);
                getView().hideRefresh();
            }
        }, false).setContext(mActivity.getApplicationContext()).execute();
    }

    private void insertMangas(MangaList response) {
        ActiveAndroid.beginTransaction();
        try {
            for (Manga item : response.mangalist) {
                // Only items whose Id has no matching WebId row are saved. Rows that already exist
                // keep their stored values until insertMangasDetail updates them.
                if (!new Select().from(Manga.class).where("WebId=?", item.Id).exists())
                    item.save();
            }
            // Marked successful only after the whole loop. If a save throws, endTransaction in
            // finally rolls back every insert from this response.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Replaces the stored translation groups and the ones GeneralClass holds for the reader.
     */
    private void getCeviriGrup() {
        new JsonRest<>(Request.Method.POST, Api.Base + Api.Genel_CeviriGrup, UploadGrupList.class, "",
                new Response.Listener<UploadGrupList>() {
                    @Override
                    public void onResponse(UploadGrupList response) {
                        // Runs on the response thread without a transaction. The table is emptied,
                        // then each group is saved and put in the map under its Id, so if an Id
                        // repeats, the map keeps the last group. A failed request leaves both the
                        // table and the map as they were.
                        new Delete().from(UploadGrup.class).execute();
                        generalClass.getCeviriGrup().clear();
                        for (UploadGrup item : response.ceviriList) {
                            item.save();
                            generalClass.getCeviriGrup().put(Integer.valueOf(item.Id), item);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UtilsGeneral.createVolleyError(mActivity.getApplicationContext(), error);
            }
        }, false).setContext(mActivity.getApplicationContext()).execute();
    }


    public void getLastAddedManga() {
        JsonRest<MangaList> jsObjRequest=new JsonRest<>(Request.Method.POST
                ,"http://service.example/api/api.php//Manga/Liste/LastAdded"
                , MangaList.class
                , ""
                , new Response.Listener<MangaList>() {
            @Override
            public void onResponse(MangaList response) {
                // Passes the list to the manga tab and ends the spinner without waiting for the
                // chapter request.
                getView().setMangas(response.mangalist);
                getView().hideRefresh();
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UtilsGeneral.createVolleyError(mActivity.getApplicationContext(), error);
                getView().hideRefresh();
            }
        }
                ,false);
        jsObjRequest.setContext(mActivity.getApplicationContext()).execute();
    }

    private void getSeriesDetail() {
        JsonRest<MangaList> jsObjRequest=new JsonRest<>(Request.Method.POST
                ,"http://service.example/api/api.php//Manga/Liste/Detay/New"
                , MangaList.class
                , ""
                , new Response.Listener<MangaList>() {
            @Override
            public void onResponse(final MangaList response) {
                // The updates run on their own thread, which keeps the per-manga UPDATE statements
                // off the thread that delivered the response.
                Thread thread=new Thread(new Runnable(){
                    @Override
                    public void run() {
                        insertMangasDetail(response);
                    }
                });
                thread.start();

            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UtilsGeneral.createVolleyError(mActivity.getApplicationContext(), error);
                getView().hideRefresh();
            }
        }
                ,false);
        jsObjRequest.setContext(mActivity.getApplicationContext()).execute();
    }

    private void insertMangasDetail(MangaList response) {
        String sqlite="";
        ActiveAndroid.beginTransaction();
        try{
            for (Manga item : response.mangalist) {
                // This parameterized UPDATE, keyed on WebId, changes only rows that insertMangas
                // already stored. A manga with no row matches nothing and is skipped without
                // error.
                SQLiteUtils.execSql(
                        " Update Manga Set  " +
                        " Tur= ?" +
                        ", Aciklama= ?" +
                        ", Kapak= ?" +
                        ", Kaynak= ?" +
                        ", Tamamlandi= ?" +
                        ", OlusturmaTarihi= ?" +
                        ", YayinTarihi= ?" +
                        " , CeviriGrup= ?" +
                        ", Parsable= ?" +
                        ", ParsableHost= ?" +
                        ", ParsableUrl= ?" +
                        "  where WebId=?",
                        new Object[]{
                                item.Tur,
                                item.Aciklama.replace("'", "\""),
                                item.Kapak,
                                item.Kaynak,
                                item.Tamamlandi,
                                item.OlusturmaTarihi,
                                item.YayinTarihi,
                                item.CeviriGrup,
                                item.Parsable,
                                item.ParsableHost,
                                item.ParsableUrl,
                                item.Id});
            }
            // With an empty list nothing was written, so the transaction is left unmarked and
            // endTransaction only closes it.
            if(response.mangalist.size()>0){
                ActiveAndroid.setTransactionSuccessful();
            }
        }
        finally{
            ActiveAndroid.endTransaction();
        }
        if(!sqlite.isEmpty())
            SQLiteUtils.execSql(sqlite);
    }

    public void getLastAdded() {
        JsonRest<ChapterList> jsObjRequest=new JsonRest<>(Request.Method.POST
                ,"http://service.example/api/api.php//Bolum/SonEklenen/New"
                , ChapterList.class
                , ""
        , new Response.Listener<ChapterList>() {
            @Override
            public void onResponse(ChapterList response) {
                // Passes the chapters straight to the view on the response thread; chapters are
                // not stored locally.
                getView().setChapters(response.bolumlist);
                getView().hideRefresh();
            }
        }
        , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UtilsGeneral.createVolleyError(mActivity.getApplicationContext(), error);
                getView().hideRefresh();
            }
        }
        ,false);
        jsObjRequest.setContext(mActivity.getApplicationContext()).execute();
    }

    private void checkAuthory(){
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());
        // A stored true under authoryNew means the notice was confirmed, and the default false
        // shows it on first run. Only the button writes the flag, so closing the dialog any other
        // way shows it again on the next launch.
        boolean alreadyAcknowledged = preferences.getBoolean("authoryNew", false);
        if (!alreadyAcknowledged) {
            AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
            alertDialog.setTitle("Bilgilendirme");
            alertDialog.setMessage(mActivity.getResources().getText(R.string.authory));
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Anlaşıldı",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("authoryNew", true);
                            // commit writes the flag synchronously before the dialog closes.
                            editor.commit();
                            dialog.dismiss();

                        }
                    });
            alertDialog.show();
        }
    }

    @Override
    public void attachView(LastAddedView view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void prepareGCM(){
        // Calls controlGCM with true. The REQ_GCM branch below calls this method again once the
        // permission is granted.
        gcmHelper.controlGCM(true);
    }

    /**
     * Only the first result is checked. A grant retries GCM setup only for request code REQ_GCM. A
     * denial or a cancelled request shows the denied toast, whatever the request code.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is empty when the permission request was cancelled
        if(grantResults.length > 0 && grantResults [0] == PackageManager.PERMISSION_GRANTED){
            switch (requestCode){
                case Permission.REQ_GCM: prepareGCM(); break;
                default: break;
            }
        }else{
            getView().showToast("İzin red edildi.");
        }

    }

    public void webServiceLogin() {
        // Delegates straight to doGeneralLogin, so each call shows the spinner and repeats all
        // four requests.
        doGeneralLogin();
    }

    public String getParsableHost(int mangaId) {
        // The id is appended to the where text as a number. The first matching row supplies the
        // host, and no row gives an empty string.
        List<Manga> list = new Select()
                .from(Manga.class)
                .where("WebId=" + String.valueOf(mangaId))
                .execute();
        if (list.size() > 0)
            return list.get(0).ParsableHost;
        else
            return "";
    }

    public PageType getPageType(int mangaId) {
        List<Manga> list = new Select()
                .from(Manga.class)
                .where("WebId=" + String.valueOf(mangaId))
                .execute();
        if (list.size() > 0) {
            // A Parsable value of 0 maps to Storage and any other value to Parsable, and a manga
            // with no stored row also counts as Storage. Example: Parsable 1 gives
            // PageType.Parsable.
            if (list.get(0).Parsable==0)
                return PageType.Storage;
            else
                return PageType.Parsable;
        } else
            return PageType.Storage;
    }
}
