/*
 * Uses the same "ceviriList" key as CeviriGrupList, so one reply can be parsed into either.
 */
package velsatra.mangakafe.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadGrupList {
    @SerializedName("ceviriList")
    public List<UploadGrup> ceviriList;
}
