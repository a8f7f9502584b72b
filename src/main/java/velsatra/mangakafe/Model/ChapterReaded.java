/*
 * ActiveAndroid rows in READCHAPTER pairing MangaId with BolumId; no uniqueness constraint is
 * declared.
 */
package velsatra.mangakafe.Model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "READCHAPTER")
public class ChapterReaded extends Model {

    @Column(name = "MangaId")
    public int MangaId ;
    @Column(name = "BolumId")
    public int BolumId ;

}
