/*
 * Supplies the notification screen with its list. It first reads all stored Notification rows,
 * newest _id first. If there are none, it POSTs to the remote endpoint and passes the parsed list
 * to the view; otherwise it passes the stored rows straight away. Either way, every stored row is
 * then marked read. attachView must have been called before loadNotifications, since every step
 * goes through getView.
 */
package velsatra.mangakafe.View.Notification;

import android.app.Activity;

import velsatra.mangakafe.Base.BasePresenter;
import velsatra.mangakafe.GeneralClass;
import velsatra.mangakafe.Helper.Volley.JsonRest;
import velsatra.mangakafe.Model.Notification;
import velsatra.mangakafe.Model.NotificationList;
import velsatra.mangakafe.Utils.UtilsGeneral;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

public class NotificationPresenter extends BasePresenter<NotificationView> {
    private Activity mActivity;

    public NotificationPresenter(Activity mActivity) {
        this.mActivity = mActivity;
        // Each construction, and so each creation of the screen, records one screen view.
        GeneralClass.getInstance().trackScreenView("Bildirim Ekranı");
    }

    public void loadNotifications() {
        getView().showRefresh();

        List<Notification> list = new Select().all().from(Notification.class).orderBy("_id desc").execute();
        // An empty table is the only case that reaches the network. When rows exist, no request is
        // made.
        if(list.size() == 0) {
            new JsonRest<>(Request.Method.POST, "http://comics.example/api/api.php//Bildirim/Getir", NotificationList.class, "", new Response.Listener<NotificationList>() {
                @Override
                public void onResponse(NotificationList response) {
                    // Runs later on the response. The refresh spinner is stopped by the view's
                    // setNotifications.
                    getView().setNotifications(response.notificationlist);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Stops the spinner before reporting the error, since no list will arrive to
                    // do it.
                    getView().hideRefresh();
                    UtilsGeneral.createVolleyError(mActivity.getApplicationContext(), error);
                }
            }, false).setContext(mActivity.getApplicationContext()).execute();
        }
        else {
            getView().setNotifications(list);
        }

        // Runs as soon as the request is queued, not after the response, and sets Read to 1 on
        // every stored row.
        new Update(Notification.class).set("Read = 1").execute();
    }
}
