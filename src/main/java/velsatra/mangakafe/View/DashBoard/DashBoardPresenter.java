/*
 * Fetches the two dashboard lists, most downloaded and most viewed, with POST requests whose
 * replies are parsed into MangaHighList. The highlist of each reply goes to the attached view's
 * setter. Each method builds a JsonRest request, gives it the application context and runs it. On
 * success the view's setter is called and then hideRefresh; on failure the Volley error is
 * reported through UtilsGeneral and the refresh indicator is hidden too. Both callbacks use
 * getView(), so attachView must have been called before a reply arrives.
 */
package velsatra.mangakafe.View.DashBoard;

import android.app.Activity;

import velsatra.mangakafe.Base.BasePresenter;
import velsatra.mangakafe.Helper.Volley.JsonRest;
import velsatra.mangakafe.Model.MangaHighList;
import velsatra.mangakafe.Utils.UtilsGeneral;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class DashBoardPresenter extends BasePresenter<DashBoardView> {
    /**
     * Kept only to supply the application context to requests and to error reporting.
     */
    private Activity mActivity;

    public DashBoardPresenter(Activity act) {
        this.mActivity = act;
    }

    public void getDownloaded() {
        final JsonRest<MangaHighList> download = new JsonRest<MangaHighList>(Request.Method.POST,
                "http://comics-host.example/api/api.php//Manga/High/Download", MangaHighList.class, "",
                new Response.Listener<MangaHighList>() {
            @Override
            public void onResponse(MangaHighList response) {
                getView().setDownloaded(response.highlist);
                getView().hideRefresh();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UtilsGeneral.createVolleyError(mActivity.getApplicationContext(), error);
                getView().hideRefresh();
            }
        }, false);
        download.setContext(mActivity.getApplicationContext()).execute();
    }

    /**
     * Same flow as getDownloaded against the view endpoint, with the reply going to setViewed
     * instead.
     */
    public void getViewed() {
        final JsonRest<MangaHighList> view = new JsonRest<MangaHighList>(Request.Method.POST,
                "http://comics-host.example/api/api.php//Manga/High/View", MangaHighList.class, "",
                new Response.Listener<MangaHighList>() {
            @Override
            public void onResponse(MangaHighList response) {
                getView().setViewed(response.highlist);
                getView().hideRefresh();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UtilsGeneral.createVolleyError(mActivity.getApplicationContext(), error);
                getView().hideRefresh();
            }
        }, false);
        view.setContext(mActivity.getApplicationContext()).execute();
    }
}
