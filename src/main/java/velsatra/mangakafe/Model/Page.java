/*
 * Chapter page parsed by Gson, with both a Yol and a TamYol path plus its CeviriGrup id.
 */
package velsatra.mangakafe.Model;

import com.google.gson.annotations.SerializedName;

public class Page {

    @SerializedName("Id")
    public int Id;
    @SerializedName("BolumId")
    public int BolumId;
    @SerializedName("SayfaAd")
    public String SayfaAd;
    @SerializedName("Yol")
    public String Yol;
    @SerializedName("TamYol")
    public String TamYol;
    @SerializedName("CeviriGrup")
    public int CeviriGrup;
}
