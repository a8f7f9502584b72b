/*
 * Binds InfoTab's five views from an inflated layout and makes the source text call
 * InfoTab.clickSource when tapped. Each field is found by id with findRequiredView, which fails
 * with an exception if the layout lacks it, and is then cast to the field's type with castView.
 * The single view variable is reused for every lookup, so the click listener must be set right
 * after the source lookup, before view is reassigned. reset nulls all five fields.
 */
package velsatra.mangakafe.View.Detail.Tab;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import velsatra.mangakafe.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class InfoTab$$ViewInjector<T extends InfoTab> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detail_info_photo, "field 'detail_info_photo'");
    target.detail_info_photo = finder.castView(view, R.id.detail_info_photo, "field 'detail_info_photo'");
    view = finder.findRequiredView(source, R.id.detail_info_publishdate, "field 'detail_info_publishdate'");
    target.detail_info_publishdate = finder.castView(view, R.id.detail_info_publishdate, "field 'detail_info_publishdate'");
    view = finder.findRequiredView(source, R.id.detail_info_source, "field 'detail_info_source' and method 'clickSource'");
    target.detail_info_source = finder.castView(view, R.id.detail_info_source, "field 'detail_info_source'");
    // Debounced, so quick repeated taps on the source text call clickSource once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickSource(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.detail_info_category, "field 'detail_info_category'");
    target.detail_info_category = finder.castView(view, R.id.detail_info_category, "field 'detail_info_category'");
    view = finder.findRequiredView(source, R.id.detail_info_description, "field 'detail_info_description'");
    target.detail_info_description = finder.castView(view, R.id.detail_info_description, "field 'detail_info_description'");
  }

  /**
   * Drops every view reference, so the fragment holds no views after reset.
   */
  @Override public void reset(T target) {
    target.detail_info_photo = null;
    target.detail_info_publishdate = null;
    target.detail_info_source = null;
    target.detail_info_category = null;
    target.detail_info_description = null;
  }
}
