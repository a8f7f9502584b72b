/*
 * Chat message parsed by Gson, with sender name, int userId, remoteAdress, IMEI, date string and
 * text.
 */
package velsatra.mangakafe.Model;

import com.google.gson.annotations.SerializedName;

public class Chat {
    @SerializedName("userName")
    public String userName ;
    @SerializedName("userId")
    public int userId ;
    @SerializedName("remoteAdress")
    public String remoteAdress ;
    @SerializedName("IMEI")
    public String IMEI ;
    @SerializedName("messageDate")
    public String messageDate ;
    @SerializedName("message")
    public String message ;
}
