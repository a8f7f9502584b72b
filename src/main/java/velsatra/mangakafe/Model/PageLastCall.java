/*
 * ActiveAndroid row in PageLastCall recording a page by manga, chapter and SayfaAd, plus its
 * PageType.
 */
package velsatra.mangakafe.Model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "PageLastCall")
public class PageLastCall extends Model {

    @Column(name = "MangaId")
    public int MangaId;

    @Column(name = "BolumId")
    public int BolumId;

    @Column(name = "SayfaAd")
    public String SayfaAd;

    @Column(name = "PageType")
    public int PageType; //0 - Local,1 - Download ,2 - Parsable
}
