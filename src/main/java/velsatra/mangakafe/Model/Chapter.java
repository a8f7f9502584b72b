/*
 * Chapter record parsed by Gson from JSON, keyed by Id and linked to its manga through MangaId.
 */
package velsatra.mangakafe.Model;

import com.google.gson.annotations.SerializedName;

public class Chapter {

    @SerializedName("Id")
    public int Id;
    @SerializedName("MangaId")
    public int MangaId;
    @SerializedName("BolumAdi")
    public String BolumAdi;
    @SerializedName("Kapak")
    public String Kapak;
    @SerializedName("ParsableUrl")
    public String ParsableUrl;
    @SerializedName("Aciklama")
    public String Aciklama;
    @SerializedName("CevirenSayisi")
    public int CevirenSayisi;
    @SerializedName("OlusturmaTarihi")
    public String OlusturmaTarihi;
    /**
     * Both counters start at 0 and keep that value when the JSON omits them.
     */
    @SerializedName("ViewCount")
    public int ViewCount = 0;
    @SerializedName("DownloadCount")
    public int DownloadCount = 0;
    @SerializedName("MangaAdi")
    public String MangaAdi;

    @SerializedName("idStr")
    public String idStr;

    /**
     * selected defaults to false and is mapped to a JSON key like the server fields.
     */
    @SerializedName("selected")
    public boolean selected = false;
}
