/*
 * Fills a manga's information tab from the presenter's active manga and opens its source when the
 * source text is tapped. initUi injects the views first, since every later step writes to them. It
 * then copies the description, source, category and publish date into text views, hands the name
 * to the presenter and lets the presenter load the cover into the image view. The active manga
 * must already be set on DetailActivity.presenter before the view is created.
 */
package velsatra.mangakafe.View.Detail.Tab;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velsatra.mangakafe.Model.Manga;
import velsatra.mangakafe.R;
import velsatra.mangakafe.View.Detail.DetailActivity;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

public class InfoTab extends Fragment {
    @InjectView(R.id.detail_info_photo)
    ImageView detail_info_photo;
    @InjectView(R.id.detail_info_publishdate)
    TextView detail_info_publishdate;
    @InjectView(R.id.detail_info_source)
    TextView detail_info_source;
    @InjectView(R.id.detail_info_category)
    TextView detail_info_category;
    @InjectView(R.id.detail_info_description)
    TextView detail_info_description;

    public InfoTab() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_detail_info, container, false);
        initUi(rootView);
        return rootView;
    }

    private void initUi(View rootView) {
        ButterKnife.inject(this,rootView);
        Manga item = DetailActivity.presenter.getActiveManga();
        // A null description leaves whatever text the layout already holds.
        if (item.Aciklama != null) {
            detail_info_description.setText(item.Aciklama);
        }
        detail_info_source.setText(item.Kaynak);

        // Parsable sources are clickable, so underline them
        if (DetailActivity.presenter.getActiveManga().Parsable == 1) {
            // OR-ing in the flag keeps the paint's other flags. The click handler is attached
            // either way; the underline only marks the text as clickable.
            detail_info_source.setPaintFlags(detail_info_source.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        if (item.Tur != null) {
            // Adds a space after each comma for display, so "Action,Drama" becomes "Action,
            // Drama"; a null Tur clears the field.
            detail_info_category.setText(item.Tur.replace(",", ", "));
        }
        else{
            detail_info_category.setText("");
        }
        // String.valueOf turns the field into text whatever its type.
        detail_info_publishdate.setText(String.valueOf(item.YayinTarihi));
        DetailActivity.presenter.setMangaName(item.Adi);
        DetailActivity.presenter.loadImage(detail_info_photo);
    }

    /**
     * Hands the tap to the presenter, which decides what opening the source does.
     */
    @OnClick(R.id.detail_info_source)
    public void clickSource(View v){
        DetailActivity.presenter.openSource();
    }

}
