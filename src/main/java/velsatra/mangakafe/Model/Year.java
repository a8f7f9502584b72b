/*
 * Single year value, parsed from JSON as a String.
 */
package velsatra.mangakafe.Model;

import com.google.gson.annotations.SerializedName;

public class Year {
    @SerializedName("YayinTarihi")
    public String YayinTarihi;
}
