/*
 * Binds the favorite screen's grid and list views to the activity's fields after the base class
 * binds its own views, and clears them again in reset. findRequiredView makes a missing id fail at
 * bind time, and castView checks the type of the view it found.
 */
package velsatra.mangakafe.View.Favorite;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import velsatra.mangakafe.Base.BaseActivity$$ViewInjector;
import velsatra.mangakafe.R;

import butterknife.ButterKnife;

public class FavoriteActivity$$ViewInjector<T extends FavoriteActivity>
    extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.main_gridview, "field 'main_gridview'");
    target.main_gridview = (GridView) finder.castView(view, R.id.main_gridview, "field 'main_gridview'");
    view = finder.findRequiredView(source, R.id.main_listview, "field 'main_listview'");
    target.main_listview = (ListView) finder.castView(view, R.id.main_listview, "field 'main_listview'");
  }

  /**
   * Nulls both view fields after the base reset, so the activity keeps no views once it is
   * unbound.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.main_gridview = null;
    target.main_listview = null;
  }
}
