/*
 * Binds each view of the detail screen's layout to the matching field of a DetailActivity and
 * routes that view's clicks or check changes back into the activity. inject looks up every id in
 * source, casts the view to the field's type, stores it on target and, for interactive views,
 * attaches a listener that calls target.onClick or target.onCheckedChanged. reset clears the same
 * thirteen fields, so no field holds a view afterwards. inject has to run after the layout is set,
 * because each lookup searches the views that are already inflated.
 */
package velsatra.mangakafe.View.Detail;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import velsatra.mangakafe.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Generic over T so that the same binder also serves subclasses of DetailActivity; it writes only
 * package-visible fields that DetailActivity declares.
 */
public class DetailActivity$$ViewInjector<T extends DetailActivity> implements ButterKnife.Injector<T> {
  /**
   * Each view is fetched with findRequiredView, so an id missing from the layout stops injection
   * with an error that quotes the description string, instead of leaving a null field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only labels error messages; castView reuses it when the found view
    // does not match the field's type.
    view = finder.findRequiredView(source, R.id.detail_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.detail_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.detail_title, "field 'detail_title'");
    target.detail_title = finder.castView(view, R.id.detail_title, "field 'detail_title'");
    // A single lookup feeds both the field and the click listener, which is why this description
    // names the field and the method.
    view = finder.findRequiredView(source, R.id.toolbar_icon_back, "field 'toolbar_icon_back' and method 'onClick'");
    target.toolbar_icon_back = finder.castView(view, R.id.toolbar_icon_back, "field 'toolbar_icon_back'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a double tap calls onClick only once; the same pattern repeats for every
    // clickable button below.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          // Every button shares the single onClick handler on the activity, which tells the
          // buttons apart by view id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar_icon_cancel, "field 'toolbar_icon_cancel' and method 'onClick'");
    target.toolbar_icon_cancel = finder.castView(view, R.id.toolbar_icon_cancel, "field 'toolbar_icon_cancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.detail_favorite, "field 'detail_favorite' and method 'onClick'");
    target.detail_favorite = finder.castView(view, R.id.detail_favorite, "field 'detail_favorite'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.detail_order, "field 'detail_order' and method 'onClick'");
    target.detail_order = finder.castView(view, R.id.detail_order, "field 'detail_order'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.detail_select, "field 'detail_select' and method 'onClick'");
    target.detail_select = finder.castView(view, R.id.detail_select, "field 'detail_select'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The select-all view is wired through a check-change listener instead of a click listener, so
    // it needs a CompoundButton cast.
    view = finder.findRequiredView(source, R.id.detail_select_all, "field 'detail_select_all' and method 'onCheckedChanged'");
    target.detail_select_all = finder.castView(view, R.id.detail_select_all, "field 'detail_select_all'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          // Fires on each change of checked state, including changes made in code, and passes the
          // new state on to the activity.
          target.onCheckedChanged(p0, p1);
        }
      });
    // The selection text and the two footer layouts below get a field but no listener.
    view = finder.findRequiredView(source, R.id.detail_select_text, "field 'detail_select_text'");
    target.detail_select_text = finder.castView(view, R.id.detail_select_text, "field 'detail_select_text'");
    view = finder.findRequiredView(source, R.id.detail_select_download, "field 'detail_select_download' and method 'onClick'");
    target.detail_select_download = finder.castView(view, R.id.detail_select_download, "field 'detail_select_download'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.detail_select_delete, "field 'detail_select_delete' and method 'onClick'");
    target.detail_select_delete = finder.castView(view, R.id.detail_select_delete, "field 'detail_select_delete'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.detail_footer_1, "field 'detail_footer_1'");
    target.detail_footer_1 = finder.castView(view, R.id.detail_footer_1, "field 'detail_footer_1'");
    view = finder.findRequiredView(source, R.id.detail_footer_2, "field 'detail_footer_2'");
    target.detail_footer_2 = finder.castView(view, R.id.detail_footer_2, "field 'detail_footer_2'");
  }

  /**
   * Sets every field filled by inject back to null, in the same order; listeners already attached
   * to the views are left in place.
   */
  @Override public void reset(T target) {
    target.viewPager = null;
    target.detail_title = null;
    target.toolbar_icon_back = null;
    target.toolbar_icon_cancel = null;
    target.detail_favorite = null;
    target.detail_order = null;
    target.detail_select = null;
    target.detail_select_all = null;
    target.detail_select_text = null;
    target.detail_select_download = null;
    target.detail_select_delete = null;
    target.detail_footer_1 = null;
    target.detail_footer_2 = null;
  }
}
