/*
 * Binds the dashboard pager into DashBoardActivity after the base activity's own view bindings,
 * and clears that reference again on reset.
 */
package velsatra.mangakafe.View.DashBoard;

import android.view.View;

import velsatra.mangakafe.R;

import butterknife.ButterKnife;

public class DashBoardActivity$$ViewInjector<T extends velsatra.mangakafe.View.DashBoard.DashBoardActivity> extends velsatra.mangakafe.Base.BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent injector runs first, so the views declared in BaseActivity are bound before the
    // pager.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.dashboard_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.dashboard_pager, "field 'viewPager'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.viewPager = null;
  }
}
