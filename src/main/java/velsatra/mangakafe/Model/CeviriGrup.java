/*
 * Translation group parsed by Gson from JSON keys Ad, Id and Yetkili.
 */
package velsatra.mangakafe.Model;

import com.google.gson.annotations.SerializedName;

public class CeviriGrup {
    @SerializedName("Ad")
    public String Ad;
    @SerializedName("Id")
    public int Id;
    @SerializedName("Yetkili")
    public int Yetkili;
}
