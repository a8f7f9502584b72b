/*
 * Login reply holding a current_user list and a boolean Status.
 */
package velsatra.mangakafe.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class User {

    @SerializedName("current_user")
    public List<Current_user> current_user;
    @SerializedName("Status")
    public boolean Status;
}
