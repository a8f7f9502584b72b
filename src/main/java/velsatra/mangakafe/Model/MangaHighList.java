/*
 * Gson wrapper whose highlist starts empty, so it is not null when the key is absent.
 */
package velsatra.mangakafe.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MangaHighList {
    @SerializedName("highlist")
    public List<MangaHigh> highlist = new ArrayList<>();
}
