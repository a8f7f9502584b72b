/*
 * ActiveAndroid row in DOWNLOADLISTPAGES holding one page's SayfaAd, Yol and CeviriGrup under its
 * MangaId and BolumId; it mirrors Page without Id or TamYol.
 */
package velsatra.mangakafe.Model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DOWNLOADLISTPAGES")
public class DownloadedPage extends Model {

    @Column(name = "MangaId")
    public int MangaId;

    @Column(name = "BolumId")
    public int BolumId;

    @Column(name = "SayfaAd")
    public String SayfaAd;

    @Column(name = "Yol")
    public String Yol;

    @Column(name = "CeviriGrup")
    public int CeviriGrup;
}
