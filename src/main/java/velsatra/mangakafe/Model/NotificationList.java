/*
 * Gson wrapper for the "notificationlist" array; it stays null if absent.
 */
package velsatra.mangakafe.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationList {
    @SerializedName("notificationlist")
    public List<Notification> notificationlist;
}
