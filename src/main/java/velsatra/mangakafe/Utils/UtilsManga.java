/*
 * Finds the parser for a manga by loading the stored Manga rows whose WebId equals the given id
 * and reading only the first match. A Parsable of 0 gives standart. A Parsable of 1 compares
 * ParsableHost, ignoring case, with the names of three ParserType values.
 */
package velsatra.mangakafe.Utils;

import velsatra.mangakafe.Model.Manga;
import velsatra.mangakafe.Model.ParserType;

import com.activeandroid.query.Select;

import java.util.List;

public class UtilsManga {
    public static ParserType getParserType(int MangaId){
        List<Manga> mangaItem= new Select().from(Manga.class).where("WebId=" + String.valueOf(MangaId)).execute();
        if(mangaItem.size()>0){
            if(mangaItem.get(0).Parsable==0)
                return ParserType.standart;
            else if(mangaItem.get(0).Parsable==1){
                if(mangaItem.get(0).ParsableHost.equalsIgnoreCase(ParserType.puzzmos.toString()))
                    return ParserType.puzzmos;
                else if(mangaItem.get(0).ParsableHost.equalsIgnoreCase(ParserType.mangadenizi.toString())){
                    return ParserType.mangadenizi;
                }
                else if (mangaItem.get(0).ParsableHost.equalsIgnoreCase(ParserType.mangatr.toString()))
                    return ParserType.mangatr;
            }
        }
        // Null comes back when no row matches, when Parsable is neither 0 nor 1, or when the host
        // matches none of the three names.
        return null;
    }
}
