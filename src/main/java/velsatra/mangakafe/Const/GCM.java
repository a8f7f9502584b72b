/*
 * Holds the sender id that GCMHelper passes to the messaging registration call.
 */
package velsatra.mangakafe.Const;

public class GCM
{
    public static final String PROJECT_ID="YOUR_GCM_SENDER_ID";
}
