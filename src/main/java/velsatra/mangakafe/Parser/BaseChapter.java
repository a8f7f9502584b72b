/*
 * Holds the state every chapter-list parser shares: the URL to fetch, the Android context, a
 * request queue, the manga whose chapters are read, and the listener that gets the parsed list.
 * The setters return this so they can be chained before a subclass's execute is called.
 */
package velsatra.mangakafe.Parser;

import android.content.Context;

import velsatra.mangakafe.Helper.Volley.JsonRestQueue;
import velsatra.mangakafe.Model.Chapter;
import velsatra.mangakafe.Model.Manga;

import java.util.List;

public class BaseChapter {

    protected String activeUrl;
    protected Context mContext;
    protected JsonRestQueue jsonRestQueue;
    protected ChapterListener listener;
    protected Manga activeManga;

    public BaseChapter(Context mContext) {
        this.mContext = mContext;
        // The queue is started at construction, so each parser instance starts its own queue.
        jsonRestQueue = new JsonRestQueue(2, mContext);
        jsonRestQueue.start();
    }

    public BaseChapter setUrl(String url) {
        this.activeUrl = url;
        return this;
    }

    public ChapterListener getListener() {
        return listener;
    }

    public BaseChapter setListener(ChapterListener listener) {
        this.listener = listener;
        return this;
    }

    public Manga getActiveManga() {
        return activeManga;
    }

    /**
     * Subclasses copy Adi and Id from this manga into every chapter they build, so it must be set
     * before a response is parsed.
     */
    public BaseChapter setActiveManga(Manga m) {
        this.activeManga = m;
        return this;
    }

    public interface ChapterListener {
        public void onChapterResponse(List<Chapter> list);
    }
}
