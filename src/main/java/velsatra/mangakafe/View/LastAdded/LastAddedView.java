/*
 * View contract the last-added presenter uses to pass the chapter list and the manga list.
 */
package velsatra.mangakafe.View.LastAdded;

import velsatra.mangakafe.Base.BaseView;
import velsatra.mangakafe.Model.Chapter;
import velsatra.mangakafe.Model.Manga;

import java.util.List;

public interface LastAddedView extends BaseView
{
    void setChapters(List<Chapter> bolumlist);

    void setMangas(List<Manga> mangalist);
}
