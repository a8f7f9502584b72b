/*
 * Binds the seven views of one comment row into a CommentAdapter.ViewHolder and clears them again
 * on reset. inject looks up each id in the source view as a required view, then casts it to the
 * field's declared type. The text passed with each call names the field for the error raised when
 * the view is absent. reset sets every field back to null so the holder no longer refers to the
 * row.
 */
package velsatra.mangakafe.View.Detail;

import android.view.View;

import velsatra.mangakafe.R;

import butterknife.ButterKnife;

public class CommentAdapter$ViewHolder$$ViewInjector<T extends velsatra.mangakafe.View.Detail.CommentAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * The holder has no bound parent, so there is no super call; all seven bindings happen here.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The one local view holds each found view only until it is cast and stored in its field.
    view = finder.findRequiredView(source, R.id.item_listview_comment_username, "field 'item_listview_comment_username'");
    target.item_listview_comment_username = finder.castView(view, R.id.item_listview_comment_username, "field 'item_listview_comment_username'");
    view = finder.findRequiredView(source, R.id.item_listview_comment_crtdate, "field 'item_listview_comment_crtdate'");
    target.item_listview_comment_crtdate = finder.castView(view, R.id.item_listview_comment_crtdate, "field 'item_listview_comment_crtdate'");
    view = finder.findRequiredView(source, R.id.item_listview_comment_profile, "field 'item_listview_comment_profile'");
    target.item_listview_comment_profile = finder.castView(view, R.id.item_listview_comment_profile, "field 'item_listview_comment_profile'");
    view = finder.findRequiredView(source, R.id.item_listview_comment_text, "field 'item_listview_comment_text'");
    target.item_listview_comment_text = finder.castView(view, R.id.item_listview_comment_text, "field 'item_listview_comment_text'");
    view = finder.findRequiredView(source, R.id.item_listview_comment_spoiler_text, "field 'item_listview_comment_spoiler_text'");
    target.item_listview_comment_spoiler_text = finder.castView(view, R.id.item_listview_comment_spoiler_text, "field 'item_listview_comment_spoiler_text'");
    view = finder.findRequiredView(source, R.id.item_listview_comment_spoiler_button, "field 'item_listview_comment_spoiler_button'");
    target.item_listview_comment_spoiler_button = finder.castView(view, R.id.item_listview_comment_spoiler_button, "field 'item_listview_comment_spoiler_button'");
    view = finder.findRequiredView(source, R.id.item_listview_comment_spoiler_area, "field 'item_listview_comment_spoiler_area'");
    target.item_listview_comment_spoiler_area = finder.castView(view, R.id.item_listview_comment_spoiler_area, "field 'item_listview_comment_spoiler_area'");
  }

  /**
   * Each field cleared here matches one binding in inject; a view added to the holder needs a line
   * in both methods.
   */
  @Override public void reset(T target) {
    target.item_listview_comment_username = null;
    target.item_listview_comment_crtdate = null;
    target.item_listview_comment_profile = null;
    target.item_listview_comment_text = null;
    target.item_listview_comment_spoiler_text = null;
    target.item_listview_comment_spoiler_button = null;
    target.item_listview_comment_spoiler_area = null;
  }
}
