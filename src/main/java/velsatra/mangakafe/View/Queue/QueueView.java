/*
 * Contract the presenter uses to hand the loaded queue list to its screen.
 */
package velsatra.mangakafe.View.Queue;

import velsatra.mangakafe.Base.BaseView;
import velsatra.mangakafe.Model.DownloadWait;

import java.util.List;

public interface QueueView extends BaseView {
    void setQueue(List<DownloadWait> data);
}
