/*
 * Binds the filter screen's genre GridLayout and year Spinner, and sends taps on the toolbar's
 * right button and back icon to SeriesFilterActivity.onClick. Unlike the series injector, it has
 * no base class to call first; reset clears the two view fields.
 */
package velsatra.mangakafe.View.SeriesFilter;

import android.view.View;

import velsatra.mangakafe.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SeriesFilterActivity$$ViewInjector<T extends SeriesFilterActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.filter_gridlayout, "field 'filter_gridlayout'");
    target.filter_gridlayout = finder.castView(view, R.id.filter_gridlayout, "field 'filter_gridlayout'");
    view = finder.findRequiredView(source, R.id.filter_years, "field 'filter_years'");
    target.filter_years = finder.castView(view, R.id.filter_years, "field 'filter_years'");
    // Both buttons share one debounced path into onClick, which tells them apart by id.
    view = finder.findRequiredView(source, R.id.toolbar_right_button, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar_icon_back, "method 'onClick'");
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
    target.filter_gridlayout = null;
    target.filter_years = null;
  }
}
