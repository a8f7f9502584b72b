/*
 * Shows the stored favorite manga in a grid and a list that share one adapter, with only one of
 * the two visible at a time. onCreate creates the presenter, lays out the drawer screen, wires the
 * views and asks the presenter to load. The presenter answers through setFavorite, and a pull to
 * refresh repeats the load. Each scroll listener lets a pull start only when its view sits at the
 * very top, and a tap opens the detail screen for the tapped manga.
 */
package velsatra.mangakafe.View.Favorite;

import android.content.Intent;
import android.os.Bundle;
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

import butterknife.InjectView;

import java.util.List;

public class FavoriteActivity  extends BaseActivity implements FavoriteView,AdapterView.OnItemClickListener {

    private FavoritePresenter presenter;
    private MangaAdapter adapter;

    @InjectView(R.id.main_gridview) protected GridView main_gridview;
    @InjectView(R.id.main_listview)  protected ListView main_listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initPresenter();
        super.onCreateDrawer(R.layout.activity_favorite, this,this);
        // initUI and loadFavorites come after onCreateDrawer because they touch the grid and the
        // list, which exist only once the layout is set.
        initUI();
        presenter.loadFavorites();
    }

    private void initUI() {
        main_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This is the top of the first child in pixels, and with no children it counts as
                // 0, so an empty list still allows a pull. Example: if the first item is visible
                // but scrolled 12 px up, the value is -12, and pull to refresh stays off until
                // that row is fully back.
                int topRowVerticalPosition = (absListView == null || absListView.getChildCount() == 0) ?
                        0 : absListView.getChildAt(0).getTop();
                swipe_refresh_layout.setEnabled((firstVisibleItem == 0) && topRowVerticalPosition >= 0);
            }
        });
        // The grid uses the same rule because the refresh layout is shared and either view may be
        // the visible one.
        main_gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int topRowVerticalPosition = (absListView == null || absListView.getChildCount() == 0) ?
                        0 : absListView.getChildAt(0).getTop();
                swipe_refresh_layout.setEnabled((firstVisibleItem == 0) && topRowVerticalPosition >= 0);
            }
        });
        main_listview.setOnItemClickListener(this);
        main_gridview.setOnItemClickListener(this);

    }


    private void initPresenter() {
        presenter= new FavoritePresenter(this);
        presenter.attachView(this);
    }

    @Override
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
        presenter.loadFavorites();

    }

    @Override
    public void setFavorite(List<Manga> favoriteList) {
        // A new adapter is built on every load and used by both views. Its item layout follows the
        // inherited gridView flag, so the visible view gets matching rows. hideRefresh ends the
        // spinner for the first load and for a pull alike.
        adapter = new MangaAdapter(mActivity,null,gridView ?  R.layout.item_grid :  R.layout.item_listview );
        adapter.setCustomList(favoriteList);
        main_gridview.setAdapter(adapter);
        main_listview.setAdapter(adapter);
        hideRefresh();
    }

    @Override
    public void changeViewType(boolean gridView) {
        {
            // Before the first setFavorite the adapter is null, so nothing changes, not even which
            // view is visible.
            if(adapter!=null) {
                if (gridView){
                    main_listview.setVisibility(View.GONE);
                    main_gridview.setVisibility(View.VISIBLE);
                    adapter.changeResource(R.layout.item_grid);
                }
                else{
                    main_gridview.setVisibility(View.GONE);
                    main_listview.setVisibility(View.VISIBLE);
                    adapter.changeResource(R.layout.item_listview);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent myIntent = new Intent(mActivity.getApplicationContext(), DetailActivity.class);
        // The clicked view's adapter is the shared MangaAdapter, so position maps to that manga's
        // Id. The layout id tells the detail screen which screen opened it.
        myIntent.putExtra("mangaId",((MangaAdapter)parent.getAdapter()).getItem(position).Id );
        myIntent.putExtra("ownerScreen",R.layout.activity_favorite);
        startActivity(myIntent);
    }
}
