/*
 * Gson wrapper whose mangalist starts empty rather than null when the key is absent.
 */
package velsatra.mangakafe.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MangaList {
    @SerializedName("mangalist")
    public List<Manga> mangalist = new ArrayList<>();
}
