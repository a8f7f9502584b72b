/*
 * Screen contract used by BaseActivity: toasts, refresh-indicator control, grid/list switching
 * (true means grid), and the swipe-to-refresh callback.
 */
package velsatra.mangakafe.Base;

import android.support.v4.widget.SwipeRefreshLayout;

public interface BaseView extends SwipeRefreshLayout.OnRefreshListener {
    void showToast(String text);

    void hideRefresh();

    void showRefresh();

    void changeViewType(boolean type);
}
