package velsatra.mangakafe.View.Page;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import velsatra.mangakafe.Model.Page;
import velsatra.mangakafe.Model.PageLastCall;
import velsatra.mangakafe.Model.PageReader;
import velsatra.mangakafe.Model.PageType;
import velsatra.mangakafe.Utils.UtilsGeneral;
import velsatra.mangakafe.Utils.UtilsImage;

import com.activeandroid.query.Select;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImageAdapter extends PagerAdapter {
    private String TAG = "ImageAdapter";
    LayoutInflater mLayoutInflater;
    private Context mContext ;
    private Activity mActivity;
    private List<Page> items;
    /**
     * activePosition stays -1 until the pager first sets its primary item. After that it holds the
     * page on screen, not a preloaded neighbour.
     */
    private int mangaId, activePosition = -1;
    /**
     * While opening is true, an existing PageLastCall row is never overwritten, only created.
     * setOpening(false) allows later pages to update it.
     */
    private boolean opening = true, isOnlyUrl = false, isWebtoon = false;
    private PageType pageType;
    private PageReader pageReader = PageReader.Picasso;

    public ImageAdapter(Activity activity, List<Page> items, PageType pageType, PageReader pageReader, boolean isWebtoon){
        // The application context is used for loading and toasts. The activity is kept for
        // runOnUiThread.
        this.mContext= activity.getApplicationContext();
        this.mActivity = activity;
        this.isWebtoon = isWebtoon;
        this.pageReader = pageReader;
        mLayoutInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pageType = pageType;
        // The list is copied, but the Page objects are shared with the caller, so parsePage's
        // changes to TamYol and SayfaAd reach the caller's pages too.
        this.items = new ArrayList<Page>();
        this.items.addAll(items);

        // From API level 10 up, the thread building the adapter gets a StrictMode policy that
        // permits every operation.
        if (Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void setOnlyUrl(boolean onlyUrl){
        isOnlyUrl = onlyUrl;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the PhotoView itself as the page key, so identity comparison is
        // enough.
        return view == (object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PhotoView photoView = new PhotoView(container.getContext());

        String imageUrl = ((pageType == PageType.Download) ? "file://" : "")+items.get(position).TamYol;

        if(!isOnlyUrl) {
            if(isWebtoon) {
                UtilsImage.loadImageWebToons(imageUrl, photoView, null);
            }
            else {
                // A PageReader other than Picasso or UIL loads nothing into the view.
                switch (pageReader) {
                    case Picasso:
                        UtilsImage.loadImage(imageUrl, photoView, mContext);
                        break;
                    case UIL:
                        UtilsImage.loadImageWebToons(imageUrl, photoView, null);
                        break;
                }
            }
        }
        else {
            // In link-only mode, TamYol holds the address of the page's HTML rather than the
            // image.
            parsePageLink(imageUrl, photoView, position);
        }

        // The view is added empty. The loaders or the background thread fill it in later.
        container.addView(photoView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        return photoView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager names the page on screen after instantiating its neighbours; only that page is
        // recorded as the last page.
        if (position != activePosition) {
            activePosition = position;
            // Example: swiping from page 3 to 4 saves page 4's SayfaAd once. Repeated calls for
            // the same position are skipped.
            updateLastCall(items.get(position));
        }
    }

    private void parsePageLink(final String pageUrl, final ImageView photoView, final int position) {
        // Each link-only page gets its own thread. The PhotoView is captured so the image lands in
        // the view created for this position.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The page of the position passed to instantiateItem, whichever page the
                    // pager instantiated since.
                    Page pageItem = items.get(position);

                    // parsePage fills in TamYol and SayfaAd on the Page object itself, so the
                    // extraction is remembered for that page.
                    final String tamYol = parsePage(UtilsGeneral.standartGetHttp(pageUrl), mContext, pageItem);

                    // Image loaders touch the PhotoView, so loading is posted back to the UI
                    // thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isWebtoon) {
                                UtilsImage.loadImageWebToons(tamYol, photoView, null);
                            }
                            else {
                                switch (pageReader) {
                                    case Picasso:
                                        UtilsImage.loadImage(tamYol, photoView, mContext);
                                        break;
                                    case UIL:
                                        UtilsImage.loadImageWebToons(tamYol, photoView, null);
                                        break;
                                }
                            }
                        }
                    });
                }
                catch (final Exception e) {
                    // Toasts need the UI thread's looper
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    private String parsePage(String response, Context context, Page pageItem) {
        // A page with a non-empty Yol is not parsed, and its current TamYol is returned as is.
        if (pageItem.Yol == null || pageItem.Yol.isEmpty()) {
            try {
                int startTEMP = response.indexOf("chapter-content");
                response = response.substring(startTEMP);
                if (startTEMP > -1) {
                    startTEMP = response.indexOf("<img");
                    response = response.substring(startTEMP);
                    startTEMP = response.indexOf("http://");
                    int endTEMP = response.indexOf("chapter-img");
                    response = response.substring(startTEMP, endTEMP);
                    endTEMP = response.indexOf("\"");

                    pageItem.CeviriGrup = 1;

                    pageItem.TamYol = response.substring(0, endTEMP);

                    // last path segment is the page name
                    String newName = pageItem.TamYol;

                    while (newName.indexOf("/") > -1) {
                        newName = newName.substring(newName.indexOf("/") + 1, newName.length());
                    }

                    String idStr = pageItem.TamYol.substring(0, pageItem.TamYol.indexOf(newName)-1);

                    while(idStr.indexOf("/") > -1) {
                        idStr = idStr.substring(idStr.indexOf("/")+1, idStr.length());
                    }

                    pageItem.SayfaAd = newName;
                    // Spaces are encoded only after SayfaAd is taken, so the stored page name
                    // keeps its raw spaces.
                    pageItem.TamYol = pageItem.TamYol.replace(" ", "%20");
                }
            } catch (Exception ex) {
                // On any failure, TamYol keeps its earlier value, which in link-only mode is the
                // page link.
                Log.d(TAG, ex.getLocalizedMessage());
            }
        }

        return pageItem.TamYol;
    }

    public void setOpening(boolean lastProcessOpening){
        opening = lastProcessOpening;
    }

    private void updateLastCall(final Page page) {
        // The page type is stored as its enum ordinal, so reordering PageType would change which
        // rows match. mangaId is 0 until setMangaId is called.
        List<PageLastCall> list= new Select().from(PageLastCall.class).where("MangaId=? and BolumId=? and PageType=?", mangaId, page.BolumId, pageType.ordinal()).execute();
        if(list.size() == 0) {
            PageLastCall pageLast = new PageLastCall();
            pageLast.MangaId = mangaId;
            pageLast.BolumId = page.BolumId;
            pageLast.PageType = pageType.ordinal();
            pageLast.SayfaAd = page.SayfaAd;
            pageLast.save();
        }
        else if(!opening && list.get(0) != null && list.get(0).SayfaAd != null && !list.get(0).SayfaAd.equalsIgnoreCase(page.SayfaAd)) {
            list.get(0).SayfaAd = page.SayfaAd;
            list.get(0).save();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public String getActiveClassStr() {
        Gson gson=new Gson();
        // Throws while activePosition is still -1, before the pager has shown a page.
        return gson.toJson(items.get(activePosition));
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    /**
     * Returns the adapter's own list rather than a copy.
     */
    public List<Page> getAll() {
        return items;
    }
}
