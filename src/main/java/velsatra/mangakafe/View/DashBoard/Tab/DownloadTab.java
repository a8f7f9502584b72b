/*
 * Shows the downloaded list as a grid in one dashboard tab and opens the detail screen for a
 * tapped item. On creation it inflates its layout, stores the grid and the progress layout in
 * static fields, and asks the shared presenter for data. The activity later passes the result to
 * the static setAdapter, which fills the grid and hides the progress layout.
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

public class DownloadTab extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Static so setAdapter can reach them without an instance; they point at the views of the most
     * recently created DownloadTab.
     */
    static GridView main_gridview;
    static LinearLayout detail_chapter_progress_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_lastadded_manga, container, false);
        this.initUi(rootView);
        // Runs after initUi so the static views are set by the time the reply arrives and
        // setAdapter is called.
        DashBoardActivity.presenter.getDownloaded();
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
        // The grid's adapter is cast to HighAdapter, and the tapped item's Id goes out as mangaId,
        // with the series layout id as ownerScreen.
        myIntent.putExtra("mangaId", ((HighAdapter) adapter.getAdapter()).getItem(position).Id);
        myIntent.putExtra("ownerScreen", R.layout.activity_series);
        startActivity(myIntent);
    }

    public static void setAdapter(HighAdapter adapter) {
        main_gridview.setAdapter(adapter);
        detail_chapter_progress_layout.setVisibility(View.GONE);
    }
}
