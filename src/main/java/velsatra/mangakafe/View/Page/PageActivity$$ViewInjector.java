/*
 * Binds the page screen's footer title, toolbar name label, back button, refresh progress bar and
 * settings button from a view hierarchy onto the activity's fields, and clears them again. inject
 * resolves and assigns each view and attaches click handling to two buttons. Clicks on those two
 * buttons go to the activity's onClick, which tells them apart by view id. reset nulls every field
 * that inject assigned.
 */
package velsatra.mangakafe.View.Page;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import velsatra.mangakafe.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PageActivity$$ViewInjector<T extends PageActivity> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up in source by id and cast to the field's declared type; findRequiredView
   * throws when the id is absent, so a layout missing any of these five views fails here rather
   * than leaving a null field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page_footer_title, "field 'page_footer_title'");
    target.page_footer_title = finder.castView(view, R.id.page_footer_title, "field 'page_footer_title'");
    view = finder.findRequiredView(source, R.id.toolbar_page_name, "field 'toolbar_page_name'");
    target.toolbar_page_name = finder.castView(view, R.id.toolbar_page_name, "field 'toolbar_page_name'");
    view = finder.findRequiredView(source, R.id.toolbar_icon_back, "field 'toolbar_icon_back' and method 'onClick'");
    target.toolbar_icon_back = finder.castView(view, R.id.toolbar_icon_back, "field 'toolbar_icon_back'");
    // Back and settings share one debounced listener type; a rapid repeat click is dropped before
    // it reaches target.onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar_icon_refresh_action, "field 'toolbar_icon_refresh_action'");
    target.toolbar_icon_refresh_action = finder.castView(view, R.id.toolbar_icon_refresh_action, "field 'toolbar_icon_refresh_action'");
    view = finder.findRequiredView(source, R.id.toolbar_right_button_settings, "field 'toolbar_right_button_settings' and method 'onClick'");
    target.toolbar_right_button_settings = finder.castView(view, R.id.toolbar_right_button_settings, "field 'toolbar_right_button_settings'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0
          );
        }
      });
  }

  /**
   * Nulls exactly the five fields assigned in inject, so the target stops referencing these views.
   */
  @Override public void reset(T target) {
    target.page_footer_title = null;
    target.toolbar_page_name = null;
    target.toolbar_icon_back = null;
    target.toolbar_icon_refresh_action = null;
    target.toolbar_right_button_settings = null;
  }
}
