/*
 * View contract the downloaded-list presenter uses to deliver a non-empty list of mangas.
 */
package velsatra.mangakafe.View.Downloaded;

import velsatra.mangakafe.Base.BaseView;
import velsatra.mangakafe.Model.Manga;

import java.util.List;

public interface DownloadedView extends BaseView {

    void setDownloaded(List<Manga> mangalist);
}
