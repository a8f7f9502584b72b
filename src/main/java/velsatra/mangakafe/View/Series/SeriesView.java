/*
 * Lets the presenter hand a loaded manga list to the series screen.
 */
package velsatra.mangakafe.View.Series;

import velsatra.mangakafe.Base.BaseView;
import velsatra.mangakafe.Model.Manga;

import java.util.List;

public interface SeriesView extends BaseView {
    void setMangas(List<Manga> mangas);
}
