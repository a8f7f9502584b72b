/*
 * Gson wrapper for the "pagelist" array of Page entries.
 */
package velsatra.mangakafe.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageList {
    @SerializedName("pagelist")
    public List<Page> pagelist;
}
