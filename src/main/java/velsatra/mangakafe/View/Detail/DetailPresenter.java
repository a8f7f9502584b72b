/*
 * Drives a manga detail screen: it loads the manga row by web id, chooses where chapters come from
 * (local download records, the app's own JSON API or a per-site parser) and pushes results to the
 * DetailView. setMangaId should run first, since it fills activeManga and pageType and most later
 * methods read activeManga's fields. checkNetwork sets the haveNetwork flag that web chapter
 * loading reads, and setOwnerScreen decides in getChapters which source is used. The same
 * presenter also toggles favorites, fills the DownloadWait queue, deletes downloaded chapters,
 * starts the matching download service and fetches comments.
 */
package velsatra.mangakafe.View.Detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import velsatra.mangakafe.Base.BasePresenter;
import velsatra.mangakafe.Const.Action;
import velsatra.mangakafe.Const.Download;
import velsatra.mangakafe.Helper.Volley.JsonRest;
import velsatra.mangakafe.Model.Chapter;
import velsatra.mangakafe.Model.ChapterList;
import velsatra.mangakafe.Model.CommentList;
import velsatra.mangakafe.Model.DownloadWait;
import velsatra.mangakafe.Model.DownloadedChapter;
import velsatra.mangakafe.Model.DownloadedPage;
import velsatra.mangakafe.Model.Favorite;
import velsatra.mangakafe.Model.Manga;
import velsatra.mangakafe.Model.PageType;
import velsatra.mangakafe.Model.ParserType;
import velsatra.mangakafe.Parser.BaseChapter;
import velsatra.mangakafe.Parser.MangaDenizi.MangaDeniziChapter;
import velsatra.mangakafe.Parser.MangaTR.MangaTRChapter;
import velsatra.mangakafe.Parser.PuzzMos.PuzzMosChapter;
import velsatra.mangakafe.R;
import velsatra.mangakafe.Service.DownloadHelper.DownloadHelperMangaDenizi;
import velsatra.mangakafe.Service.DownloadHelper.DownloadHelperMangaTR;
import velsatra.mangakafe.Service.DownloadHelper.DownloadHelperPuzzMos;
import velsatra.mangakafe.Service.DownloadHelper.DownloadHelperStandart;
import velsatra.mangakafe.Utils.UtilsGeneral;
import velsatra.mangakafe.Utils.UtilsImage;
import velsatra.mangakafe.Utils.UtilsManga;
import velsatra.mangakafe.Utils.UtilsDownloadHelper;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailPresenter extends BasePresenter<DetailView> {
    private Activity mActivity;
    private int pageIndex = 0;
    private Manga activeManga;
    private boolean inFavorite;
    private boolean editMode = false;
    private int mangaId;
    /**
     * Stays false until checkNetwork runs; while false, getChapterWeb fetches nothing, so favorite
     * and series screens show no chapters.
     */
    private boolean haveNetwork = false;
    /**
     * Layout resource id of the screen that opened the detail view; the default -1 matches no case
     * in getChapters, so no chapters load until it is set.
     */
    private int ownerScreen = -1;
    /**
     * Stays null until setPageType or setMangaId fills it; setMangaId only infers a value while it
     * is still null, so a value set earlier wins.
     */
    private PageType pageType = null;

    public int getOwnerScreen() {
        return ownerScreen;
    }

    public String getParsableHost() {
        return activeManga.ParsableHost;
    }

    /**
     * Takes the first Manga row whose WebId matches; if none exists, activeManga and pageType keep
     * their previous values while mangaId still changes. Parsable 0 gives Storage, and any other
     * value gives Parsable.
     */
    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
        List<Manga> temp = new Select().from(Manga.class).where("WebId=" + String.valueOf(mangaId)).execute();
        if (temp.size() > 0) {
            activeManga = temp.get(0);
            if (pageType==null) {
                //pageType == null demek download_options dan bir sayfa gelmedi, bu durumda bu pageType manual set edilecek.
                if (activeManga.Parsable == 0)
                    pageType = PageType.Storage;
                else
                    pageType = PageType.Parsable;
            }
        }
    }

    public int getMangaId() {
        return mangaId;
    }

    public void setOwnerScreen(int ownerScreen) {
        this.ownerScreen = ownerScreen;
    }

    public DetailPresenter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Reads the stored state rather than trusting the field, so the flag and the view both follow
     * the database.
     */
    public void checkFavorite() {
        inFavorite = new Select().from(Favorite.class).where("Id=" + String.valueOf(mangaId)).exists();
        getView().changeFavorite(inFavorite);
    }

    public boolean isFavorite() {
        return inFavorite;
    }

    public void setFavorite(boolean inFavorite) {
        this.inFavorite = inFavorite;
    }

    /**
     * Flips the flag, deletes or inserts the Favorite row keyed by mangaId, then re-reads through
     * checkFavorite so the view shows what was actually stored.
     */
    public void changeFavoriteValue() {
        if (inFavorite) {
            inFavorite = false;
            new Delete().from(Favorite.class).where("Id=" + String.valueOf(mangaId)).execute();
        } else {
            inFavorite = true;
            Favorite favorite = new Favorite();
            favorite.Id = mangaId;
            favorite.save();
        }
        checkFavorite();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Downloaded screens read chapters from the local database, while favorite and series screens
     * go to the web; any other ownerScreen value loads nothing.
     */
    public void getChapters() {
        switch (ownerScreen) {
            case R.layout.activity_downloaded:
                getChapterDownloaded();
                break;
            case R.layout.activity_favorite:
                getChapterWeb();
                break;
            case R.layout.activity_series:
                getChapterWeb();
                break;
        }
    }

    /**
     * The if/else-if sits entirely inside the network check; Parsable 0 uses the app's own API, 1
     * uses a site parser, and any other value fetches nothing.
     */
    private void getChapterWeb() {
        if(haveNetwork)
            if (activeManga.Parsable == 0)
                parseMangaKafe();
            else if (activeManga.Parsable == 1)
                parseOther();
    }

    /**
     * Posts a body of the form {"MangaId": id} and hands the response's bolumlist to setChapters;
     * request errors go to the shared Volley error handler with the application context.
     */
    private void parseMangaKafe() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MangaId", mangaId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new JsonRest<ChapterList>(Request.Method.POST, "http://comics-api.example/api/api.php//Bolum/Liste/New",
                ChapterList.class, jsonObject.toString(),
                new Response.Listener<ChapterList>() {
                    @Override
                    public void onResponse(ChapterList response) {
                        setChapters(response.bolumlist);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UtilsGeneral.createVolleyError(mActivity.getApplicationContext(), error);
            }
        }).setContext(mActivity.getApplicationContext()).execute();
    }

    /**
     * The toast is shown before the parser is chosen, so a parser type outside the three handled
     * cases still shows it but loads nothing. The parser is picked from mangaId here, while
     * startService picks the download helper from ParsableHost.
     */
    private void parseOther() {
        getView().showToast("Kaynak siteden bölümler alınıyor.");
        switch (UtilsManga.getParserType(mangaId)) {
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
     * Each site parser is given the source URL and the manga, and its listener forwards the parsed
     * list to setChapters; execute starts the fetch.
     */
    private void parseMangaTR() {
        MangaTRChapter mangaTRChapter = new MangaTRChapter(mActivity.getApplicationContext());
        mangaTRChapter.setUrl(activeManga.ParsableUrl).setActiveManga(activeManga).setListener(new BaseChapter.ChapterListener() {
            @Override
            public void onChapterResponse(List<Chapter> response) {
                setChapters(response);
            }
        });
        mangaTRChapter.execute();
    }

    /**
     * Same flow as parseMangaTR, using the MangaDenizi parser.
     */
    private void parseMangaDenizi() {
        MangaDeniziChapter mangaDeniziChapter = new MangaDeniziChapter(mActivity.getApplicationContext());
        mangaDeniziChapter.setUrl(activeManga.ParsableUrl).setActiveManga(activeManga).setListener(new BaseChapter.ChapterListener() {
            @Override
            public void onChapterResponse(List<Chapter> response) {
                setChapters(response);
            }
        });
        mangaDeniziChapter.execute();
    }

    /**
     * Same flow as parseMangaTR, using the PuzzMos parser.
     */
    private void parsePuzzMos() {
        PuzzMosChapter puzzMosChapter = new PuzzMosChapter(mActivity.getApplicationContext());
        puzzMosChapter.setUrl(activeManga.ParsableUrl).setActiveManga(activeManga).setListener(new BaseChapter.ChapterListener() {
            @Override
            public void onChapterResponse(List<Chapter> response) {
                setChapters(response);
            }
        });
        puzzMosChapter.execute();
    }

    /**
     * Rebuilds Chapter objects from DownloadedChapter rows ordered by BolumAdi, copying only the
     * id, manga id and name; with no rows an empty list still reaches the view.
     */
    private void getChapterDownloaded() {
        List<DownloadedChapter> downloadedChapters = new Select().from(DownloadedChapter.class)
                .where("MangaId=" + String.valueOf(mangaId)).orderBy("BolumAdi").execute();
        List<Chapter> chapterList = new ArrayList<>();
        for (DownloadedChapter item : downloadedChapters) {
            Chapter chapter = new Chapter();
            chapter.Id = item.BolumId;
            chapter.MangaId = item.MangaId;
            chapter.BolumAdi = item.BolumAdi;
            chapterList.add(chapter);
        }
        setChapters(chapterList);
    }

    /**
     * A null list is dropped so the view keeps what it already shows; an empty list is passed on.
     */
    private void setChapters(List<Chapter> chapterList) {
        if (chapterList != null)
            getView().setChapters(chapterList);
    }

    public Manga getActiveManga() {
        return activeManga;
    }

    public void setActiveManga(Manga activeManga) {
        this.activeManga = activeManga;
    }

    public void setPageType(PageType pageType) {
        this.pageType = pageType;
    }

    public PageType getPageType() {
        return pageType;
    }

    /**
     * A null or empty Kapak falls back to the bundled no-cover placeholder instead of a network
     * load.
     */
    public void loadImage(ImageView detail_info_photo) {
        if (activeManga.Kapak != null) {
            if (!activeManga.Kapak.isEmpty()) {
                UtilsImage.loadImage(activeManga.Kapak, detail_info_photo, mActivity.getApplicationContext());
            } else
                loadNullImage(detail_info_photo);
        } else
            loadNullImage(detail_info_photo);
    }

    private void loadNullImage(ImageView view) {
        UtilsImage.loadImageWebToons("drawable://" + R.drawable.no_cover, view, null);
    }

    public void setMangaName(String adi) {
        getView().setMangaName(adi);
    }

    /**
     * Saves an item only when no DownloadWait row and no DownloadedChapter row exist for its
     * MangaId and BolumId, and stops saving once accessDownloadCount items are stored. Example:
     * five items, one already queued, cap 3 gives three saves and a return of 3; a cap of 0 or
     * less saves nothing.
     */
    public int prepareDownloadList(List<DownloadWait> waitList, final int accessDownloadCount) {
        int counter = 0;
        for (DownloadWait item : waitList) {
            if (!new Select().from(DownloadWait.class).where("MangaId=" + String.valueOf(item.MangaId) +
                    " and BolumId =" + String.valueOf(item.BolumId)).exists()) {
                if (!new Select().from(DownloadedChapter.class).where("MangaId=" + String.valueOf(item.MangaId) +
                        " and BolumId =" + String.valueOf(item.BolumId)).exists()) {
                    if (counter < accessDownloadCount) {
                        item.save();
                        counter++;
                    }
                }
            }
        }
        return counter;
    }

    /**
     * Items whose chapter folder does not exist are skipped entirely, including their database
     * rows. getChapters runs once per deleted chapter, so the list is reloaded after each
     * deletion.
     */
    public void deleteChapters(List<DownloadWait> selectedList) {
        for (DownloadWait item : selectedList) {
            // These local strings shadow the field mangaId, which stays unchanged.
            String mangaId = String.valueOf(item.MangaId);
            String bolumId = String.valueOf(item.BolumId);
            // The path is <MangaId>/<BolumId> in the folder downloads are saved to: the one chosen
            // in the settings, or filesdir/Mangalar/ under the app's private directory.
            File fileDir = new File(UtilsDownloadHelper.getDownloadDir(mActivity.getApplicationContext()) + mangaId + "/" + bolumId);
            if (fileDir.isDirectory()) {
                UtilsGeneral.deleteFiles(fileDir);
                new Delete().from(DownloadedChapter.class).where("MangaId=? and BolumId=? ", item.MangaId, item.BolumId).execute();
                // Page rows are removed only when no DownloadedChapter row with this BolumId
                // remains, checked across all mangas, not just this one.
                if (!new Select().from(DownloadedChapter.class).where(" BolumId=? ", item.BolumId).exists())
                    new Delete().from(DownloadedPage.class).where("MangaId=? and BolumId=? ", item.MangaId, item.BolumId).execute();
                getChapters();
            }
        }
    }

    /**
     * Free queue slots are Download.Standart_Count minus every queued row across all mangas; with
     * 4 rows queued the result is Standart_Count minus 4, and it goes negative when the queue
     * holds more rows than that constant.
     */
    public int getQueueCount() {
        List<DownloadWait> list = new Select().all().from(DownloadWait.class).execute();
        return Download.Standart_Count - list.size();
    }

    /**
     * Parsable 0 starts the standard helper; Parsable 1 picks a helper by matching ParsableHost
     * case-insensitively against ParserType names. For site helpers, Refresh_Queue is broadcast
     * only when startServiceFromName returns true. Update_Foreground is always broadcast, carrying
     * a ParserType extra only when one of the branches matched.
     */
    public void startService() {
        Intent i = new Intent(Action.Update_Foreground);

        if (activeManga.Parsable == 0) {//mangakafe
            UtilsGeneral.startServiceFromName(DownloadHelperStandart.class, mActivity);
            i.putExtra("ParserType", ParserType.standart.toString());
        } else if (activeManga.Parsable == 1) {//parsable other
            if (activeManga.ParsableHost.equalsIgnoreCase(ParserType.puzzmos.toString())) {
                if (UtilsGeneral.startServiceFromName(DownloadHelperPuzzMos.class, mActivity)) {
                    Intent refreshIntent = new Intent(Action.Refresh_Queue);
                    refreshIntent.putExtra("ParserType", ParserType.puzzmos.toString());
                    mActivity.sendBroadcast(refreshIntent);
                }
                i.putExtra("ParserType", ParserType.puzzmos.toString());
            } else if (activeManga.ParsableHost.equalsIgnoreCase(ParserType.mangadenizi.toString())) {
                if (UtilsGeneral.startServiceFromName(DownloadHelperMangaDenizi.class, mActivity)) {
                    Intent refreshIntent = new Intent(Action.Refresh_Queue);
                    refreshIntent.putExtra("ParserType", ParserType.mangadenizi.toString());
                    mActivity.sendBroadcast(refreshIntent);
                }
                i.putExtra("ParserType", ParserType.mangadenizi.toString());
            } else if (activeManga.ParsableHost.equalsIgnoreCase(ParserType.mangatr.toString())) {
                if (UtilsGeneral.startServiceFromName(DownloadHelperMangaTR.class, mActivity)) {
                    Intent refreshIntent = new Intent(Action.Refresh_Queue);
                    refreshIntent.putExtra("ParserType", ParserType.mangatr.toString());
                    mActivity.sendBroadcast(refreshIntent);
                }
                i.putExtra("ParserType", ParserType.mangatr.toString());
            }
        }
        mActivity.sendBroadcast(i);
    }

    /**
     * The counter lives in default shared preferences, so it persists across launches; commit
     * writes it synchronously before returning.
     */
    public void showDownloadCountInfo() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());
        int counter = preferences.getInt("download_count_info", 0);
        if (counter < 2) {//daha önce 2 kere gösterilmemiş ise mesaj gösterilecek
            UtilsGeneral.showPermanentMessage(mActivity, mActivity.getString(R.string.view_detail_download_count_info));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("download_count_info", counter+1);
            editor.commit();
        }
    }

    /**
     * Checks connectivity at call time instead of reading haveNetwork, then posts YorumTip 0 with
     * MasterId set to the manga id and passes commentlist to the view.
     */
    public void getComments() {
        if (UtilsGeneral.networkControl(mActivity.getApplicationContext())) {
            JSONObject sendJsonObject = new JSONObject();
            try {
                sendJsonObject.put("YorumTip", 0);
                sendJsonObject.put("MasterId", mangaId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new JsonRest<CommentList>(Request.Method.POST, "http://comics-api.example/api/api.php//Yorum/Getir",
                    CommentList.class, sendJsonObject.toString(),
                    new Response.Listener<CommentList>() {
                        @Override
                        public void onResponse(CommentList response) {
                            getView().setComments(response.commentlist);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    UtilsGeneral.createVolleyError(mActivity, error);
                }
            }).setContext(mActivity.getApplicationContext()).execute();
        } else
            getView().showToast("Internet bağlantısı olmadığı için yorumlar getirilemiyor.");
    }

    /**
     * Must run before getChapters for web sources, because that path reads only the flag stored
     * here.
     */
    public void checkNetwork() {
        haveNetwork = UtilsGeneral.networkControl(mActivity);
        if (!haveNetwork)
            getView().showToast((String) mActivity.getResources().getText(R.string.nonetwork));
    }

    /**
     * Only parsable mangas open their source URL in the browser; for others the call does nothing.
     */
    public void openSource() {
        if (activeManga.Parsable == 1)
            UtilsGeneral.openUrl(mActivity, activeManga.ParsableUrl);
    }
}
