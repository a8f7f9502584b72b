/*
 * Hosts two tabs, recent chapters and recent manga, in a pager, and on creation starts the
 * presenter's loading and push setup. The presenter answers through setChapters and setMangas.
 * These build adapters, keep them in static fields and pass them to the tab classes through their
 * static setAdapter methods. Pull to refresh and the grid/list switch are turned off on this
 * screen, so onRefresh and changeViewType do nothing.
 */
package velsatra.mangakafe.View.LastAdded;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import velsatra.mangakafe.Base.BaseActivity;
import velsatra.mangakafe.Model.Chapter;
import velsatra.mangakafe.Model.Manga;
import velsatra.mangakafe.R;
import velsatra.mangakafe.Utils.UtilsGeneral;
import velsatra.mangakafe.View.ChapterAdapter;
import velsatra.mangakafe.View.LastAdded.Tab.ChapterTab;
import velsatra.mangakafe.View.LastAdded.Tab.MangaTab;
import velsatra.mangakafe.View.MangaAdapter;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

public class LastAddedActivity extends BaseActivity implements LastAddedView {

    public static LastAddedPresenter presenter;
    public static ChapterAdapter chapterAdapter=null;
    public static MangaAdapter mangaAdapter=null;

    @InjectView(R.id.lastadded_pager) ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The presenter is created first. Its constructor may show the one-time notice dialog, and
        // webServiceLogin later needs the presenter attached to this view.
        initPresenter();
        super.onCreateDrawer(R.layout.activity_lastadded, this, this);
        initUI();
        cacthIntent();
        presenter.webServiceLogin();
        presenter.prepareGCM();

    }

    private void cacthIntent() {
        // hasExtra is checked first, so getStringExtra is only called for an extra that is
        // present. An empty message shows nothing and leaves notifications in place.
        if(getIntent().hasExtra("notification_long_message")
                && !getIntent().getStringExtra("notification_long_message").isEmpty())
        {
            UtilsGeneral.showPermanentMessage(mActivity, getIntent().getStringExtra("notification_long_message"));
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears every notification this app has posted, not only the one that was tapped.
            nMgr.cancelAll();
        }
    }

    private void initUI() {
        ButterKnife.inject(this);
        toolbar_title.setText("Son Eklenenler");
        // Disabled because onRefresh is empty. The view-type icons are hidden for the same reason,
        // since changeViewType does nothing.
        swipe_refresh_layout.setEnabled(false);
        toolbar_icon_listview.setVisibility(View.GONE);
        toolbar_icon_gridview.setVisibility(View.GONE);
        TabLayout viewPagerTab = (TabLayout) findViewById(R.id.viewpagertab);

        LastAddedTabAdapter tabPagerAdapter = new LastAddedTabAdapter(getSupportFragmentManager(), mActivity.getApplicationContext());

        viewPager.setAdapter(tabPagerAdapter);
        viewPagerTab.setTabsFromPagerAdapter(tabPagerAdapter);

        viewPagerTab.setupWithViewPager(viewPager);
    }

    private void initPresenter() {
        presenter = new LastAddedPresenter(this);
        presenter.attachView(this);
    }

    @Override
    public void showToast(String message) {
        super.showToastBase(message);
    }

    @Override
    public void hideRefresh() {
        super.hideRefreshBase();
    }

    @Override
    public void showRefresh() {
        super.showRefreshBase();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void changeViewType(boolean gridView) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded before super so the presenter can retry GCM setup or report a denial.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setChapters(List<Chapter> bolumlist){
        // A new adapter replaces the static one on each result, and both lists use the grid item
        // layout.
        chapterAdapter=new ChapterAdapter(mActivity,bolumlist,R.layout.item_grid);
        ChapterTab.setAdapter(chapterAdapter);
    }
    @Override
    public void setMangas(List<Manga> mangalist){
        mangaAdapter=new MangaAdapter(mActivity,mangalist, R.layout.item_grid);
        MangaTab.setAdapter(mangaAdapter);
    }


}
