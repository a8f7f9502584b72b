/*
 * Binds CommentTab's comment button from an inflated view and routes its clicks to
 * CommentTab.onClick. inject runs from ButterKnife.inject, and reset clears the field again.
 */
package velsatra.mangakafe.View.Detail.Tab;

import android.view.View;
import android.widget.Button;

import velsatra.mangakafe.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class CommentTab$$ViewInjector<T extends CommentTab> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string goes into the exception raised when the id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.detail_comment_button, "field 'detail_comment_button' and method 'onClick'");
    target.detail_comment_button = finder.castView(view, R.id.detail_comment_button, "field 'detail_comment_button'");
    // The debouncing listener drops further clicks until its posted re-enable runs, so a fast
    // double tap triggers onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void reset(T target) {
    target.detail_comment_button = null;
  }
}
