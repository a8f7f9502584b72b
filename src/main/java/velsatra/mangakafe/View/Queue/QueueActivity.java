/*
 * Shows the download queue screen and forwards its lifecycle events to a QueuePresenter. On
 * creation it builds the presenter, inflates the drawer layout, shows the empty-state panel,
 * starts the refresh spinner and loads the queue at once. The presenter then calls setQueue
 * whenever it loads the queue, which switches between the empty panel and the list and refills the
 * adapter. While the screen is resumed, the presenter's timer keeps reloading the queue. The clear
 * button asks for confirmation before stopping the download services, deleting the queue and
 * restarting the services.
 */
package velsatra.mangakafe.View.Queue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import velsatra.mangakafe.Base.BaseActivity;
import velsatra.mangakafe.Model.DownloadWait;
import velsatra.mangakafe.R;
import velsatra.mangakafe.View.QueueAdapter;

import butterknife.InjectView;
import butterknife.OnClick;

import java.util.List;

public class QueueActivity extends BaseActivity implements QueueView {
    /**
     * These fields are filled by the generated injector, so they must stay non-private.
     */
    @InjectView(R.id.main_listview) protected ListView main_listview;
    @InjectView(R.id.queue_layout_info) protected LinearLayout queue_layout_info;
    @InjectView(R.id.queue_layout) protected LinearLayout queue_layout;
    @InjectView(R.id.queue_layout_list) protected LinearLayout queue_layout_list;
    @InjectView(R.id.toolbar_icon_clear) protected ImageButton toolbar_icon_clear;

    private QueuePresenter presenter;
    private QueueAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initPresenter();

        // initUI reads the bound views, so it has to run after this call inflates the layout.
        super.onCreateDrawer(R.layout.activity_queue,this,this);

        initUI();

        // The spinner starts before the load, and setQueue hides it once the list is shown.
        showRefresh();
        presenter.loadQueue();
    }
    private void initUI(){
        queue_layout_info.setVisibility(View.VISIBLE);
        queue_layout_list.setVisibility(View.GONE);
        toolbar_title.setText("Kuyrukta işlem yok");

        main_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {}

            @Override
            public void onScroll(
                    AbsListView listView,
                    int firstVisibleItem,
                    int visibleItemCount,
                    int totalItemCount) {

                // The top edge of the first visible row, or 0 when the list has no children.
                int topRowVerticalPosition =
                        (listView == null || listView.getChildCount() == 0) ?
                                0 : listView.getChildAt(0).getTop();

                // Pull-to-refresh stays on only when the list is at its very top. For example,
                // first item 0 with top 0 enables it, while the same item scrolled up to top -10
                // disables it.
                swipe_refresh_layout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });
    }
    private void initPresenter(){
        presenter = new QueuePresenter(QueueActivity.this);
        presenter.attachView(this);
    }
    @Override
    protected void onDestroy() {
        // The presenter is notified before the activity itself is torn down.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showToast(String message) {
        showToastBase(message);
    }

    @Override
    public void hideRefresh() {
        hideRefreshBase();
    }

    @Override
    public void showRefresh() {
        showRefreshBase();
    }

    @Override
    public void changeViewType(boolean type) {

    }

    @Override
    public void onRefresh() {
        // A swipe-to-refresh gesture reloads the queue, and setQueue then stops the spinner.
        presenter.loadQueue();
    }

    @Override
    public void onPause() {
        // Stops the presenter's reload timer before the activity pauses, so no reloads run while
        // the screen is hidden.
        presenter.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a new reload timer each time the screen comes back.
        presenter.onResume();
    }

    @Override
    public void setQueue(List<DownloadWait> waitList) {
        if(waitList.size() > 0){
            // The panels are swapped only when the empty-state panel is still showing, which means
            // only on the first non-empty load after an empty one.
            if(queue_layout_info.getVisibility() == View.VISIBLE){
                queue_layout_info.setVisibility(View.GONE);
                queue_layout_list.setVisibility(View.VISIBLE);

                queue_layout.setBackgroundColor(getResources().getColor(R.color.generalWhite));
            }
            // The title shows the number of waiting items, for example 3 for a list of three.
            toolbar_title.setText("Kuyrukta bekleyen: " + String.valueOf(waitList.size()));

        }else{
            // An empty list puts the screen back into its empty state.
            initUI();
            toolbar_title.setText("Kuyrukta işlem yok");
        }
        // The adapter is built on the first call; later calls, such as each timer refresh, refill
        // it, so the list keeps its scroll position.
        if (adapter == null) {
            adapter = new QueueAdapter(mActivity, waitList);
            main_listview.setAdapter(adapter);
        } else
            adapter.setList(waitList);
        // Ends the spinner, whether it came from onCreate or from a swipe.
        hideRefresh();
    }

    @OnClick(R.id.toolbar_icon_clear)
    public void clearClick(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("Kuyruğu temizlemek istediğinize emin misiniz?");
        // The dialog can't be dismissed by tapping outside it, so the user has to choose yes or
        // no.
        builder.setCancelable(false);

        builder.setPositiveButton(
                mActivity.getResources().getText(R.string.general_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The services are stopped before the files and rows are deleted. They are
                        // restarted only for sources that still have waiting rows, so after a full
                        // delete normally none start.
                        presenter.servicesStatus(false);
                        presenter.deleteQueue();
                        presenter.servicesStatus(true);

                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(
                mActivity.getResources().getText(R.string.general_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
