/*
 * Fetches a chapter's HTML page and shows its image. The caller's thread does the network fetch
 * and the parsing, then the image load is posted to the UI thread, using the webtoon loader or the
 * standard loader depending on isWebtoon. When the Page has no Yol yet, parsePage extracts the
 * image URL from the HTML, fills in the Page fields and hands the page to callBack. When Yol is
 * already set, the HTML is still fetched, but the stored TamYol is used as it is. Any exception
 * during fetching or loading setup is shown to the user as a long toast.
 */
package velsatra.mangakafe.Helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import velsatra.mangakafe.Model.CallBack;
import velsatra.mangakafe.Model.Page;
import velsatra.mangakafe.Utils.UtilsGeneral;
import velsatra.mangakafe.Utils.UtilsImage;

public class ThreadHelper implements Runnable
{
    private String TAG="ThreadHelper";
    private int index;
    private Activity mActivity;
    private Context mContext;
    private ImageView photoView;
    private Page pageItem;
    private CallBack callBack;
    private boolean isWebtoon;
    private String pageUrl;

    public ThreadHelper(Activity mActivity, int index, String pageUrl, ImageView photoView, boolean isWebtoon, Page pageItem, CallBack callBack)
    {
        this.index=index;
        this.mActivity=mActivity;
        this.mContext=mActivity.getApplicationContext();
        this.pageUrl=pageUrl;
        this.photoView =photoView;
        this.isWebtoon=isWebtoon;
        this.callBack=callBack;
        this.pageItem=pageItem;
    }

    @Override
    public void run() {

        try {
            // The network fetch runs here on whatever thread executes this Runnable, and only the
            // image load is moved to the UI thread.
            final String tamYol=parsePage(UtilsGeneral.standartGetHttp(pageUrl),mContext);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    if (isWebtoon)
                    {
                        UtilsImage.loadImageWebToons(tamYol,photoView,null);
                    }
                    else
                        UtilsImage.loadImage(tamYol,photoView,mContext);
                }
            });

        } catch (final Exception e) {

            // Toasts must be shown from the UI thread
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    Toast.makeText(mContext,e.getLocalizedMessage(),Toast.LENGTH_LONG).show();
                }
            });

        }

    }


    private String parsePage(String Response,Context context)
    {

        if ((pageItem.Yol==null) || (pageItem.Yol.isEmpty()))
            try {
                int i1, i2;
                i1 = Response.indexOf("chapter-content");
                // When the marker is absent, i1 is -1 and substring throws before the check below
                // is reached. The catch logs the exception, and TamYol is returned unchanged.
                Response = Response.substring(i1);
                if (i1>-1)
                {
                    i1 = Response.indexOf("<img");
                    Response = Response.substring(i1);

                    i1 = Response.indexOf("http://");
                    i2 = Response.indexOf("chapter-img");
                    Response = Response.substring(i1,i2);

                    i2=Response.indexOf("\"");
                    pageItem.CeviriGrup=1;
                    pageItem.TamYol=Response.substring(0,i2);

                    String imgAd=pageItem.TamYol;

                    // The loop strips everything up to each slash in turn, leaving only the file
                    // name after the last slash.
                    while (imgAd.indexOf("/") > -1)
                    {
                        imgAd = imgAd.substring(imgAd.indexOf("/") + 1, imgAd.length());
                    }

                    String pathName = pageItem.TamYol.substring(0, pageItem.TamYol.indexOf(imgAd) - 1);

                    while (pathName.indexOf("/") > -1) {
                        pathName = pathName.substring(pathName.indexOf("/") + 1, pathName.length());
                    }
                    pageItem.SayfaAd=imgAd;
                    pageItem.TamYol=pageItem.TamYol.replace(" ","%20");
                    // Setting Yol marks the page as parsed, so later runs skip extraction. Yol is
                    // set only when extraction succeeds, which means a failed parse is retried on
                    // the next run.
                    pageItem.Yol=String.valueOf(index);
                    callBack.DoAnyThink(pageItem);

                }
            }
            catch (Exception e)
            {
                Log.d(TAG,e.getLocalizedMessage());
            }

        return  pageItem.TamYol;
    }

}
