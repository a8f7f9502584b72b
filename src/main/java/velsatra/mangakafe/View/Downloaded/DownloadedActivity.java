/*
 * Lists the mangas that have downloaded chapters and opens a detail screen when one is tapped. The
 * presenter queries the local database on every resume and on pull-to-refresh. It then either
 * calls setDownloaded or, when nothing is found, only shows a toast. Until the first non-empty
 * result the screen shows an info panel; after that it shows a grid or a list sharing one adapter,
 * and changeViewType switches between them.
 */
package velsatra.mangakafe.View.Downloaded;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import velsatra.mangakafe.Base.BaseActivity;
import velsatra.mangakafe.Model.Manga;
import velsatra.mangakafe.R;
import velsatra.mangakafe.View.Detail.DetailActivity;
import velsatra.mangakafe.View.MangaAdapter;

import butterknife.InjectView;

import java.util.List;

public class DownloadedActivity extends BaseActivity implements DownloadedView, AdapterView.OnItemClickListener {

    private DownloadedPresenter presenter;

    @InjectView(R.id.main_gridview)
    protected GridView main_gridview;
    @InjectView(R.id.main_listview)
    protected ListView main_listview;

    @InjectView(R.id.downloaded_layout_info)
    protected LinearLayout downloaded_layout_info;
    @InjectView(R.id.downloaded_layout_list)
    protected LinearLayout downloaded_layout_list;

    @InjectView(R.id.downloaded_layout)
    protected LinearLayout downloaded_layout;

    private MangaAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI touches injected views, so it runs after onCreateDrawer, which receives this
        // screen's layout; the presenter is created before both.
        super.onCreate(savedInstanceState);
        initPresenter();
        super.onCreateDrawer(R.layout.activity_downloaded, this, this);
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here makes the list reflect downloads added or removed while another screen
        // was in front.
        presenter.loadDownloadList();
    }

    /*
     * UI işlemleri...
    */
    private void initUI() {
        // Starts with the info panel showing and the list container hidden; setDownloaded swaps
        // them once data arrives.
        downloaded_layout_info.setVisibility(View.VISIBLE);
        downloaded_layout_list.setVisibility(View.GONE);

        toolbar_icon_filter_panel.setVisibility(View.GONE);

        main_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when the list sits at its very top: the first
                // item is visible and its top edge is not above the view. Scrolled 12 px down,
                // child 0's top is -12, so refresh is disabled.
                int topRowVerticalPosition =
                        (view == null || view.getChildCount() == 0) ? 0 : view.getChildAt(0).getTop();
                swipe_refresh_layout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });

        main_gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same rule for the grid, which drives the same refresh layout.
                int topRowVerticalPosition =
                        (view == null || view.getChildCount() == 0) ? 0 : view.getChildAt(0).getTop();
                swipe_refresh_layout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });

        main_listview.setOnItemClickListener(this);
        main_gridview.setOnItemClickListener(this);
    }

    private void initPresenter() {
        presenter = new DownloadedPresenter(this);
        presenter.attachView(this);
    }

    @Override
    public void showToast(String text) {
        showToastBase(text);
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
        presenter.loadDownloadList();
    }

    @Override
    public void setDownloaded(List<Manga> mangalist) {
        // The swap from info panel to list happens only once; later calls leave visibility alone.
        if (downloaded_layout_info.getVisibility() == View.VISIBLE) {
            downloaded_layout_info.setVisibility(View.GONE);
            downloaded_layout_list.setVisibility(View.VISIBLE);
            downloaded_layout.setBackgroundColor(getResources().getColor(R.color.generalWhite));
        }

        /* Ui Listelere set ediliyor. */
        adapter = new MangaAdapter(mActivity, mangalist, gridView ? R.layout.item_grid : R.layout.item_listview);
        // A fresh adapter is built from the new list on every call and shared by grid and list;
        // the base gridView flag picks the item layout.
        main_gridview.setAdapter(adapter);
        main_listview.setAdapter(adapter);

        hideRefresh();
    }

    @Override
    public void changeViewType(boolean toGridView) {
        // Ignored until setDownloaded has created an adapter; otherwise it hides one view, shows
        // the other and makes the shared adapter inflate the matching item layout.
        if (adapter != null) {

            if (toGridView) {
                main_listview.setVisibility(View.GONE);
                main_gridview.setVisibility(View.VISIBLE);
                adapter.changeResource(R.layout.item_grid);
            } else {
                main_gridview.setVisibility(View.GONE);
                main_listview.setVisibility(View.VISIBLE);
                adapter.changeResource(R.layout.item_listview);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent myIntent = new Intent(mActivity.getApplicationContext(), DetailActivity.class);
        // The item comes from whichever view, grid or list, was tapped; its Id holds the manga's
        // WebId, and the layout id is passed as ownerScreen.
        myIntent.putExtra("mangaId", ((MangaAdapter) parent.getAdapter()).getItem(position).Id);
        myIntent.putExtra("ownerScreen", R.layout.activity_downloaded);
        startActivity(myIntent);
    }
}
