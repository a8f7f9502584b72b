/*
 * ActiveAndroid row in DOWNLOADWAIT describing one chapter queued for download, with its source
 * URL and host, its TotalPage and a running DownloadedPage counter.
 */
package velsatra.mangakafe.Model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DOWNLOADWAIT")
public class DownloadWait extends Model {

    @Column(name = "MangaId")
    public int MangaId;

    @Column(name = "MangaAdi")
    public String MangaAdi = "";

    @Column(name = "BolumId")
    public int BolumId;

    @Column(name = "Parsable")
    public int Parsable;

    @Column(name = "ParsableUrl")
    public String ParsableUrl;

    @Column(name = "ParsableHost")
    public String ParsableHost;

    @Column(name = "BolumAdi")
    public String BolumAdi;

    @Column(name = "TotalPage")
    public int TotalPage;

    /**
     * A fresh row starts at 0 downloaded pages.
     */
    @Column(name = "DownloadedPage")
    public int DownloadedPage = 0;

    @Column(name = "isStarted")
    public int isStarted = 0;

    /**
     * Builds a new unsaved row with the same column values, except isStarted, which stays at its
     * default 0, so saving the copy inserts a separate record.
     */
    public DownloadWait copy() {
        DownloadWait copy = new DownloadWait();
        copy.BolumId = this.BolumId;
        copy.MangaId = this.MangaId;
        copy.BolumAdi = this.BolumAdi;
        copy.TotalPage = this.TotalPage;
        copy.DownloadedPage = this.DownloadedPage;
        copy.Parsable = this.Parsable;
        copy.ParsableHost = this.ParsableHost;
        copy.ParsableUrl = this.ParsableUrl;
        copy.MangaAdi = this.MangaAdi;
        return copy;
    }
}
