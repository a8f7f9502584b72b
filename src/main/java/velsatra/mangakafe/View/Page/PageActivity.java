/*
 * Full-screen reader that shows one chapter's pages in a swipeable pager, with a position counter
 * in the footer. onCreate binds views, creates and attaches the presenter, then hands it the
 * intent extras and starts the download. The presenter answers through setPageItems (pages grouped
 * by translation group) or setPageUrls (plain urls). Either one builds an ImageAdapter, marks the
 * chapter read and jumps to the page the presenter returns from getLastCall. The presenter's
 * active flag, set in onStart and cleared in onStop, decides whether results that arrive later are
 * shown, except for downloaded chapters.
 */
package velsatra.mangakafe.View.Page;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import velsatra.mangakafe.GeneralClass;
import velsatra.mangakafe.Model.Page;
import velsatra.mangakafe.Model.PageReader;
import velsatra.mangakafe.Model.PageType;
import velsatra.mangakafe.Model.ParserType;
import velsatra.mangakafe.Model.UploadGrup;
import velsatra.mangakafe.R;
import velsatra.mangakafe.Utils.UtilsGeneral;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class PageActivity extends Activity implements PageView {
    @InjectView(R.id.toolbar_icon_back)                  ImageButton toolbar_icon_back;
    @InjectView(R.id.toolbar_right_button_settings)      ImageButton toolbar_right_button_settings;
    @InjectView(R.id.toolbar_icon_refresh_action)        ProgressBar toolbar_icon_refresh_action;
    @InjectView(R.id.toolbar_page_name)                  TextView toolbar_page_name;
    @InjectView(R.id.page_footer_title)                  TextView page_footer_title;
    /**
     * Looked up by hand in initUi rather than injected; it stays unset until initUi runs.
     */
    HackyViewPager  mViewPager;
    /**
     * Null until the first page result is applied; the scroll listener guards for this, while
     * getAllPage, refreshAdapter and getActivePageInfo use it directly.
     */
    private ImageAdapter    adapter;
    private Activity        mActivity;
    private PagePresenter   presenter;
    /**
     * Only overwritten when the intent carries an isWebtoon extra, and passed into each
     * ImageAdapter that is built.
     */
    private boolean         isWebtoon = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so these two calls
        // have to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_page);

        mActivity = this;
        // Order matters: views must be bound before updateRefreshIcon and the parser check touch
        // them, and the presenter must exist before catchExtras feeds it.
        initUi();
        initPresenter();
        catchExtras();
        updateRefreshIcon(true);

        // The toolbar page label is kept only for the puzzmos parser, whose scroll handler fills
        // it with the current page's Id.
        if(presenter.getParserType() != ParserType.puzzmos)
            toolbar_page_name.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * true shows the progress bar at once; false hides it only after a 1000 ms delay through a
     * Handler, so the indicator stays on screen for a moment after loading ends.
     */
    private void updateRefreshIcon(boolean action){
        if(!action){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toolbar_icon_refresh_action.setVisibility(View.GONE);
                }
            }, 1000);
        }else{
            toolbar_icon_refresh_action.setVisibility(View.VISIBLE);
        }
    }

    private void catchExtras() {
        Intent intent = getIntent();
        // PageType is read with getExtras().getSerializable; the manga and chapter ids fall back
        // to 0 when those extras are missing.
        presenter.setPageType((PageType) intent.getExtras().getSerializable("PageType"));
        presenter.setParsableUrl(intent.getStringExtra("ParsableUrl"));
        presenter.setParsableHost(intent.getStringExtra("ParsableHost"));
        presenter.setMangaId(intent.getIntExtra("mangaId", 0));
        presenter.setBolumId(intent.getIntExtra("bolumId", 0));
        if(intent.hasExtra("isWebtoon")){
            isWebtoon = intent.getBooleanExtra("isWebtoon", false);
        }
        // Starts loading; the pages come back later through setPageItems or setPageUrls, after the
        // toast below has been shown.
        presenter.downloadPage();
        if(presenter.getPageType() != PageType.Parsable)
            showToast(mActivity.getResources().getText(R.string.page_loading).toString());
        else
            showToast(mActivity.getResources().getText(R.string.page_loading_parcable).toString());
    }

    private void initPresenter() {
        presenter = new PagePresenter(mActivity);
        presenter.attachView(this);
    }

    private void initUi() {
        // Fills the @InjectView fields through the injector, which the code below depends on.
        ButterKnife.inject(mActivity);
        mViewPager = (HackyViewPager)findViewById(R.id.view_pager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // Footer shows a 1-based position over the page count: i = 0 with 12 pages gives
                // "1/12", and before any adapter exists the count shows as "0", giving "1/0".
                String len = adapter == null ? "0" : String.valueOf(adapter.getCount());
                page_footer_title.setText(String.valueOf(i + 1) + "/" + len);

                // The label uses the Id of the page at pager position i from the adapter's list,
                // not the position itself.
                if(adapter != null && presenter.getParserType() == ParserType.puzzmos)
                    toolbar_page_name.setText("Sayfa " + getAllPage().get(i).Id);
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void showToast(String text){
        Toast.makeText(mActivity.getApplicationContext(),  text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void hideRefresh(){}

    @Override
    public void showRefresh(){}

    @Override
    public void changeViewType(boolean grid){}

    @Override
    public void onRefresh(){}

    /**
     * The injector wires only these two ids to this method, so the switch covers every click it
     * receives.
     */
    @OnClick({R.id.toolbar_icon_back, R.id.toolbar_right_button_settings})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_icon_back:
                finish();
                break;
            case R.id.toolbar_right_button_settings:
                presenter.clickSettings();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This flag decides whether setPageItems and setPageUrls apply results for non-download
        // chapters.
        presenter.setActivityActive(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.setActivityActive(false);
    }

    @Override
    public void setPageItems(final HashMap<Integer, List<Page>> pageItems, final PageReader pageReader) {
        // A Download chapter is always shown; any other type is shown only while the activity is
        // between onStart and onStop, and otherwise the result is dropped.
        boolean doIt = false;
        if(presenter.getPageType() == PageType.Download){
            doIt = true;
        }else if(presenter.isActivityActive()){
            doIt = true;
        }

        if(doIt){
            final ArrayList<Page> pageItemsQ = new ArrayList<>();
            final List<Integer> groupIds = new ArrayList<>();
            final List<String> groupNames = new ArrayList<>();
            // Maps a translation-group id to its record; its Ad value becomes the name listed in
            // the picker dialog.
            final HashMap<Integer, UploadGrup> cGroup = getCeviriGrup();
            Set<Integer> keys = pageItems.keySet();
            // groupIds and groupNames are filled in the same order, so index k in the dialog names
            // the group stored at groupIds index k.
            for (Integer i : keys) {
                groupIds.add(i);
                groupNames.add(cGroup.get(i).Ad);
            }

            updateRefreshIcon(false);

            // Several translation groups: let the user pick one
            if(pageItems.size() > 1){
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle(mActivity.getResources().getText(R.string.page_selecttransgrp).toString())
                        .setSingleChoiceItems(groupNames.toArray(new String[groupNames.size()]), -1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the index of the tapped name, translated back to a
                                // group id through the parallel groupIds list.
                                int grupId = groupIds.get(which);
                                pageItemsQ.addAll(pageItems.get(grupId));

                                // The total count is set from the chosen group only, before the
                                // adapter is built from the same list.
                                presenter.setTotalPageCount(pageItemsQ.size());
                                adapter = new ImageAdapter(mActivity, pageItemsQ, presenter.getPageType(), pageReader, isWebtoon);
                                adapter.setMangaId(presenter.getMangaId());
                                mViewPager.setAdapter(adapter);
                                presenter.setRead();
                                adapter.notifyDataSetChanged();

                                // The jump happens after setAdapter so the pager already holds the
                                // pages; opening is cleared only after the jump.
                                gotoPageIndex(presenter.getLastCall(adapter.getAll()));
                                adapter.setOpening(false);
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                // With one group, groupIds holds that single key, and its pages are used directly
                // with no dialog.
                pageItemsQ.addAll(pageItems.get(groupIds.get(0)));
                presenter.setTotalPageCount(pageItemsQ.size());
                adapter = new ImageAdapter(mActivity, pageItemsQ, presenter.getPageType(), pageReader, isWebtoon);
                adapter.setMangaId(presenter.getMangaId());
                mViewPager.setAdapter(adapter);
                presenter.setRead();
                adapter.notifyDataSetChanged();

                gotoPageIndex(presenter.getLastCall(adapter.getAll()));
                adapter.setOpening(false);
                showToast("Sayfalar açılıyor");
            }
        }
    }

    /**
     * Returns translation groups keyed by id: with a network connection it takes the shared
     * GeneralClass map, and offline it reads every UploadGrup row from the ActiveAndroid database
     * and keys each row by its Id.
     */
    private HashMap<Integer, UploadGrup> getCeviriGrup() {
        HashMap<Integer, UploadGrup> result;
        if (UtilsGeneral.networkControl(mActivity.getApplicationContext())) {
            result = GeneralClass.getInstance().getCeviriGrup();
        } else {
            List<UploadGrup> ceviriGrups = new Select().all().from(UploadGrup.class).execute();
            result = new HashMap<Integer, UploadGrup>();
            for (UploadGrup item : ceviriGrups)
                result.put(Integer.valueOf(item.Id), item);
        }
        return result;
    }

    @Override
    public void gotoPageIndex(int selectedIndex){
        mViewPager.setCurrentItem(selectedIndex);
    }

    @Override
    public void setPageUrls(List<String> pageUrls, PageReader pageReader) {
        boolean doIt = false;
        if(presenter.getPageType() == PageType.Download){
            doIt = true;
        }else if(presenter.isActivityActive()){
            doIt = true;
        }

        if(doIt){
            updateRefreshIcon(false);

            // The total is the url count, taken before the urls are turned into pages.
            presenter.setTotalPageCount(pageUrls.size());
            ArrayList<Page> pageItemsQ = presenter.prepareModifiedPageItems(pageUrls);
            adapter = new ImageAdapter(mActivity, pageItemsQ, presenter.getPageType(), pageReader, isWebtoon);
            adapter.setOnlyUrl(true);
            adapter.setMangaId(presenter.getMangaId());
            mViewPager.setAdapter(adapter);
            presenter.setRead();
            adapter.notifyDataSetChanged();

            gotoPageIndex(presenter.getLastCall(adapter.getAll()));
            adapter.setOpening(false);
            showToast("Sayfalar açılıyor");
        }
    }

    @Override
    public List<Page> getAllPage() {
        // Reads straight from the current adapter, so it only works once a page result has been
        // applied.
        return adapter.getAll();
    }

    @Override
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isWebtoon() {
        return isWebtoon;
    }

    @Override
    public void hideProgress() {
        updateRefreshIcon(false);
    }

    @Override
    public String getActivePageInfo() {
        // Delegates to the adapter's description of the page now being shown.
        return adapter.getActiveClassStr();
    }
}
