/*
 * Binds the activity's viewPager field to the pager id after the base class binds its shared
 * views, and sets it back to null in reset. A missing view makes binding fail.
 */
package velsatra.mangakafe.View.LastAdded;

import android.support.v4.view.ViewPager;
import android.view.View;

import velsatra.mangakafe.Base.BaseActivity$$ViewInjector;
import velsatra.mangakafe.R;

import butterknife.ButterKnife;

public class LastAddedActivity$$ViewInjector<T extends LastAddedActivity>
    extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.lastadded_pager, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.lastadded_pager, "field 'viewPager'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.viewPager = null;
  }
}
