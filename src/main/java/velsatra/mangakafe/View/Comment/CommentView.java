/*
 * View contract for the comment screen, adding finishActivity to BaseView's callbacks.
 */
package velsatra.mangakafe.View.Comment;

import velsatra.mangakafe.Base.BaseView;

public interface CommentView extends BaseView {
    void finishActivity();
}
