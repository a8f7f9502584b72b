/*
 * ActiveAndroid row in DOWNLOADLISTCHAPTER recording a chapter by MangaId and BolumId together
 * with its BolumAdi.
 */
package velsatra.mangakafe.Model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DOWNLOADLISTCHAPTER")
public class DownloadedChapter extends Model {

    @Column(name = "MangaId")
    public int MangaId;

    @Column(name = "BolumId")
    public int BolumId;

    @Column(name = "BolumAdi")
    public String BolumAdi;
}
