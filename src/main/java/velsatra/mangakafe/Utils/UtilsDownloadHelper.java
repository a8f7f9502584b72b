/*
 * Static steps of the offline chapter download flow, backed by ActiveAndroid tables and the file
 * system. A queued DownloadWait row names a chapter by MangaId and BolumId. Callers can mark it
 * started, check for and download single pages to local files, record each page and the chapter
 * once, remove the queue row and report the download to the server. Each database write here runs
 * in its own transaction whose endTransaction in finally rolls back unless
 * setTransactionSuccessful was reached. The class keeps no state besides the log tag.
 */
package velsatra.mangakafe.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import velsatra.mangakafe.Helper.Volley.JsonRest;
import velsatra.mangakafe.Model.DownloadCallBack;
import velsatra.mangakafe.Model.DownloadWait;
import velsatra.mangakafe.Model.DownloadedChapter;
import velsatra.mangakafe.Model.DownloadedPage;
import velsatra.mangakafe.Model.LocalLog;
import velsatra.mangakafe.Model.Page;
import velsatra.mangakafe.Model.ResponseBasic;
import velsatra.mangakafe.R;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilsDownloadHelper
{
    private static String TAG = "UtilsDownloadHelper";

    public static void beginWaitItem(final DownloadWait waitItem)
    {
        ActiveAndroid.beginTransaction();
        try
        {
            Log.d(TAG,"Run beginWaitItem Transaction. "+waitItem.MangaAdi+" - "+waitItem.BolumAdi);
            // This updates every queue row with this manga id and chapter id, so duplicate rows
            // are all marked started together.
            SQLiteUtils.execSql("Update DOWNLOADWAIT set isStarted = 1 where MangaId=? and BolumId=?",new Object[] {waitItem.MangaId,waitItem.BolumId});
            ActiveAndroid.setTransactionSuccessful();
        } finally
        {
            ActiveAndroid.endTransaction();
        }

    }

    public static boolean havePage(final Page item,final DownloadWait waitItem)
    {
        // The manga id comes from the queue item, but the chapter id and page name come from the
        // page, so a page counts as present only when all three match an existing DownloadedPage
        // row.
        return new Select().from(DownloadedPage.class).where("MangaId=? and BolumId=? and SayfaAd = ?",waitItem.MangaId,item.BolumId,item.SayfaAd).exists();
    }

    /**
     * The folder downloads are saved to: the one chosen in the settings, or Mangalar/ under the
     * app's private directory. Folder names are appended by string concatenation, so a stored
     * directory setting must end with "/", as the default does.
     */
    public static String getDownloadDir(Context mContext)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        return sharedPref.getString(mContext.getString(R.string.view_settings_key_download_dir), mContext.getDir("filesdir", Context.MODE_PRIVATE)+"/Mangalar/");
    }

    /**
     * Always returns null. The outcome reaches the caller only through callBack.savePage, which
     * gets the saved path on success and "" both on failure and when the file already exists, so
     * "" alone does not tell those apart. A null callBack is allowed.
     */
    public static String downloadFile(final Context mContext,String urlAdress,String mangaId,String bolumId,final DownloadCallBack callBack)
    {
        try
        {
            // Files land at dir/mangaId/bolumId/fileName. For example, the default dir
            // ".../Mangalar/", mangaId "7", bolumId "12" and a URL ending "/03.jpg" give
            // ".../Mangalar/7/12/03.jpg".
            String fileDir = getDownloadDir(mContext);
            String folder = mangaId+"/";
            final String fileName =UtilsGeneral.getUrlFileName(urlAdress);
            File mangaFolder = new File(fileDir);
            if(!mangaFolder.isDirectory())
            {
                mangaFolder.mkdirs();
            }
            File mangaIdFolder = new File(fileDir + folder);
            if(!mangaIdFolder.isDirectory())
            {
                mangaIdFolder.mkdirs();
            }
            folder = folder+bolumId+"/";

            File bolumIdFolder = new File(fileDir +folder);
            if(!bolumIdFolder.isDirectory())
            {
                bolumIdFolder.mkdirs();
            }
            final File file = new File(fileDir+folder+fileName);
            // An existing file is never downloaded again.
            if(!file.exists())
            {
                file.createNewFile();
                boolean haveError = getBitmapFromURL(urlAdress,fileName,file);
                if(!haveError)
                {
                    if(callBack != null)
                        callBack.savePage(file.getPath());
                }
                else
                {
                    if(callBack!=null)
                    {
                        callBack.savePage("");
                    }
                    // Removing the partial file stops the exists check above from treating a
                    // failed download as done on the next attempt.
                    file.delete();
                }
            }
            else
            {
                if(callBack!=null)
                {
                    callBack.savePage("");
                }
            }
        } catch (Exception e)
        {
            LocalLog localLog = new LocalLog();
            localLog.LogText = e.getLocalizedMessage();
            localLog.save();
            Log.e(TAG,e.getMessage());
            if(callBack!=null)
            {
                callBack.savePage("");
            }
        }
        return  null;

    }

    /**
     * Returns true on failure, the inverse of a success flag. A URL that cannot be parsed, or a
     * stream that fails to open or read, gives true; a full copy gives false. Bytes are copied to
     * the file in 4096-byte chunks.
     */
    private static boolean getBitmapFromURL(String urlAdress,String fileName,File file) {
        try {
            boolean haveError = false;
            FileOutputStream fos = new FileOutputStream(file);
            int count;
            URL url = new URL(urlAdress);
            try (InputStream in = url.openStream())
            {
                BufferedInputStream bout = new BufferedInputStream(in);
                byte[] data = new byte[4096];
                while ((count = bout.read(data)) != -1) {
                    fos.write(data,0,count);
                }
            } catch (IOException iex)
            {
                haveError = true;
            }
            fos.flush();
            fos.close();
            return haveError;
        } catch (MalformedURLException e) {
            return true;
        } catch (IOException e) {
            return true;
        }

    }

    /**
     * Stores the page's TamYol as Yol, not the local path from downloadFile. Failures are logged
     * to LocalLog and logcat and not rethrown, so the caller cannot tell that an insert failed.
     */
    public static void insertDownloadPage(final Page item,final DownloadWait waitItem)
    {
        try
        {
            ActiveAndroid.beginTransaction();
            try
            {
                DownloadedPage page = new DownloadedPage();
                page.MangaId = waitItem.MangaId;
                page.BolumId = item.BolumId;
                page.SayfaAd = item.SayfaAd;
                page.Yol     = item.TamYol;
                page.CeviriGrup = item.CeviriGrup;
                page.save();

                ActiveAndroid.setTransactionSuccessful();
            } finally
            {
                ActiveAndroid.endTransaction();
            }
        } catch (Exception e)
        {
            LocalLog localLog = new LocalLog();
            localLog.LogText = e.getMessage();
            localLog.save();
            Log.e(TAG,e.getMessage());
        }

    }

    public static void deleteWaitItem(final DownloadWait waitItem)
    {
        ActiveAndroid.beginTransaction();
        try
        {
            // Removes every queue row matching both ids, including duplicates.
            SQLiteUtils.execSql("Delete from DOWNLOADWAIT where MangaId=? and BolumId=?",new Object[] {waitItem.MangaId,waitItem.BolumId});
            ActiveAndroid.setTransactionSuccessful();
        } finally
        {
            ActiveAndroid.endTransaction();
        }
    }

    public static void insertDownloadChapter(final DownloadWait waitItem)
    {
        // The existence check runs before and outside the transaction, so a chapter already
        // recorded is skipped.
        boolean sonuc = new Select().from(DownloadedChapter.class).where("MangaId=? and BolumId=? ",waitItem.MangaId,waitItem.BolumId).exists();
        if(!sonuc)
        {
            try
            {
                ActiveAndroid.beginTransaction();
                try
                {
                    DownloadedChapter item = new DownloadedChapter();
                    item.BolumAdi = waitItem.BolumAdi;
                    item.BolumId  = waitItem.BolumId;
                    item.MangaId = waitItem.MangaId;
                    item.save();

                    ActiveAndroid.setTransactionSuccessful();
                } finally
                {
                    ActiveAndroid.endTransaction();
                }
            } catch (Exception e)
            {
                LocalLog localLog = new LocalLog();
                localLog.LogText = e.getMessage();
                localLog.save();
                Log.e(TAG,e.getMessage());
            }
        }

    }

    /**
     * Sends {"BolumId": …, "MangaId": …} as a POST body. Both listeners are empty, so the response
     * and any error are ignored.
     */
    public static void updateDownloadCount(int bolumId,Context mContext,int mangaId)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("BolumId",bolumId);
            jsonObject.put("MangaId",mangaId);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        new JsonRest<ResponseBasic>(Request.Method.POST, "http://comicreader.example/api/api.php//Bolum/UpdateCount/Download",ResponseBasic.class,jsonObject.toString(), new Response.Listener<ResponseBasic>() {
            @Override
            public void onResponse(ResponseBasic response)
            {

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {

            }
        },true).setContext(mContext).execute();
    }
}
