/*
 * Shared base for screens inside a navigation drawer: a subclass calls onCreateDrawer with its
 * layout, its BaseView and itself, which inflates that layout into the common frame, binds the
 * toolbar and drawer-header views, fills the header and draws the notification badge. Picking a
 * drawer item starts the matching activity and usually finishes the current one. The toolbar
 * grid/list toggles are passed to the active BaseView. The static mActivity, nav_notification and
 * badge are shared by all instances, so they refer to the screen that last ran onCreateDrawer. The
 * notification receiver is registered only between onResume and onPause.
 */
package velsatra.mangakafe.Base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import velsatra.mangakafe.Const.Action;
import velsatra.mangakafe.GeneralClass;
import velsatra.mangakafe.Helper.AdNetworkHelper.AdColonyHelper;
import velsatra.mangakafe.Helper.Volley.JsonRest;
import velsatra.mangakafe.Model.Notification;
import velsatra.mangakafe.Model.ResponseBasic;
import velsatra.mangakafe.R;
import velsatra.mangakafe.Utils.Components.RoundedImageView;
import velsatra.mangakafe.Utils.UtilsDate;
import velsatra.mangakafe.Utils.UtilsGeneral;
import velsatra.mangakafe.Utils.UtilsImage;
import velsatra.mangakafe.View.Chat.ChatActivity;
import velsatra.mangakafe.View.DashBoard.DashBoardActivity;
import velsatra.mangakafe.View.Downloaded.DownloadedActivity;
import velsatra.mangakafe.View.Favorite.FavoriteActivity;
import velsatra.mangakafe.View.LastAdded.LastAddedActivity;
import velsatra.mangakafe.View.Login.LoginActivity;
import velsatra.mangakafe.View.Notification.NotificationActivity;
import velsatra.mangakafe.View.Queue.QueueActivity;
import velsatra.mangakafe.View.Series.SeriesActivity;
import velsatra.mangakafe.View.Settings.SettingsActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Static so the static checkNotification can reach it; holds the header button of the screen
     * that last ran initUti, which is what the badge is attached to.
     */
    private static ImageButton nav_notification;
    /**
     * Set from onCreateDrawer and shared across all instances; it is the context for navigation,
     * toasts, keyboard hiding and the badge.
     */
    protected static Activity mActivity;
    protected DrawerLayout drawerLayout;
    protected FrameLayout content;
    /**
     * Assigned only when onCreateDrawer gets a non-null BaseView; onClick passes grid/list toggles
     * to it.
     */
    protected BaseView activeView;
    private NavigationView navigationView;
    protected Toolbar toolbar;
    protected ImageButton toolbar_icon_refresh, toolbar_icon_filter_panel, toolbar_icon_listview, toolbar_icon_gridview,
            toolbar_icon_clear;
    protected TextView toolbar_title;
    protected EditText toolbar_search;
    protected SwipeRefreshLayout swipe_refresh_layout;
    protected ProgressBar toolbar_icon_refresh_action;

    /**
     * Compared with the selected drawer item id; stays 0 unless onCreateDrawer gets a positive
     * layout id.
     */
    private int activeScreenId;
    /**
     * true means grid, false means list; flipped by the toolbar toggles and passed to
     * changeViewType.
     */
    protected boolean gridView = true;
    /**
     * Set by the first back press while the drawer is closed and cleared 2000 ms later; a second
     * press while it is set exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    private RoundedImageView nav_userimage;
    private TextView nav_username, nav_usermail;
    /**
     * Subclasses must call this before touching any view field, because every toolbar and header
     * field is null until initUti runs. The base layout must be set first so content_frame exists
     * for inflation, and initUti must come before getProfileInfo, setAppVersiyon and
     * checkNotification, which all write to header views.
     */
    protected void onCreateDrawer(int layoutResID, BaseView baseView, Activity activity) {
        setContentView(R.layout.activity_base);
        if (baseView != null)
            this.activeView = baseView;
        this.mActivity = activity;

        // Created here so that onPause and onResume can forward lifecycle calls to the ad helper.
        adColonyHelper = new AdColonyHelper(activity, null);

        if (layoutResID > 0) {
            this.activeScreenId = layoutResID;
        }
        content = (FrameLayout) findViewById(R.id.content_frame);
        getLayoutInflater().inflate(layoutResID, content, true); //Set your views into the FrameLayout

        ButterKnife.setDebug(true);
        // Runs after the screen layout is inflated, so the toolbar_left_button click is bound to
        // drawerClick.
        ButterKnife.inject(this);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        initUti(layoutResID);

        getProfileInfo();

        setAppVersiyon();

        // Only builds the receiver and filter; they are registered and unregistered in onResume
        // and onPause.
        registerReceivers();

        checkNotification();
    }
    private void setAppVersiyon(){
        // The header's mail text view is reused to show the app version.
        nav_usermail.setText("Versiyon:"+UtilsGeneral.getAppVersionName(mActivity.getApplicationContext()));
    }
    private NotificationReceiver notificationReceiver;
    IntentFilter intentFilter;
    private void registerReceivers(){
        intentFilter = new IntentFilter(Action.Notification_noshow);
        notificationReceiver = new NotificationReceiver();
    }
    /**
     * Static, so it holds no activity reference; it refreshes the badge through the static
     * checkNotification, which uses the shared mActivity and nav_notification.
     */
    public static class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkNotification();
        }
    }

    /**
     * Looks up the toolbar and header views, hides the optional toolbar controls and clears the
     * title and search text, then shows only what the given layout needs. For example,
     * activity_series gets the filter button and search box, and activity_queue swaps the
     * list/grid toggles for the clear button and title. The list/grid toggles are not reset here,
     * so other layouts keep them as the layout defines them.
     */
    private void initUti(int layoutResID) {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_icon_refresh = (ImageButton) findViewById(R.id.toolbar_icon_refresh);
        toolbar_icon_listview = (ImageButton) findViewById(R.id.toolbar_icon_listview);
        toolbar_icon_gridview = (ImageButton) findViewById(R.id.toolbar_icon_gridview);
        toolbar_icon_filter_panel = (ImageButton) findViewById(R.id.toolbar_icon_filter_panel);
        toolbar_icon_clear = (ImageButton) findViewById(R.id.toolbar_icon_clear);
        toolbar_icon_refresh_action = (ProgressBar) findViewById(R.id.toolbar_icon_refresh_action);
        toolbar_search = (EditText) findViewById(R.id.toolbar_search);
        toolbar_title= (TextView) findViewById(R.id.toolbar_title);
        swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        // The drawer header is the first header view of the NavigationView.
        nav_userimage = (RoundedImageView) navigationView.getHeaderView(0).findViewById(R.id.nav_userimage);
        nav_username = (TextView) navigationView.getHeaderView(0).findViewById(R.id.nav_username);
        nav_usermail = (TextView) navigationView.getHeaderView(0).findViewById(R.id.nav_usermail);

        nav_notification = (ImageButton) navigationView.getHeaderView(0).findViewById(R.id.nav_notification);

        toolbar_icon_filter_panel.setVisibility(View.GONE);
        toolbar_icon_clear.setVisibility(View.GONE);
        toolbar_icon_refresh.setVisibility(View.GONE);
        toolbar_icon_refresh_action.setVisibility(View.GONE);
        toolbar_title.setVisibility(View.GONE);
        toolbar_title.setText("");
        toolbar_search.setVisibility(View.GONE);
        toolbar_search.setText("");

        // These three clicks go to this class's onClick, which switches on the view id.
        nav_notification.setOnClickListener(this);

        toolbar_icon_listview.setOnClickListener(this);
        toolbar_icon_gridview.setOnClickListener(this);

        switch (layoutResID) {
            case R.layout.activity_lastadded:
                toolbar_title.setVisibility(View.VISIBLE);
                break;
            case R.layout.activity_series:
                toolbar_icon_filter_panel.setVisibility(View.VISIBLE);
                toolbar_search.setVisibility(View.VISIBLE);
                break;
            case R.layout.activity_queue:
                toolbar_icon_listview.setVisibility(View.GONE);
                toolbar_icon_gridview.setVisibility(View.GONE);
                toolbar_icon_clear.setVisibility(View.VISIBLE);
                toolbar_title.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // When the id equals activeScreenId, nothing is launched and the drawer only closes.
        if (id != activeScreenId) {
            switch (id) {
                case R.id.nav_lastAdded:
                    mActivity.startActivity(new Intent(this, LastAddedActivity.class));
                    break;
                case R.id.nav_dashboard:
                    mActivity.startActivity(new Intent(this, DashBoardActivity.class));
                    break;
                case R.id.nav_series:
                    mActivity.startActivity(new Intent(this, SeriesActivity.class));
                    break;
                case R.id.nav_favorite:
                    mActivity.startActivity(new Intent(this, FavoriteActivity.class));
                    break;
                case R.id.nav_donation:
                    onClickNavDonation();
                    break;
                case R.id.nav_chat:
                    mActivity.startActivity(new Intent(this, ChatActivity.class));
                    break;
                case R.id.nav_request:
                    onClickRequest();
                    break;
                case R.id.nav_downloaded:
                    mActivity.startActivity(new Intent(this, DownloadedActivity.class));
                    break;
                case R.id.nav_queue:
                    mActivity.startActivity(new Intent(this, QueueActivity.class));
                    break;
                case R.id.nav_login:
                    mActivity.startActivity(new Intent(this, LoginActivity.class));
                    break;
                case R.id.nav_settings:
                    mActivity.startActivity(new Intent(this, SettingsActivity.class));
                    break;
                default:
                    break;
            }

            // Donation and request only show an ad or a dialog, and settings opens on top, so the
            // current screen stays. Every other id, including ones that reach the default case,
            // finishes mActivity, so drawer navigation replaces the screen instead of stacking it.
            if (id != R.id.nav_donation && id != R.id.nav_settings && id != R.id.nav_request)
                mActivity.finish();
        }

        drawerLayout.closeDrawer(GravityCompat.START);
        // Returning false keeps NavigationView from showing the tapped item as selected.
        return false;
    }

    /**
     * Shows a dialog asking for a manga title and optional details, then POSTs them as JSON; the
     * dialog stays open until the server reports success or the user cancels.
     */
    private void onClickRequest() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_base_request);
        dialog.setTitle("");

        final EditText base_request_manga = (EditText) dialog.findViewById(R.id.base_request_manga);
        final EditText base_request_detail = (EditText) dialog.findViewById(R.id.base_request_detail);

        final Button base_request_send = (Button) dialog.findViewById(R.id.base_request_send);
        Button base_request_cancel = (Button) dialog.findViewById(R.id.base_request_cancel);
        base_request_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        base_request_send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                boolean error = false;
                // Only the manga name is required; an empty detail field is sent as an empty
                // string.
                if (base_request_manga.getText().toString().trim().isEmpty()) {
                    base_request_manga.setError("Lütfen istediğinin manganın adını giriniz.");
                    error = true;
                }
                if (!error) {
                    // The button stays disabled while the request is in flight to block double
                    // sends; both the failure status and the network error turn it back on.
                    base_request_send.setEnabled(false);

                    JSONObject jsonObject=new JSONObject();
                    try {
                        jsonObject.put("Manga",base_request_manga.getText().toString().trim());
                        jsonObject.put("Detail",base_request_detail.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Posts the JSON body and parses the reply into ResponseBasic, whose Status
                    // decides the outcome.
                    new JsonRest<>(Request.Method.POST, "http://comics-app.example/api/api.php//Genel/SendRequest", ResponseBasic.class,
                            jsonObject.toString(),
                            new Response.Listener<ResponseBasic>() {
                                @Override
                                public void onResponse(ResponseBasic response) {
                                    // Status true closes the dialog; false keeps the dialog and
                                    // its text so the user can retry.
                                    if (response.Status) {
                                        showToastBase("İsteğiniz başarı ile alınmıştır.");
                                        dialog.dismiss();
                                    } else {
                                        base_request_send.setEnabled(true);
                                        showToastBase("İsteğiniz kayıt edilirken bir sorunla karşılaşıldı.");
                                    }

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            base_request_send.setEnabled(true);
                            UtilsGeneral.createVolleyError(BaseActivity.mActivity.getApplicationContext(), error);
                        }
                    }, false).setContext(mActivity.getApplicationContext()).execute();
                }

            }
        });
        dialog.show();
    }

    private AdColonyHelper adColonyHelper;

    /**
     * Preference key for the date-time string of the last ad shown from the donation item.
     */
    private String LAST_ADS_CLICK = "last_ads_click";

    /**
     * Limits ad showings to one every five minutes. An empty stored value means no earlier
     * showing, so the ad shows at once. Minutes are truncated: stored 10:00:00 and now 10:04:59
     * give 299000 ms, which is 299 s and 4 minutes, so the ad is refused; at 10:05:00 the result
     * is 5 minutes and the ad shows.
     */
    private void onClickNavDonation() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());

        String strLastClick = preferences.getString(LAST_ADS_CLICK, "");

        if (!strLastClick.isEmpty()) {

            Calendar lastClick = UtilsDate.dateToCalendar(UtilsDate.getStrToDateTime(strLastClick));
            // Now is formatted and parsed through the same UtilsDate methods as the stored value,
            // so both are compared in the same form.
            Calendar nowDate = UtilsDate.dateToCalendar(UtilsDate.getStrToDateTime(UtilsDate.getDateTime()));

            long milliseconds = nowDate.getTimeInMillis() - lastClick.getTimeInMillis();
            int minutes = (int) (milliseconds / 1000) / 60;
            if (minutes > 4) {
                OnClicked(preferences);
            } else {
                showToastBase("5 dakika aralıklar ile izleyebilirsiniz.");
            }
        } else {
            OnClicked(preferences);
        }
    }

    /**
     * The timestamp is committed synchronously before the ad is shown, so the five-minute window
     * starts at the click.
     */
    private void OnClicked(SharedPreferences preferences) {
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putString(LAST_ADS_CLICK, UtilsDate.getDateTime());
        prefEditor.commit();
        adColonyHelper.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the drawer open hides the keyboard and closes the drawer. Otherwise the first
        // press shows the exit hint and the second within two seconds calls super.onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                UtilsGeneral.hideKeyboard(mActivity);
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                if (doubleBackToExitPressedOnce)
                    super.onBackPressed();
                else {
                    doubleBackToExitPressedOnce = true;
                    Toast.makeText(this, getResources().getText(R.string.general_forexit), Toast.LENGTH_SHORT).show();

                    // The Handler is bound to the calling thread's looper, so the flag is reset on
                    // that same thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);
                }
            }
        }

        // Returns false for every key, including back after handling it.
        return false;
    }

    /**
     * false shows the spinner in place of the refresh icon at once; true swaps them back after a
     * 1000 ms delay, so the spinner stays up one more second after the work ends.
     */
    protected void updateRefreshIcon(boolean action) {
        if (action) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    toolbar_icon_refresh.setVisibility(View.VISIBLE);
                    toolbar_icon_refresh_action.setVisibility(View.GONE);
                }
            }, 1000);
        } else {
            toolbar_icon_refresh.setVisibility(View.GONE);
            toolbar_icon_refresh_action.setVisibility(View.VISIBLE);
        }
    }

    protected void showToastBase(String text) {
        // Uses the shared mActivity's application context rather than this.
        Toast.makeText(mActivity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        // Finds the drawer through the shared mActivity, not through this instance.
        DrawerLayout drawer = (DrawerLayout) mActivity.findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Bound through the generated view injector when ButterKnife.inject runs in onCreateDrawer.
     */
    @OnClick(R.id.toolbar_left_button)
    public void drawerClick(View view) {
        UtilsGeneral.hideKeyboard(mActivity);
        drawerLayout.openDrawer(GravityCompat.START);
    }

    protected void hideRefreshBase() {
        swipe_refresh_layout.setRefreshing(false);
    }

    protected void showRefreshBase() {
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void onClick(View v) {
        // Only one toggle is visible at a time, and it offers the mode that is not active:
        // choosing grid reveals the list button, and the other way round.
        switch (v.getId()) {
            case R.id.toolbar_icon_gridview:
                gridView = true;
                toolbar_icon_listview.setVisibility(View.VISIBLE);
                toolbar_icon_gridview.setVisibility(View.GONE);
                activeView.changeViewType(gridView);
                break;
            case R.id.toolbar_icon_listview:
                gridView = false;
                toolbar_icon_listview.setVisibility(View.GONE);
                toolbar_icon_gridview.setVisibility(View.VISIBLE);
                activeView.changeViewType(gridView);
                break;
            case R.id.nav_notification:
                notificationClick();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the badge refreshes from broadcasts only
        // while a screen is in the foreground.
        unregisterReceiver(notificationReceiver);
        adColonyHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(notificationReceiver, intentFilter);
        adColonyHelper.onResume();
    }

    /**
     * Reads the profile from the GeneralClass singleton; a null profile, a null name or an empty
     * picture leaves the matching header view as it was.
     */
    public void getProfileInfo() {
        if (GeneralClass.getInstance().getFaceBookInfo() != null) {
            if (GeneralClass.getInstance().getFaceBookInfo().name != null)
                nav_username.setText(GeneralClass.getInstance().getFaceBookInfo().name);
            if (GeneralClass.getInstance().getFaceBookInfo().profile_picture != null && !GeneralClass.getInstance().getFaceBookInfo().profile_picture.isEmpty()) {
                UtilsImage.loadImage(GeneralClass.getInstance().getFaceBookInfo().profile_picture, nav_userimage, mActivity.getApplicationContext());
            }

        }
    }
    /**
     * Counts notifications with NoShow=1 and Read=0. One BadgeView per header button is kept and
     * reused: it shows a nonzero count and is hidden at zero.
     */
    private static BadgeView badge;
    private static void checkNotification(){
        // Runs an ActiveAndroid query on the calling thread, from onCreateDrawer and from
        // NotificationReceiver.
        List<Notification> not = new Select()
                .all().from(Notification.class).where("NoShow=1 and Read = 0").execute();
        if (not.size() > 0) {
            if (badge == null || badge.getTarget() != nav_notification)
                badge = new BadgeView(mActivity, nav_notification);
            badge.setText(String.valueOf(not.size()));
            badge.show();
        } else if (badge != null)
            badge.hide();
    }
    /**
     * overridePendingTransition is called right after startActivity so the new screen slides up
     * while the current one uses the no_change animation.
     */
    public void notificationClick() {
        Intent newActivity = new Intent(mActivity, NotificationActivity.class);
        newActivity.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(newActivity);
        overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
    }
}
