/*
 * Screen for writing a comment with an optional spoiler part. It injects its views, creates a
 * CommentPresenter bound to itself and passes on the mangaId extra. Send hands both texts to the
 * presenter, which calls showRefresh and hideRefresh around the request and finishActivity on
 * success. While a send runs, the back and send buttons are disabled and the system back key is
 * refused with a toast, with the progress bar's visibility serving as the busy flag.
 */
package velsatra.mangakafe.View.Comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import velsatra.mangakafe.R;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

public class CommentActivity extends Activity implements CommentView {
    @InjectView(R.id.toolbar_icon_back)
    ImageButton toolbar_icon_back;
    @InjectView(R.id.toolbar_icon_send)
    Button toolbar_icon_send;
    @InjectView(R.id.comment_text_spoiler)
    EditText comment_text_spoiler;
    @InjectView(R.id.comment_text)
    EditText comment_text;
    @InjectView(R.id.toolbar_icon_refresh_action)
    ProgressBar toolbar_icon_refresh_action;

    private Activity mActivity;
    private CommentPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        mActivity = this;

        // Order matters: catchExtras sets the id on the presenter, so initPresenter must run
        // first, and injection precedes both so the views exist before the presenter can call
        // back.
        initUi();
        initPresenter();
        catchExtras();
    }

    private void catchExtras() {
        // Without the extra the presenter keeps its own default of -1; an extra stored under this
        // key but not as an int also reads as -1.
        if (getIntent().hasExtra("mangaId")) {
            presenter.setMangaId(getIntent().getIntExtra("mangaId", -1));
        }
    }

    private void initPresenter() {
        presenter = new CommentPresenter(this);
        presenter.attachView(this);
    }

    private void initUi() {
        ButterKnife.inject(this);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(mActivity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void changeViewType(boolean isGrid) {

    }

    @Override
    public void hideRefresh() {
        updateRefreshIcon(false);
        toolbar_icon_back.setEnabled(true);
        toolbar_icon_send.setEnabled(true);
    }

    @Override
    public void showRefresh() {
        toolbar_icon_send.setEnabled(false);
        toolbar_icon_back.setEnabled(false);
        updateRefreshIcon(true);
    }

    @Override
    public void onRefresh() {

    }

    @OnClick(R.id.toolbar_icon_back)
    public void onBack(View view) {
        mActivity.finish();
    }

    @OnClick(R.id.toolbar_icon_send)
    public void onSend(View view) {
        presenter.sendComment(comment_text.getText().toString(), comment_text_spoiler.getText().toString());
    }

    /**
     * Shows the bar at once but hides it only one second later, so for that second after
     * hideRefresh onBackPressed still refuses back even though the buttons are enabled again.
     */
    private void updateRefreshIcon(boolean action) {
        if (action) {
            toolbar_icon_refresh_action.setVisibility(View.VISIBLE);
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toolbar_icon_refresh_action.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }

    @Override
    public void finishActivity() {
        // Reports RESULT_OK with an empty intent to the screen that started this one, then closes.
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is allowed only when the progress bar is GONE; any other visibility counts as a
        // send in progress.
        if (toolbar_icon_refresh_action.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            showToast("Yorum gönderilirken lütfen bekleyiniz.");
        }
    }
}
