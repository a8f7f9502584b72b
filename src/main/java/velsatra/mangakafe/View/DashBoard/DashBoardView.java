/*
 * Callbacks the dashboard presenter uses to hand the downloaded and viewed lists to the screen.
 */
package velsatra.mangakafe.View.DashBoard;

import velsatra.mangakafe.Base.BaseView;
import velsatra.mangakafe.Model.MangaHigh;

import java.util.List;

public interface DashBoardView extends BaseView {
    void setDownloaded(List<MangaHigh> highlist);

    void setViewed(List<MangaHigh> highlist);
}
