/*
 * Gson wrapper for the "ceviriList" array of CeviriGrup entries.
 */
package velsatra.mangakafe.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CeviriGrupList {
    @SerializedName("ceviriList")
    public List<CeviriGrup> ceviriList;
}
