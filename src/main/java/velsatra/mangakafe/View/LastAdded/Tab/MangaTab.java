/*
 * Works like the chapter tab of the same screen. LastAddedActivity pushes its manga adapter
 * through the static setAdapter, and onCreateView applies an adapter that arrived earlier. A tap
 * sends only the manga id to DetailActivity, together with the series layout as the owner screen.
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

import velsatra.mangakafe.R;
import velsatra.mangakafe.View.Detail.DetailActivity;
import velsatra.mangakafe.View.LastAdded.LastAddedActivity;
import velsatra.mangakafe.View.MangaAdapter;

/**
 * Grid of the last added mangas; tapping one opens its detail screen.
 */
public class MangaTab extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Static so that LastAddedActivity can update the grid without holding this fragment; they
     * point at the views of the latest onCreateView.
     */
    static GridView main_gridview;
    static LinearLayout detail_chapter_progress_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_lastadded_manga, container, false);
        main_gridview = (GridView) rootView.findViewById(R.id.main_gridview);
        detail_chapter_progress_layout = (LinearLayout) rootView.findViewById(R.id.detail_chapter_progress_layout);
        main_gridview.setOnItemClickListener(this);
        // The list may have arrived before this view was made.
        if (LastAddedActivity.mangaAdapter != null)
            setAdapter(LastAddedActivity.mangaAdapter);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        Intent myIntent = new Intent(getContext(), DetailActivity.class);
        // The id is read from the adapter bound to the grid, so it matches the tile that was
        // tapped.
        myIntent.putExtra("mangaId", ((MangaAdapter) adapter.getAdapter()).getItem(position).Id);
        // The series layout id goes in as ownerScreen, the same value BrowseTest passes when it
        // opens DetailActivity directly.
        myIntent.putExtra("ownerScreen", R.layout.activity_series);
        startActivity(myIntent);
    }

    public static void setAdapter(MangaAdapter adapter) {
        // Without a grid yet, the adapter is ignored here, and onCreateView reads it from
        // LastAddedActivity later.
        if (main_gridview == null)
            return;
        main_gridview.setAdapter(adapter);
        detail_chapter_progress_layout.setVisibility(View.GONE);
    }
}
