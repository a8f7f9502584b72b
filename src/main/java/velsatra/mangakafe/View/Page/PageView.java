/*
 * Declares the view operations PagePresenter calls: pushing grouped Page items or plain URLs with
 * a chosen PageReader, reading the shown pages and active page info, jumping to a position, and
 * refreshing or hiding progress.
 */
package velsatra.mangakafe.View.Page;

import velsatra.mangakafe.Base.BaseView;
import velsatra.mangakafe.Model.Page;
import velsatra.mangakafe.Model.PageReader;

import java.util.HashMap;
import java.util.List;

public interface PageView extends BaseView {
    boolean isWebtoon();
    List<Page> getAllPage();
    /**
     * PagePresenter passes a zero-based position taken from its page-selector dialog.
     */
    void gotoPageIndex(int position);
    String getActivePageInfo();
    void setPageUrls(List<String> pageUrls, PageReader pageReader);
    void hideProgress();
    void refreshAdapter();
    void setPageItems(HashMap<Integer, List<Page>> mPageList, PageReader pageReader);
}
