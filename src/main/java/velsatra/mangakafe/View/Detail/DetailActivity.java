/*
 * Shows one manga's detail screen, with tabs for chapters and comments, a favourite toggle and a
 * chapter-selection mode for downloading or deleting. onCreate creates the DetailPresenter, binds
 * the views and reads the intent extras, in that order; the presenter then pushes data back
 * through the DetailView callbacks setChapters, setComments, setMangaName and changeFavorite.
 * Selection mode is driven by one chapter adapter held in a static field: clickSelect turns it on
 * and swaps footer_1 for footer_2, and clickIconCancel turns it off and restores footer_1. Static
 * fields expose the activity, adapters and presenter to other classes, so these static fields
 * always refer to the most recently created screen.
 */
package velsatra.mangakafe.View.Detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import velsatra.mangakafe.Model.Chapter;
import velsatra.mangakafe.Model.Comment;
import velsatra.mangakafe.Model.PageType;
import velsatra.mangakafe.R;
import velsatra.mangakafe.Utils.UtilsGeneral;
import velsatra.mangakafe.View.ChapterAdapterListview;
import velsatra.mangakafe.View.Detail.Tab.ChapterTab;
import velsatra.mangakafe.View.Detail.Tab.CommentTab;
import velsatra.mangakafe.View.Login.LoginActivity;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import java.util.List;

public class DetailActivity extends AppCompatActivity implements DetailView {
    @InjectView(R.id.detail_pager)
    ViewPager viewPager;
    @InjectView(R.id.detail_title)
    TextView detail_title;
    @InjectView(R.id.toolbar_icon_back)
    ImageButton toolbar_icon_back;
    @InjectView(R.id.toolbar_icon_cancel)
    ImageButton toolbar_icon_cancel;
    @InjectView(R.id.detail_favorite)
    ImageButton detail_favorite;
    @InjectView(R.id.detail_order)
    ImageButton detail_order;
    @InjectView(R.id.detail_select)
    ImageButton detail_select;
    @InjectView(R.id.detail_select_all)
    CheckBox detail_select_all;
    @InjectView(R.id.detail_select_text)
    TextView detail_select_text;
    @InjectView(R.id.detail_select_download)
    ImageButton detail_select_download;
    @InjectView(R.id.detail_select_delete)
    ImageButton detail_select_delete;

    @InjectView(R.id.detail_footer_1)
    LinearLayout detail_footer_1;
    @InjectView(R.id.detail_footer_2)
    LinearLayout detail_footer_2;

    /**
     * Static so that openLoginActivity and other classes can reach the current screen; onCreate
     * overwrites it each time a new screen is created.
     */
    public static Activity mActivity ;
    /**
     * Stays null until the presenter calls setChapters, so the handlers below check for null
     * before use, apart from changeSelectedText, onCheckedChanged, clickDelete and clickDownload.
     */
    public static ChapterAdapterListview bolumAdapter;
    public static CommentAdapter commentAdapter;
    public static DetailPresenter presenter;

    /**
     * The order matters: initPresenter must come first, because initUi calls changeFooter, which
     * calls clickIconCancel, which uses presenter. catchExtras must come after both, since it sets
     * the page type that this check reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        mActivity = this;
        initPresenter();
        initUi();
        catchExtras();
        // The notice is skipped for downloaded manga and for a manga the presenter has not loaded;
        // it is shown only when Parsable equals 1.
        if(presenter.getPageType()!=PageType.Download && presenter.getActiveManga()!=null && presenter.getActiveManga().Parsable==1){
            UtilsGeneral.showPermanentMessage(mActivity, "Bu mangan\u0131n kayna\u011f\u0131 farkl\u0131 bir site oldu\u011fu i\u00e7in online okuma yava\u015f olabilir. \u0130ndirerek okuman\u0131z tavsiye edilir.");
        }


    }

    private void catchExtras() {
        Intent intent = getIntent();
        // The caller passes its own layout id as ownerScreen; 0 is used when the extra is absent,
        // which never matches the downloaded layout, so the page type is left unchanged.
        presenter.setOwnerScreen(intent.getIntExtra("ownerScreen", 0));
        if(presenter.getOwnerScreen() == R.layout.activity_downloaded)
        {
            presenter.setPageType(PageType.Download);
        }
        // The manga id is set before checkFavorite so that the favourite lookup has an id to
        // query.
        presenter.setMangaId(intent.getIntExtra("mangaId", 0));
        presenter.checkFavorite();
    }

    private void initPresenter() {
        presenter = new DetailPresenter(this);
        presenter.attachView(this);
        presenter.checkNetwork();
    }

    private void initUi() {
        // Must run before any field access below, since every annotated field is null until
        // injection.
        ButterKnife.inject(this);
        detail_footer_2.setVisibility(View.GONE);
        // Starts in normal mode, showing footer_1, and also clears any edit mode through the
        // cancel handler.
        changeFooter(true);

        // toolbar tabs
        TabLayout viewPagerTab = (TabLayout) findViewById(R.id.viewpagertab);
        DetailTabAdapter tabPagerAdapter = new DetailTabAdapter(getSupportFragmentManager(), mActivity.getApplicationContext());
        viewPager.setAdapter(tabPagerAdapter);
        viewPagerTab.setTabsFromPagerAdapter(tabPagerAdapter);
        viewPagerTab.setupWithViewPager(viewPager);
        // This listener replaces the one installed by setupWithViewPager, so it moves the pager
        // itself at the end.
        viewPagerTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int position = tab.getPosition();
                presenter.setPageIndex(position);
                // Leaving any tab cancels selection mode, which clears the selection and makes the
                // select button visible; the next lines hide both toolbar buttons again.
                changeFooter(true);

                detail_select.setVisibility(View.GONE);
                detail_order.setVisibility(View.GONE);
                detail_select.setEnabled(false);
                detail_order.setEnabled(false);
                // Tab 1 re-enables ordering and, unless the screen shows downloads, selection; tab
                // 2 hides both footers, and tab 0 keeps footer_1 with both toolbar buttons hidden.
                if (position == 1) {

                    if(presenter.getPageType()== PageType.Download){
                        detail_select.setVisibility(View.GONE);
                    }
                    else{
                        detail_select.setVisibility(View.VISIBLE);
                    }

                    detail_select.setEnabled(true);
                    detail_order.setEnabled(true);
                    detail_order.setVisibility(View.VISIBLE);

                    // Runs the cancel handler after the buttons are configured; that handler sets
                    // the select button visible again whatever page type was checked above.
                    onClick(toolbar_icon_cancel);
                } else if (position == 2) {
                    detail_footer_2.setVisibility(View.GONE);
                    detail_footer_1.setVisibility(View.GONE);
                }
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //init ui

        detail_select.setVisibility(View.GONE);
        detail_order.setVisibility(View.GONE);

    }

    /**
     * true shows the normal footer_1 and false shows the selection footer_2; both paths first
     * leave edit mode and refresh the download button.
     */
    private void changeFooter(boolean b) {
        onClick(toolbar_icon_cancel);
        changeDownloadButtonColor();
        if (b) {
            detail_footer_2.setVisibility(View.GONE);
            detail_footer_1.setVisibility(View.VISIBLE);
        } else {
            detail_footer_1.setVisibility(View.GONE);
            detail_footer_2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(mActivity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * These DetailView callbacks do nothing on this screen.
     */
    @Override
    public void hideRefresh() {
    }
    @Override
    public void showRefresh() {
    }
    @Override
    public void changeViewType(boolean isVisible) {
    }
    @Override
    public void onRefresh() {
    }

    @Override
    public void changeFavorite(boolean isFavorite) {
        if (isFavorite) {
            detail_favorite.setImageResource(R.drawable.ic_favorite_white);
        } else {
            detail_favorite.setImageResource(R.drawable.ic_favorite_white_not);
        }
    }

    @Override
    public void setChapters(List<Chapter> chapterList) {
        // A new adapter replaces the shared one on each call and receives the page type and manga
        // id the presenter holds at that moment.
        bolumAdapter = new ChapterAdapterListview(mActivity, chapterList, this);
        bolumAdapter.setPageType(presenter.getPageType());
        bolumAdapter.setMangaId(presenter.getMangaId());
        ChapterTab.setAdapter(bolumAdapter);
    }

    @Override
    public void setMangaName(String adi) {
        detail_title.setText(adi);
    }

    @Override
    public void changeSelectedText() {
        changeDownloadButtonColor();
        // Requires setChapters to have run first; with 4 chapters selected, the text starts with
        // "4".
        detail_select_text.setText(String.valueOf(bolumAdapter.getSelectedCount()) + " tane se\u00e7ildi");
    }

    @Override
    public void setComments(List<Comment> commentlist) {
        commentAdapter = new CommentAdapter(mActivity, commentlist);
        CommentTab.setAdapter(commentAdapter);
    }

    @OnCheckedChanged(R.id.detail_select_all) public void onCheckedChanged(CompoundButton checkbox,boolean isChecked) {
        // The selection is cleared in every case, so unchecking leaves nothing selected and
        // checking selects every chapter; the count and download button are refreshed afterwards.
        bolumAdapter.clearSelected();
        bolumAdapter.notifyDataSetChanged();
        if(isChecked)bolumAdapter.selectAll();
        changeSelectedText();
    }

    @OnClick({R.id.toolbar_icon_back, R.id.toolbar_icon_cancel, R.id.detail_favorite, R.id.detail_order, R.id.detail_select, R.id.detail_select_download, R.id.detail_select_delete})
    public void onClick(View view) {
        // Ids not listed in the switch are ignored.
        switch (view.getId()) {
            case R.id.toolbar_icon_back:
                clickBack();
                break;
            case R.id.toolbar_icon_cancel:
                clickIconCancel();
                break;
            case R.id.detail_favorite:
                clickFavorite();
                break;
            case R.id.detail_order:
                clickOrder();
                break;
            case R.id.detail_select:
                clickSelect();
                break;
            case R.id.detail_select_download:
                clickDownload();
                break;
            case R.id.detail_select_delete:
                clickDelete();
                break;
        }
    }

    private void clickDelete(){
        // With nothing selected, only a toast is shown and edit mode stays on.
        if(bolumAdapter.getSelectedCount() == 0){
            showToast("L\u00fctfen silinecekleri se\u00e7iniz.");
        }
        else{
            presenter.setEditMode(false);
            presenter.deleteChapters(bolumAdapter.getSelectedList());
            changeFooter(true);
        }
    }
    private void clickBack() {
        mActivity.finish();
    }

    private void clickDownload() {
        presenter.showDownloadCountInfo();

        // A positive value means the queue has room; that value is passed together with the
        // selection, and the toast shows the count the presenter returns.
        int accessDownloadCount = presenter.getQueueCount();
        if(accessDownloadCount>0){
            int count = presenter.prepareDownloadList(bolumAdapter.getSelectedList(),accessDownloadCount);
            showToast(String.valueOf(count) + " " +  mActivity.getResources().getText(R.string.view_detail_tab_chapter_adddownloadlist).toString());
            showToast(mActivity.getResources().getText(R.string.view_detail_tab_chapter_adddownloadlist2).toString());
            changeFooter(true);
        }
        else{
            showToast("\u0130ndirme kuyru\u011fu s\u0131n\u0131r\u0131 7dir daha fazla kuyru\u011fa atamazs\u0131n\u0131z.");
        }
        // Runs in both branches, including when nothing was added.
        presenter.startService();
    }

    private void clickSelect() {
        if(bolumAdapter != null){
            // The footer switches only when there are chapters; changeFooter first cancels edit
            // mode, so the check below then turns it on again.
            if(bolumAdapter.getCount()>0){
                changeFooter(false);
            }
            if(!bolumAdapter.isEditMode()){
                bolumAdapter.setEditMode(true);
                detail_select_download.setVisibility(View.GONE);
                detail_select_delete.setVisibility(View.GONE);
                // Downloaded manga offer delete; other manga offer download.
                if(presenter.getPageType() != PageType.Download){
                    detail_select_download.setVisibility(View.VISIBLE);
                }
                else{
                    detail_select_delete.setVisibility(View.VISIBLE);
                }
                toolbar_icon_cancel.setVisibility(View.VISIBLE);
            }
        }
    }

    private void clickOrder() {
        // Like clickSelect, nothing happens before the presenter has delivered chapters.
        if (bolumAdapter != null)
            bolumAdapter.changeOrder();
    }

    private void clickIconCancel() {
        // Edit mode is cleared in the presenter first, and the adapter then copies that value.
        presenter.setEditMode(false);
        detail_footer_2.setVisibility(View.GONE);
        detail_footer_1.setVisibility(View.VISIBLE);
        toolbar_icon_cancel.setVisibility(View.GONE);
        detail_select.setVisibility(View.VISIBLE);
        if (bolumAdapter != null) {
            bolumAdapter.clearSelected();
            bolumAdapter.setEditMode(presenter.isEditMode());
        }
    }

    private void clickFavorite() {
        presenter.changeFavoriteValue();
    }

    private void changeDownloadButtonColor() {
        // The download button is enabled and red only while at least one chapter is selected; with
        // no adapter or an empty selection, it is disabled and white.
        if(bolumAdapter !=null && bolumAdapter.getSelectedCount()>0){
            detail_select_download.setEnabled(true);
            detail_select_download.setColorFilter(Color.RED);
        }
        else{
            detail_select_download.setEnabled(false);
            detail_select_download.setColorFilter(Color.WHITE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Comments are reloaded only when the comment screen returns RESULT_OK; other request and
        // result codes are ignored.
        if (requestCode == velsatra.mangakafe.Const.Activity.RQ_COMMENT) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    presenter.getComments();
                    break;
            }
        }
    }

    /**
     * Static so that other classes can call it; it relies on mActivity, which onCreate sets.
     */
    public static void openLoginActivity() {
        Toast.makeText(mActivity.getApplicationContext(), "L\u00fctfen giri\u015f yap\u0131n\u0131z.", Toast.LENGTH_LONG).show();
        mActivity.startActivity(new Intent(mActivity.getApplicationContext(), LoginActivity.class));
    }


}
