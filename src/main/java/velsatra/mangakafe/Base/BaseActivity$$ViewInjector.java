/*
 * Binds BaseActivity's toolbar left button to drawerClick: inject finds the required view and
 * attaches a debouncing click listener that passes the clicked view on, while reset has nothing to
 * undo.
 */
package velsatra.mangakafe.Base;

import android.view.View;

import velsatra.mangakafe.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class BaseActivity$$ViewInjector<T extends velsatra.mangakafe.Base.BaseActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout lacks toolbar_left_button; the text names the
    // binding in that error.
    view = finder.findRequiredView(source, R.id.toolbar_left_button, "method 'drawerClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.drawerClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
  }
}
