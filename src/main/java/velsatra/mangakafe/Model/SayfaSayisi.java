/*
 * JSON pair giving a chapter's BolumId and its pagecount.
 */
package velsatra.mangakafe.Model;

import com.google.gson.annotations.SerializedName;

public class SayfaSayisi {
    @SerializedName("BolumId")
    public int BolumId;
    @SerializedName("pagecount")
    public int pagecount;
}
