/*
 * Manga record shared by Gson and ActiveAndroid, so the same object is parsed from JSON and can be
 * saved into the MANGA table. The table's own key column is _id, which leaves the server Id to be
 * kept in the separate WebId column. Durum is read from JSON only and is not stored in the table.
 */
package velsatra.mangakafe.Model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

@Table(name = "MANGA", id = "_id")
public class Manga extends Model {

    @Column(name = "WebId")
    @SerializedName("Id")
    public int Id = -1;

    @Column(name = "Adi")
    @SerializedName("Adi")
    public String Adi;

    @Column(name = "Kapak")
    @SerializedName("Kapak")
    public String Kapak;

    @Column(name = "ParsableUrl")
    @SerializedName("ParsableUrl")
    public String ParsableUrl = "";

    @Column(name = "ParsableHost")
    @SerializedName("ParsableHost")
    public String ParsableHost = "";

    @Column(name = "Parsable")
    @SerializedName("Parsable")
    public int Parsable;

    @SerializedName("Durum")
    public int Durum;

    @Column(name = "Aciklama")
    @SerializedName("Aciklama")
    public String Aciklama;

    @Column(name = "OlusturmaTarihi")
    @SerializedName("OlusturmaTarihi")
    public String OlusturmaTarihi = "";

    @Column(name = "YayinTarihi")
    @SerializedName("YayinTarihi")
    public int YayinTarihi = -1;

    @Column(name = "CeviriGrup")
    @SerializedName("CeviriGrup")
    public String CeviriGrup;

    @Column(name = "Tur")
    @SerializedName("Tur")
    public String Tur;

    @Column(name = "Kaynak")
    @SerializedName("Kaynak")
    public String Kaynak;

    @Column(name = "Tamamlandi")
    @SerializedName("Tamamlandi")
    public int Tamamlandi = 0;

}
