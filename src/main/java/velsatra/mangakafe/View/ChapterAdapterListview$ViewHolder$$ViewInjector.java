/*
 * Binds the six row views of a ChapterAdapterListview.ViewHolder for ButterKnife: the chapter
 * name, two detail texts, the download count, the view count and the selection checkbox. inject
 * finds each required view by id in the source and casts it to the type of the field it fills.
 * reset sets all six fields back to null so the holder no longer refers to the row.
 */
package velsatra.mangakafe.View;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import velsatra.mangakafe.R;

import butterknife.ButterKnife;

public class ChapterAdapterListview$ViewHolder$$ViewInjector<T extends ChapterAdapterListview.ViewHolder> implements ButterKnife.Injector<T> {
   @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.listview_row_chapter_name, "field 'name'");
      target.name = finder.castView(view, R.id.listview_row_chapter_name, "field 'name'");
      view = finder.findRequiredView(source, R.id.listview_row_chapter_detail1, "field 'detail'");
      target.detail = finder.castView(view, R.id.listview_row_chapter_detail1, "field 'detail'");
      view = finder.findRequiredView(source, R.id.listview_row_chapter_detail2, "field 'detail2'");
      target.detail2 = finder.castView(view, R.id.listview_row_chapter_detail2, "field 'detail2'");
      view = finder.findRequiredView(source, R.id.listview_row_chapter_downloadcount, "field 'downloadcount'");
      target.downloadcount = finder.castView(view, R.id.listview_row_chapter_downloadcount, "field 'downloadcount'");
      view = finder.findRequiredView(source, R.id.listview_row_chapter_viewcount, "field 'viewcount'");
      target.viewcount = finder.castView(view, R.id.listview_row_chapter_viewcount, "field 'viewcount'");
      // castView returns the view as the field's own type, so the selection field receives a
      // CheckBox here.
      view = finder.findRequiredView(source, R.id.listview_row_chapter_select, "field 'selected'");
      target.selected = finder.castView(view, R.id.listview_row_chapter_select, "field 'selected'");
   }

   @Override public void reset(T target) {
      target.name = null;
      target.detail = null;
      target.detail2 = null;
      target.downloadcount = null;
      target.viewcount = null;
      target.selected = null;
   }
}
