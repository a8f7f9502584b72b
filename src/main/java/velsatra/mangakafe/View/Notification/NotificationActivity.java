/*
 * Shows the stored or fetched notifications in a pull-to-refresh list. onCreate binds the views,
 * creates a presenter and asks it to load, and the presenter answers through showRefresh,
 * hideRefresh and setNotifications. A non-empty long-message extra in the launching intent is
 * shown as a permanent message, after which the app's status-bar notifications are cleared.
 * Swipe-to-refresh is enabled only while the list sits at its very top, and each refresh asks the
 * presenter to load again.
 */
package velsatra.mangakafe.View.Notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

import velsatra.mangakafe.Model.Notification;
import velsatra.mangakafe.R;
import velsatra.mangakafe.Utils.UtilsGeneral;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.List;

public class NotificationActivity extends Activity implements NotificationView
{
    private Activity mActivity;
    private NotificationPresenter presenter;

    @InjectView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipe_refresh_layout;

    @InjectView(R.id.toolbar_icon_back)
    ImageButton toolbar_icon_back;

    @InjectView(R.id.notification_list)
    ListView notification_list;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        mActivity = this;
        // initUi must run before initPresenter. The presenter immediately calls showRefresh, which
        // needs swipe_refresh_layout already bound.
        initUi();
        initPresenter();
        catchExtras();
    }

    private void catchExtras()
    {
        // Both checks must pass: a missing extra or an empty string shows nothing and leaves
        // existing notifications in place.
        if(getIntent().hasExtra("notification_long_message") && !getIntent().getStringExtra("notification_long_message").isEmpty()) {
            UtilsGeneral.showPermanentMessage(mActivity, getIntent().getStringExtra("notification_long_message"));

            NotificationManager nMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears every notification this app has posted, not just the one that opened the
            // screen.
            nMgr.cancelAll();
        }
    }

    private void initUi()
    {
        ButterKnife.inject(this);
        swipe_refresh_layout.setOnRefreshListener(this);
        notification_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The top of the first visible child is its offset from the list's top edge. An
                // empty or missing list counts as 0 so refresh stays possible.
                int topRowVerticalPosition = (view == null || view.getChildCount()==0) ? 0 : view.getChildAt(0).getTop();
                // Example: with firstVisibleItem 0 and a first row scrolled up so its top is -12,
                // refresh is disabled. The row must be fully back at top 0 before a pull refreshes
                // rather than scrolls.
                swipe_refresh_layout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });
    }

    private void initPresenter() {
        presenter = new NotificationPresenter(this);
        presenter.attachView(this);
        showRefresh();
        presenter.loadNotifications();
    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void hideRefresh() {
        swipe_refresh_layout.setRefreshing(false);
    }

    @Override
    public void showRefresh() {
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void changeViewType(boolean isLinearView) {

    }

    @Override
    public void onRefresh() {
        presenter.loadNotifications();
    }

    @Override
    public void setNotifications(List<Notification> list) {
        // Each load builds a fresh adapter. The adapter copies the list, so later changes to the
        // list passed in are not shown.
        NotificationAdapter adapter = new NotificationAdapter(mActivity, list);
        notification_list.setAdapter(adapter);
        // The spinner stops only after a list arrives. Error paths rely on the presenter calling
        // hideRefresh itself.
        hideRefresh();
    }

    @OnClick(R.id.toolbar_icon_back)
    public void onBackClick(View view) {
        mActivity.finish();
    }
}
