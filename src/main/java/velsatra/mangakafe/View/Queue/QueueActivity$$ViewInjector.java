/*
 * Generated ButterKnife binder for the queue screen. It looks up the screen's list, the three
 * panels and the clear button by id and stores them in the activity's fields, then sends the clear
 * button's clicks to clearClick. reset undoes the field binding.
 */
package velsatra.mangakafe.View.Queue;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import velsatra.mangakafe.Base.BaseActivity$$ViewInjector;
import velsatra.mangakafe.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class QueueActivity$$ViewInjector<T extends QueueActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Binds the base activity's views first, so the base fields are set before this screen's
    // fields.
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails with an exception naming the field when the layout has no view with
    // this id.
    view = finder.findRequiredView(source, R.id.main_listview, "field 'main_listview'");
    target.main_listview = finder.castView(view, R.id.main_listview, "field 'main_listview'");
    view = finder.findRequiredView(source, R.id.queue_layout, "field 'queue_layout'");
    target.queue_layout = finder.castView(view, R.id.queue_layout, "field 'queue_layout'");
    view = finder.findRequiredView(source, R.id.queue_layout_info, "field 'queue_layout_info'");
    target.queue_layout_info = finder.castView(view, R.id.queue_layout_info, "field 'queue_layout_info'");
    view = finder.findRequiredView(source, R.id.queue_layout_list, "field 'queue_layout_list'");
    target.queue_layout_list = finder.castView(view, R.id.queue_layout_list, "field 'queue_layout_list'");
    // The clear button is bound twice: once as a field and once as the source of clicks that call
    // clearClick.
    view = finder.findRequiredView(source, R.id.toolbar_icon_clear, "field 'toolbar_icon_clear' and method 'clearClick'");
    target.toolbar_icon_clear = finder.castView(view, R.id.toolbar_icon_clear, "field 'toolbar_icon_clear'");
    // The debouncing listener ignores further clicks until the first one has been handled, so a
    // quick double tap opens only one confirmation dialog.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.clearClick(p0);
        }
      });
  }

  /**
   * Clears every field set in inject so the activity no longer holds the views after unbinding.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.main_listview = null;
    target.queue_layout = null;
    target.queue_layout_info = null;
    target.queue_layout_list = null;
    target.toolbar_icon_clear = null;
  }
}
