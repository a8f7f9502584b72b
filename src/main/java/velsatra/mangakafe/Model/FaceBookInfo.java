/*
 * Facebook profile data mapped to JSON keys; name and email default to empty strings instead of
 * null.
 */
package velsatra.mangakafe.Model;

import com.google.gson.annotations.SerializedName;

public class FaceBookInfo {

    @SerializedName("userId")
    public String userId;

    @SerializedName("name")
    public String name  = "";

    @SerializedName("email")
    public String email  = "";

    @SerializedName("gender")
    public String gender;

    @SerializedName("profile_picture")
    public String profile_picture;

    @SerializedName("gcm")
    public String gcm;

}
