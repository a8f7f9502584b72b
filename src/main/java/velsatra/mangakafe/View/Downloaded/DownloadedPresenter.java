/*
 * Builds the list of downloaded mangas from the local ActiveAndroid database and hands it to the
 * view. loadDownloadList runs one raw query, copies each row into a new Manga and closes the
 * cursor. It then reports either a "none downloaded" toast or the list through setDownloaded.
 */
package velsatra.mangakafe.View.Downloaded;

import android.app.Activity;
import android.database.Cursor;

import velsatra.mangakafe.Base.BasePresenter;
import velsatra.mangakafe.Model.Manga;
import velsatra.mangakafe.Model.MangaList;
import velsatra.mangakafe.R;

import com.activeandroid.Cache;

public class DownloadedPresenter extends BasePresenter<DownloadedView> {

    private Activity mActivity;

    public DownloadedPresenter(Activity activity) {
        mActivity = activity;
    }

    public void loadDownloadList() {
        MangaList downloadedList = new MangaList();
        // A manga counts as downloaded if at least one DOWNLOADLISTCHAPTER row has MangaId equal
        // to its WebId; EXISTS keeps each manga once no matter how many chapters match.
        Cursor query =
                Cache
                        .openDatabase()
                        .rawQuery(
                                "Select * from Manga where Exists(Select Id from DOWNLOADLISTCHAPTER where DOWNLOADLISTCHAPTER.MangaId = MANGA.WebId)",
                                null);
        while (query.moveToNext()) {
            Manga mangaItem = new Manga();

            // Id is filled from WebId, not the table's own Id column, so the mangaId passed to the
            // detail screen is the web id.
            mangaItem.Id = query.getInt(query.getColumnIndex("WebId"));
            mangaItem.Adi = query.getString(query.getColumnIndex("Adi"));
            mangaItem.Tur = query.getString(query.getColumnIndex("Tur"));
            mangaItem.Aciklama = query.getString(query.getColumnIndex("Aciklama"));
            mangaItem.Kapak = query.getString(query.getColumnIndex("Kapak"));
            mangaItem.Kaynak = query.getString(query.getColumnIndex("Kaynak"));
            mangaItem.OlusturmaTarihi = query.getString(query.getColumnIndex("OlusturmaTarihi"));
            mangaItem.CeviriGrup = query.getString(query.getColumnIndex("CeviriGrup"));
            mangaItem.YayinTarihi = query.getInt(query.getColumnIndex("YayinTarihi"));
            mangaItem.Tamamlandi = query.getInt(query.getColumnIndex("Tamamlandi"));
            mangaItem.Parsable = query.getInt(query.getColumnIndex("Parsable"));
            mangaItem.ParsableHost = query.getString(query.getColumnIndex("ParsableHost"));
            mangaItem.ParsableUrl = query.getString(query.getColumnIndex("ParsableUrl"));

            downloadedList.mangalist.add(mangaItem);
        }
        query.close();

        // On an empty result setDownloaded is not called, so the screen keeps whatever it showed
        // before: the info panel, or the previous list.
        if (downloadedList.mangalist.size() == 0) {
            getView().showToast(mActivity.getText(R.string.downloaded_null).toString());
        } else {
            getView().setDownloaded(downloadedList.mangalist);
        }
    }
}
