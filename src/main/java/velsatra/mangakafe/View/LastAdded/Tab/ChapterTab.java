/*
 * LastAddedActivity fills this tab from outside through the static setAdapter, and either side may
 * come first. If the chapter adapter is ready before the view exists, onCreateView applies it
 * itself. If the view exists first, setAdapter applies the adapter when the data arrives. A tap
 * builds the reader intent from the chapter and from the activity's static presenter, which gives
 * the source host and page type for the manga id.
 */
package velsatra.mangakafe.View.LastAdded.Tab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import velsatra.mangakafe.Model.Chapter;
import velsatra.mangakafe.R;
import velsatra.mangakafe.View.ChapterAdapter;
import velsatra.mangakafe.View.LastAdded.LastAddedActivity;
import velsatra.mangakafe.View.Page.PageActivity;

/**
 * Grid of the last added chapters; tapping one opens the reader.
 */
public class ChapterTab extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Static so that setAdapter can reach the current grid without an instance; each onCreateView
     * replaces them with the newest views.
     */
    static GridView main_gridview;
    static LinearLayout detail_chapter_progress_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_lastadded_manga, container, false);
        main_gridview = (GridView) rootView.findViewById(R.id.main_gridview);
        detail_chapter_progress_layout = (LinearLayout) rootView.findViewById(R.id.detail_chapter_progress_layout);
        // The listener is set before any adapter, so taps work as soon as items appear.
        main_gridview.setOnItemClickListener(this);
        // The list may have arrived before this view was made.
        if (LastAddedActivity.chapterAdapter != null)
            setAdapter(LastAddedActivity.chapterAdapter);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        // The item is taken from the grid's own adapter, so the position indexes the list that is
        // shown.
        Chapter chapterItem = ((ChapterAdapter) adapter.getAdapter()).getItem(position);
        Intent myIntent = new Intent(getContext(), PageActivity.class);
        // A missing URL is sent as an empty string, so the reader never gets a null for this
        // extra.
        myIntent.putExtra("ParsableUrl", chapterItem.ParsableUrl == null ? "" : chapterItem.ParsableUrl);
        // Host and page type are looked up by manga id through LastAddedActivity's presenter,
        // which must already be set when a chapter is tapped.
        myIntent.putExtra("ParsableHost", LastAddedActivity.presenter.getParsableHost(chapterItem.MangaId));
        myIntent.putExtra("bolumId", chapterItem.Id);
        myIntent.putExtra("mangaId", chapterItem.MangaId);
        myIntent.putExtra("PageType", LastAddedActivity.presenter.getPageType(chapterItem.MangaId));
        startActivity(myIntent);
    }

    public static void setAdapter(ChapterAdapter adapter) {
        // Before the first onCreateView there is no grid, so the call is dropped and onCreateView
        // picks up the adapter later.
        if (main_gridview == null)
            return;
        main_gridview.setAdapter(adapter);
        // Hides the loading panel once a list is shown.
        detail_chapter_progress_layout.setVisibility(View.GONE);
    }
}
