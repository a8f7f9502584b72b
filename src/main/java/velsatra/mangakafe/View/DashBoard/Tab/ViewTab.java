/*
 * Shows the most viewed list as a grid in the second dashboard tab, and a tap on an item opens its
 * detail screen. onCreateView inflates the layout, stores the grid and the progress layout in
 * static fields, then asks the shared presenter for the viewed list. When the reply is in, the
 * activity calls the static setAdapter, which puts the adapter on the grid and hides the progress
 * layout.
 */
package velsatra.mangakafe.View.DashBoard.Tab;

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
import velsatra.mangakafe.View.DashBoard.DashBoardActivity;
import velsatra.mangakafe.View.Detail.DetailActivity;
import velsatra.mangakafe.View.HighAdapter;

public class ViewTab extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Static so the static setAdapter can use them; each new ViewTab overwrites them with its own
     * views.
     */
    static GridView main_gridview;
    static LinearLayout detail_chapter_progress_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_lastadded_manga, container, false);
        this.initUi(rootView);
        // Must follow initUi, because the reply ends in setAdapter, which uses the static views
        // set there.
        DashBoardActivity.presenter.getViewed();
        return rootView;
    }

    private void initUi(View rootView) {
        main_gridview = (GridView) rootView.findViewById(R.id.main_gridview);
        detail_chapter_progress_layout = (LinearLayout) rootView.findViewById(R.id.detail_chapter_progress_layout);
        main_gridview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        Intent myIntent = new Intent(this.getContext(), DetailActivity.class);
        // The adapter behind the grid must be a HighAdapter; its item at the tapped position gives
        // the mangaId, and the series layout id is sent as ownerScreen.
        myIntent.putExtra("mangaId", ((HighAdapter) adapter.getAdapter()).getItem(position).Id);
        myIntent.putExtra("ownerScreen", R.layout.activity_series);
        startActivity(myIntent);
    }

    public static void setAdapter(HighAdapter adapter) {
        main_gridview.setAdapter(adapter);
        detail_chapter_progress_layout.setVisibility(View.GONE);
    }
}
