/*
 * View contract for the favorite screen, adding delivery of the favorite manga list.
 */
package velsatra.mangakafe.View.Favorite;

import velsatra.mangakafe.Base.BaseView;
import velsatra.mangakafe.Model.Manga;

import java.util.List;

public interface FavoriteView extends BaseView
{
    void setFavorite(List<Manga> favoriteList);
}
