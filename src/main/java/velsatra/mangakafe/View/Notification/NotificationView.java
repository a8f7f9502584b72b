/*
 * Screen contract for notifications: BaseView plus a way to receive the loaded list.
 */
package velsatra.mangakafe.View.Notification;

import velsatra.mangakafe.Base.BaseView;
import velsatra.mangakafe.Model.Notification;

import java.util.List;

public interface NotificationView extends BaseView
{
    void setNotifications(List<Notification> list);
}
