/*
 * Gson wrapper for the "yearList" array of Year entries.
 */
package velsatra.mangakafe.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YearList {
    @SerializedName("yearList")
    public List<Year> yearList;
}
