/*
 * Shows the locally stored manga in a grid or a list, filtered by a title search, genre criteria
 * and a year chosen in SeriesFilterActivity. onCreate creates the presenter, sets up the drawer
 * layout and views, then asks the presenter to load. The presenter queries the database and calls
 * setMangas, which builds one MangaAdapter shared by the grid and the list. Toolbar icons switch
 * the layout mode through activeView.changeViewType, search edits reload at once, and the filter
 * screen's result is copied into the presenter before another load. Tapping an item opens
 * DetailActivity for that manga.
 */
package velsatra.mangakafe.View.Series;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import velsatra.mangakafe.Base.BaseActivity;
import velsatra.mangakafe.Model.Manga;
import velsatra.mangakafe.R;
import velsatra.mangakafe.View.Detail.DetailActivity;
import velsatra.mangakafe.View.MangaAdapter;
import velsatra.mangakafe.View.SeriesFilter.SeriesFilterActivity;

import butterknife.InjectView;
import butterknife.OnClick;

import java.util.List;

public class SeriesActivity extends BaseActivity implements SeriesView, AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // presenter must be set before the loadMangas call below and before any search or refresh
        // event reaches it.
        initPresenter();
        super.onCreateDrawer(R.layout.activity_series, this, this);

        // initUI dereferences main_gridview and main_listview, so it must follow onCreateDrawer,
        // which receives the layout that holds them.
        initUI();

        presenter.loadMangas();
    }

    @InjectView(R.id.main_gridview)
    protected GridView main_gridview;
    @InjectView(R.id.main_listview)
    protected ListView main_listview;

    private MangaAdapter adapter;
    private SeriesPresenter presenter;

    private void initUI() {

        main_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Pull-to-refresh is enabled only when the first row is showing and its top is not
            // scrolled above the view. For example, firstVisibleItem 0 with a child top of -12
            // disables it, and a top of 0 enables it. An empty view counts as top 0, so an empty
            // list can still be refreshed.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int topRowVerticalPosition = (view == null || view.getChildCount() == 0) ?
                        0 : view.getChildAt(0).getTop();
                swipe_refresh_layout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });
        // The grid gets the same rule, because either view may be the visible one.
        main_gridview.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int topRowVerticalPosition = (view == null || view.getChildCount() == 0) ?
                        0 : view.getChildAt(0).getTop();
                swipe_refresh_layout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });

        // Both views share onItemClick, which reads the tapped item from whichever adapter the
        // event came from.
        main_listview.setOnItemClickListener(this);
        main_gridview.setOnItemClickListener(this);

        toolbar_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit stores the whole current text as the title filter and reloads. A
                // cleared field leaves an empty filter, which drops the title condition from the
                // query.
                presenter.setFilterSerie(s.toString());
                presenter.loadMangas();
            }
        });

    }

    private void initPresenter(){
        presenter = new SeriesPresenter(mActivity);
        presenter.attachView(this);
    }

    public void showToast(String message) {
        showToastBase(message);
    }

    @Override
    public void hideRefresh() {
        hideRefreshBase();
    }

    @Override
    public void showRefresh() {
        showRefreshBase();
    }

    @Override
    public void onRefresh() {
        // This re-runs the query with the current filters; setMangas hides the refresh indicator
        // when the rows arrive.
        presenter.loadMangas();
    }

    @Override
    public void setMangas(List<Manga> mangalist) {
        // A new adapter is built on each load, using the row layout for the current gridView mode.
        // It is set on both views, so switching modes only changes visibility and the adapter's
        // layout resource.
        adapter = new MangaAdapter(mActivity, mangalist, gridView ? R.layout.item_grid : R.layout.item_listview );
        main_gridview.setAdapter(adapter);
        main_listview.setAdapter(adapter);
        hideRefresh();
    }

    @OnClick({R.id.toolbar_icon_gridview, R.id.toolbar_icon_listview, R.id.toolbar_icon_filter_panel})
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.toolbar_icon_gridview:
                // The icon for the mode now in use is hidden and the other one is shown, so the
                // toolbar always offers the switch to the other mode.
                gridView = true;
                toolbar_icon_listview.setVisibility(View.VISIBLE);
                toolbar_icon_gridview.setVisibility(View.GONE);
                activeView.changeViewType(gridView);
                break;
            case R.id.toolbar_icon_listview:
                gridView = false;
                toolbar_icon_listview.setVisibility(View.GONE);
                toolbar_icon_gridview.setVisibility(View.VISIBLE);
                activeView.changeViewType(gridView);
                break;
            case R.id.toolbar_icon_filter_panel:
                onClickFilterPanel();
                break;
        }
    }

    private void onClickFilterPanel() {
        Intent intent_info = new Intent(this, SeriesFilterActivity.class);
        intent_info.putExtra("filterCriterias", presenter.getFilterCriterias());
        intent_info.putExtra("filterYears", presenter.getFilterYears());
        // RQ_FILTER must match the request code checked in onActivityResult.
        startActivityForResult(intent_info, velsatra.mangakafe.Const.Activity.RQ_FILTER);
        overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK applies the returned strings; any other result leaves the presenter's
        // filters as they were.
        if(requestCode == velsatra.mangakafe.Const.Activity.RQ_FILTER) {
            switch (resultCode) {
                case RESULT_OK:
                    // Both extras replace the presenter's values before the reload, and the
                    // current title search is kept.
                    presenter.setFilterCriterias(data.getStringExtra("filterCriterias"));
                    presenter.setFilterYears(data.getStringExtra("filterYears"));
                    presenter.loadMangas();
                    break;
            }
        }
    }

    @Override
    public void changeViewType(boolean gridView) {
        // adapter is assigned in setMangas, so a load must have finished before the mode is
        // switched.
        if(gridView) {
            main_listview.setVisibility(View.GONE);
            main_gridview.setVisibility(View.VISIBLE);
            adapter.changeResource(R.layout.item_grid);
        } else {
            main_gridview.setVisibility(View.GONE);
            main_listview.setVisibility(View.VISIBLE);
            adapter.changeResource(R.layout.item_listview);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item comes from the shared MangaAdapter, whether the tap was in the grid or
        // the list.
        Manga selected = ((MangaAdapter) parent.getAdapter()).getItem(position);

        Intent myIntent = new Intent(mActivity.getApplicationContext(), DetailActivity.class);
        myIntent.putExtra("mangaId", selected.Id);
        // ownerScreen carries this screen's layout id to DetailActivity.
        myIntent.putExtra("ownerScreen", R.layout.activity_series);
        startActivity(myIntent);
    }
}
