/*
 * Binds the notification screen's list, swipe-refresh layout and back button onto the matching
 * fields of a NotificationActivity, and sends clicks on the back button to its onBackClick. The
 * finder looks each id up in the source and casts it to the field's type. reset clears the same
 * three fields.
 */
package velsatra.mangakafe.View.Notification;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import velsatra.mangakafe.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

// Generated code from Butter Knife. Do not modify!
public class NotificationActivity$$ViewInjector<T extends NotificationActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notification_list, "field 'notification_list'");
    target.notification_list = finder.castView(view, R.id.notification_list, "field 'notification_list'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'");
    target.swipe_refresh_layout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'");
    // The description names both the field and the click method because this one lookup serves the
    // field assignment and the listener below.
    view = finder.findRequiredView(source, R.id.toolbar_icon_back, "field 'toolbar_icon_back' and method 'onBackClick'");
    target.toolbar_icon_back = finder.castView(view, R.id.toolbar_icon_back, "field 'toolbar_icon_back'");
    // The listener goes on the view just found, so onBackClick always receives the back button
    // itself as its argument.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBackClick(p0);
        }
      });
  }

  /**
   * Only the fields are nulled. The click listener stays attached to the button view.
   */
  @Override public void reset(T target) {
    target.notification_list = null;
    target.swipe_refresh_layout = null;
    target.toolbar_icon_back = null;
  }
}
