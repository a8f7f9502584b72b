/*
 * Comment parsed by Gson from JSON, holding an int Id, MasterId and YorumTip, plus message text, a
 * separate spoiler text, the author's name and picture, and a CriminalCount.
 */
package velsatra.mangakafe.Model;

import com.google.gson.annotations.SerializedName;

public class Comment {

    @SerializedName("Id")
    public int Id;
    @SerializedName("MasterId")
    public int MasterId;
    /**
     * KullaniciId is a String here, unlike the int ids around it.
     */
    @SerializedName("KullaniciId")
    public String KullaniciId;
    @SerializedName("YorumTip")
    public int YorumTip;
    @SerializedName("Mesaj")
    public String Mesaj;
    @SerializedName("MesajSpoiler")
    public String MesajSpoiler;
    @SerializedName("OlusturmaTarihi")
    public String OlusturmaTarihi;
    @SerializedName("UserName")
    public String UserName;
    @SerializedName("UserPicture")
    public String UserPicture;
    @SerializedName("CriminalCount")
    public int CriminalCount;

}
