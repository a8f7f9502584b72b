/*
 * Ranked manga entry from JSON; Total arrives as a String.
 */
package velsatra.mangakafe.Model;

import com.google.gson.annotations.SerializedName;

public class MangaHigh {
    @SerializedName("Total")
    public String Total;
    @SerializedName("Adi")
    public String Adi;
    @SerializedName("Kapak")
    public String Kapak;
    @SerializedName("Id")
    public int Id;
}
