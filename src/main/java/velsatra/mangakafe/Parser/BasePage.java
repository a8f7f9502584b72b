/*
 * Base class for page-list parsers. It keeps the URL, context, listener and an optional progress
 * callback, and runs page-fetching threads on a fixed pool of four. addPool records each thread
 * and hands it to the pool. disponse marks every recorded thread to end, which only stops threads
 * that have not yet begun their fetch.
 */
package velsatra.mangakafe.Parser;

import android.content.Context;

import velsatra.mangakafe.Model.CallBack;
import velsatra.mangakafe.Model.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BasePage {

    protected String activeUrl;
    protected Context mContext;
    protected BasePageListener listener;
    protected ExecutorService poolHelper;
    protected CallBack callBack;
    protected String TAG = BasePage.class.getSimpleName();
    private int maxPool = 4;
    private List<BasePageThread> thList = new ArrayList<BasePageThread>();

    public BasePage(Context mContext) {
        this.mContext = mContext;
        this.poolHelper = Executors.newFixedThreadPool(maxPool);
    }

    public BasePage setCallBack(CallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /**
     * Same effect as setUrl: both write activeUrl.
     */
    public BasePage setActiveUrl(String url) {
        this.activeUrl = url;
        return this;
    }

    public BasePage setListener(BasePageListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only sets each recorded thread's flag. A thread whose run has already passed its check still
     * fetches and calls back.
     */
    public void disponse() {
        for (BasePageThread item : thList) {
            item.makeTerminate();
        }
    }

    public BasePage setUrl(String url) {
        this.activeUrl = url;
        return this;
    }

    /**
     * The thread is listed before it is queued, so disponse can reach it even if the pool has not
     * started it yet.
     */
    public void addPool(BasePageThread threadItem) {
        thList.add(threadItem);
        poolHelper.execute(threadItem);
    }

    public interface BasePageListener {
        public void onChapterResponse(List<Page> list);
    }
}
