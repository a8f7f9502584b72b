/*
 * Shows a manga's chapter list in a fragment tab, narrows it with a text filter and opens a tapped
 * chapter in PageActivity. onCreateView inflates the layout, binds the views in initUi, then asks
 * the shared DetailActivity.presenter for chapters. The list gets its adapter, and the progress
 * layout is hidden, only when the static setAdapter is called. The list view and progress layout
 * are static, so every ChapterTab instance shares them and they point at the most recently created
 * view. A tapped position is looked up in DetailActivity.bolumAdapter rather than in the list's
 * own adapter.
 */
package velsatra.mangakafe.View.Detail.Tab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import velsatra.mangakafe.Model.Chapter;
import velsatra.mangakafe.R;
import velsatra.mangakafe.View.ChapterAdapterListview;
import velsatra.mangakafe.View.Detail.DetailActivity;
import velsatra.mangakafe.View.Page.PageActivity;

import butterknife.ButterKnife;

public class ChapterTab extends Fragment implements AdapterView.OnItemSelectedListener,AdapterView.OnItemClickListener {
    EditText detail_chapter_filter_edit;
    /**
     * Static so that setAdapter, which has no instance, can reach it; it stays null until initUi
     * runs.
     */
    static LinearLayout detail_chapter_progress_layout;
    static ListView detail_chapter_list;

    public ChapterTab() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_detail_chapter, container, false);
        initUi(rootView);
        // Called after initUi so the static views are already assigned if the chapters come back
        // through setAdapter.
        DetailActivity.presenter.getChapters();
        return rootView;
    }

    /**
     * Builds the PageActivity intent from the chapter at the tapped position plus the presenter's
     * host, page type and active manga.
     */
    private void onClickChapterList(int position) {
        Chapter chapterItem = DetailActivity.bolumAdapter.getItem(position);
        Intent myIntent = new Intent(getContext(), PageActivity.class);
        // A null ParsableUrl is sent as an empty string, so this extra is always present.
        myIntent.putExtra("ParsableUrl", chapterItem.ParsableUrl == null ? "" : chapterItem.ParsableUrl);
        myIntent.putExtra("ParsableHost", DetailActivity.presenter.getParsableHost().isEmpty() ? "" : DetailActivity.presenter.getParsableHost());
        myIntent.putExtra("bolumId", chapterItem.Id);
        myIntent.putExtra("mangaId", chapterItem.MangaId);
        myIntent.putExtra("PageType", DetailActivity.presenter.getPageType());

        // isWebtoon is added only when Tur contains Webtoon, case-sensitively; for example
        // "Action,Webtoon" gives indexOf 7, which is greater than -1. Otherwise the extra is left
        // out entirely, so the reader must supply a default.
        String tur = DetailActivity.presenter.getActiveManga().Tur;
        if (tur != null && tur.indexOf("Webtoon") > -1) {
            myIntent.putExtra("isWebtoon", true);
        }
        startActivity(myIntent);
    }

    private void initUi(View rootView) {
        ButterKnife.inject(this, rootView);
        detail_chapter_list = (ListView) rootView.findViewById(R.id.detail_chapter_list);
        detail_chapter_filter_edit = (EditText) rootView.findViewById(R.id.detail_chapter_filter_edit);
        detail_chapter_list.setOnItemClickListener(this);

        detail_chapter_progress_layout = (LinearLayout) rootView.findViewById(R.id.detail_chapter_progress_layout);
        // Each keystroke passes the whole current text to bolumAdapter.filter, including an empty
        // string after the field is cleared.
        detail_chapter_filter_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DetailActivity.bolumAdapter.filter(String.valueOf(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Uses the views bound by the latest initUi, so calling it before any ChapterTab view exists
     * throws a NullPointerException on the null list.
     */
    public static void setAdapter(ChapterAdapterListview bolumAdapter) {
        detail_chapter_list.setAdapter(bolumAdapter);
        detail_chapter_progress_layout.setVisibility(View.GONE);

    }

    /**
     * The position is the row in the list and is passed on unchanged.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onClickChapterList(position);
    }
}
