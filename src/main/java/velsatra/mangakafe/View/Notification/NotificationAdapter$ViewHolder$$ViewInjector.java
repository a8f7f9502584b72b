/*
 * Binds the subject and long-message TextViews of one notification row onto a ViewHolder. Lookups
 * use the row view passed as source, and reset clears both fields.
 */
package velsatra.mangakafe.View.Notification;

import android.view.View;
import android.widget.TextView;

import velsatra.mangakafe.R;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class NotificationAdapter$ViewHolder$$ViewInjector<T extends NotificationAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_listview_notification_subject, "field 'item_listview_notification_subject'");
    target.item_listview_notification_subject = finder.castView(view, R.id.item_listview_notification_subject, "field 'item_listview_notification_subject'");
    view = finder.findRequiredView(source, R.id.item_listview_notification_long_message, "field 'item_listview_notification_long_message'");
    target.item_listview_notification_long_message = finder.castView(view, R.id.item_listview_notification_long_message, "field 'item_listview_notification_long_message'");
  }

  /**
   * Clears both text fields so the holder no longer points at the row's views.
   */
  @Override public void reset(T target) {
    target.item_listview_notification_subject = null;
    target.item_listview_notification_long_message = null;
  }
}
