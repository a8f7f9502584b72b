/*
 * Defines action name strings, each built by appending its own suffix to one shared prefix, so all
 * actions share a single namespace.
 */
package velsatra.mangakafe.Const;

public class Action
{
    public static String Foreground="velsatra.mangakafe.android".concat(".action.main");
    public static String Notification_noshow="velsatra.mangakafe.android".concat(".NOTIFICATION_NOSHOW");

    public static String Update_Foreground="velsatra.mangakafe.android".concat(".Update_Foreground");
    public static String Delete_Queue="velsatra.mangakafe.android".concat(".Delete_Queue");
    public static String Start_Queue="velsatra.mangakafe.android".concat(".Start_Queue");

    public static String Refresh_Queue="velsatra.mangakafe.android".concat(".Refresh_Queue");

}
