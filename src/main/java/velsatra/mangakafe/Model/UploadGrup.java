/*
 * Stored translation group in UploaderGrup; all fields are Strings, and Id goes into the WebId
 * column beside the _id key.
 */
package velsatra.mangakafe.Model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

@Table(name = "UploaderGrup", id = "_id")
public class UploadGrup extends Model {

    @Column(name = "WebId")
    @SerializedName("Id")
    public String Id;

    @Column(name = "Ad")
    @SerializedName("Ad")
    public String Ad;

    @Column(name = "Yetkili")
    @SerializedName("Yetkili")
    public String Yetkili;
}
