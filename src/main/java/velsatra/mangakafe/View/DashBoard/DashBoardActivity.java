/*
 * Hosts the dashboard screen: a drawer layout whose ViewPager of tabs is linked to a TabLayout,
 * plus a presenter that fetches the downloaded and viewed lists. The presenter lives in a public
 * static field so the tab fragments can reach it from their onCreateView and start their own
 * request. The presenter's replies come back through setDownloaded and setViewed, which wrap each
 * list in a grid adapter and pass it to the matching tab's static setAdapter. Refresh and
 * view-type switching do nothing here, and initUI turns swipe refresh off.
 */
package velsatra.mangakafe.View.DashBoard;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import velsatra.mangakafe.Base.BaseActivity;
import velsatra.mangakafe.Model.MangaHigh;
import velsatra.mangakafe.R;
import velsatra.mangakafe.View.DashBoard.Tab.DownloadTab;
import velsatra.mangakafe.View.DashBoard.Tab.ViewTab;
import velsatra.mangakafe.View.HighAdapter;

import butterknife.InjectView;

import java.util.List;

public class DashBoardActivity extends BaseActivity implements DashBoardView {
    @InjectView(R.id.dashboard_pager)
    ViewPager viewPager;
    /**
     * Shared statically with DownloadTab and ViewTab; every onCreate replaces it, so the tabs call
     * whichever presenter the latest activity created.
     */
    public static DashBoardPresenter presenter;
    private Activity                  mActivity;
    private HighAdapter               downloadAdapter;
    private HighAdapter               viewAdapter;

    // ********************** LifeCycle override *************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the layout and pager adapter exist, so the static field is already set
        // when any tab fragment reads it.
        initPresenter();
        super.onCreateDrawer(R.layout.activity_dashboard, this, this);
        this.mActivity = this;
        this.initUI();
    }

    // ********************** Init *************************

    private void initUI() {
        this.toolbar_title.setText(getString(R.string.main_dashboard));
        this.toolbar_title.setVisibility(View.VISIBLE);
        this.swipe_refresh_layout.setEnabled(false);
        this.toolbar_icon_listview.setVisibility(View.GONE);
        this.toolbar_icon_gridview.setVisibility(View.GONE);

        final TabLayout vpTabs = (TabLayout) findViewById(R.id.viewpagertab);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.viewpagertab);
        DashBoardTabAdapter tabPagerAdapter = new DashBoardTabAdapter(getSupportFragmentManager(), mActivity.getApplicationContext());
        viewPager.setAdapter(tabPagerAdapter);
        // Tabs are first filled from the adapter's pages, then setupWithViewPager ties tab taps
        // and page swipes to each other.
        tabLayout.setTabsFromPagerAdapter(tabPagerAdapter);
        vpTabs.setupWithViewPager(viewPager);
    }

    private void initPresenter() {
        presenter = new DashBoardPresenter(this);
        presenter.attachView(this);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void changeViewType(boolean isGridView) {

    }

    // ********************** Presenter Interaction *************************

    public void showToast(String message) {
        super.showToastBase(message);
    }

    public void hideRefresh() {
        super.hideRefreshBase();
    }

    public void showRefresh() {
        super.showRefreshBase();
    }

    @Override
    public void setDownloaded(List<MangaHigh> highlist) {
        // A new adapter is built on every reply, replacing the earlier one; the tab's static
        // setAdapter needs that tab's views to exist, which holds because the tab itself started
        // this request after binding them.
        this.downloadAdapter = new HighAdapter(mActivity, highlist, R.layout.item_grid);
        DownloadTab.setAdapter(downloadAdapter);
    }

    @Override
    public void setViewed(List<MangaHigh> highlist) {
        this.viewAdapter = new HighAdapter(mActivity, highlist, R.layout.item_grid);
        ViewTab.setAdapter(viewAdapter);
    }
}
