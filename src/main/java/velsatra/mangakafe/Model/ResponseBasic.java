/*
 * Common JSON reply carrying a boolean Status and a Description text.
 */
package velsatra.mangakafe.Model;

import com.google.gson.annotations.SerializedName;

public class ResponseBasic {
    @SerializedName("Status")
    public boolean Status;
    @SerializedName("Description")
    public String Description;
}
