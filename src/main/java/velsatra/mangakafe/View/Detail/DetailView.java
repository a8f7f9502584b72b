/*
 * Callbacks through which DetailPresenter pushes favorite state, chapter lists, the manga name and
 * comments to the detail screen.
 */
package velsatra.mangakafe.View.Detail;

import velsatra.mangakafe.Base.BaseView;
import velsatra.mangakafe.Model.Chapter;
import velsatra.mangakafe.Model.Comment;

import java.util.List;

public interface DetailView extends BaseView {
    void changeFavorite(boolean isFavorite);
    void changeSelectedText();
    void setChapters(List<Chapter> chapters);
    void setMangaName(String mangaName);
    void setComments(List<Comment> comments);
}
