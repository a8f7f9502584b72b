/*
 * Binds SeriesActivity's grid and list views and routes taps on the filter-panel, list-view and
 * grid-view toolbar icons to its onClick method, after the base injector has bound the inherited
 * views. reset runs the base reset and then clears the two view fields.
 */
package velsatra.mangakafe.View.Series;

import android.view.View;

import velsatra.mangakafe.Base.BaseActivity$$ViewInjector;
import velsatra.mangakafe.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SeriesActivity$$ViewInjector<T extends SeriesActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // The base bindings run first, so inherited fields are set before the series-specific ones
    // below.
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails if the layout lacks this id; the description string names the field
    // in that failure message.
    view = finder.findRequiredView(source, R.id.main_gridview, "field 'main_gridview'");
    target.main_gridview = finder.castView(view, R.id.main_gridview, "field 'main_gridview'");
    view = finder.findRequiredView(source, R.id.main_listview, "field 'main_listview'");
    target.main_listview = finder.castView(view, R.id.main_listview, "field 'main_listview'");
    view = finder.findRequiredView(source, R.id.toolbar_icon_filter_panel, "method 'onClick'");
    // DebouncingOnClickListener passes a click on to doClick. All three icons forward to the same
    // target.onClick, which tells them apart by view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar_icon_listview, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar_icon_gridview, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.main_gridview = null;
    target.main_listview = null;
  }
}
