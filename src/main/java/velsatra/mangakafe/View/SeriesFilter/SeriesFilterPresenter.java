/*
 * Fetches the list of years with a POST through JsonRest and hands them to the filter screen's
 * setYears, or shows a toast if the request fails. loadYears returns once the request is sent, and
 * either listener reports back through the attached view.
 */
package velsatra.mangakafe.View.SeriesFilter;

import android.app.Activity;

import velsatra.mangakafe.Base.BasePresenter;
import velsatra.mangakafe.Helper.Volley.JsonRest;
import velsatra.mangakafe.Model.YearList;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SeriesFilterPresenter extends BasePresenter<SeriesFilterView>
{
    private Activity mActivity;

    public SeriesFilterPresenter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void loadYears() {
        JsonRest<YearList> _rest = new JsonRest<YearList>(Request.Method.POST, "http://api.example/api/api.php//Manga/Years/New", YearList.class, "",
                new Response.Listener<YearList>() {

                    @Override
                    public void onResponse(YearList response) {
                        getView().setYears(response.yearList);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StringBuilder builder = new StringBuilder();
                        // The status code and message are added only when a network response
                        // exists; otherwise the toast text is empty.
                        if (error.networkResponse != null) {
                            builder.append("[").append(error.networkResponse.statusCode).append("]").append(error.getMessage());
                        }
                        getView().showToast(builder.toString());
                    }
                });
        // The application context is set on the request before execute sends it.
        _rest.setContext(mActivity.getApplicationContext()).execute();
    }
}
