/*
 * Binds CommentActivity's views and click handlers in ButterKnife's injector form. inject looks up
 * each required view by id in source, casts it into the matching target field and, for the back
 * and send buttons, attaches a debouncing click listener that calls onBack or onSend. reset nulls
 * the same five fields so the activity no longer holds the views.
 */
package velsatra.mangakafe.View.Comment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import velsatra.mangakafe.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class CommentActivity$$ViewInjector<T extends velsatra.mangakafe.View.Comment.CommentActivity> implements ButterKnife.Injector<T> {

    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when the id is absent, so every one of
        // these ids must be present in the injected layout.
        view = finder.findRequiredView(source, R.id.toolbar_icon_back, "field 'toolbar_icon_back' and method 'onBack'");
        target.toolbar_icon_back = finder.castView(view, R.id.toolbar_icon_back, "field 'toolbar_icon_back'");
        // The debouncing listener ignores extra clicks that arrive before the current one has been
        // handled on the main thread.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onBack(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.toolbar_icon_send, "field 'toolbar_icon_send' and method 'onSend'");
        target.toolbar_icon_send = finder.castView(view, R.id.toolbar_icon_send, "field 'toolbar_icon_send'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onSend(p0);
                    }
                });
        // The two text fields and the progress bar get no listener; only their references are
        // stored.
        view = finder.findRequiredView(source, R.id.comment_text_spoiler, "field 'comment_text_spoiler'");
        target.comment_text_spoiler = finder.castView(view, R.id.comment_text_spoiler, "field 'comment_text_spoiler'");
        view = finder.findRequiredView(source, R.id.comment_text, "field 'comment_text'");
        target.comment_text = finder.castView(view, R.id.comment_text, "field 'comment_text'");
        view = finder.findRequiredView(source, R.id.toolbar_icon_refresh_action, "field 'toolbar_icon_refresh_action'");
        target.toolbar_icon_refresh_action = finder.castView(view, R.id.toolbar_icon_refresh_action, "field 'toolbar_icon_refresh_action'");
    }

    @Override public void reset(T target) {
        target.toolbar_icon_back = null;
        target.toolbar_icon_send = null;
        target.comment_text_spoiler = null;
        target.comment_text = null;
        target.toolbar_icon_refresh_action = null;
    }
}
