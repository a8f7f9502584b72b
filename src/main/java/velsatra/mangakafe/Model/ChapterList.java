/*
 * Gson wrapper for the "bolumlist" array; it stays null if the key is absent.
 */
package velsatra.mangakafe.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChapterList {
    @SerializedName("bolumlist")
    public List<Chapter> bolumlist;
}
