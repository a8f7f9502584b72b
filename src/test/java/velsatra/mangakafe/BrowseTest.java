/*
 * Each test starts StubServer and then drives real activities through Robolectric, checking what
 * they show, start, post and store. start() is the shared warm-up: it waits until
 * LastAddedActivity has both adapters and the local database holds seven mangas with a Tur value
 * plus some upload groups, so later tests can read stored data. Asynchronous results are awaited
 * with Screens.until on a condition. click idles the main looper, so work posted by a click is
 * done before the next assertion.
 */
package velsatra.mangakafe;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.activeandroid.query.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import velsatra.mangakafe.Model.Favorite;
import velsatra.mangakafe.Model.Manga;
import velsatra.mangakafe.Model.MangaHigh;
import velsatra.mangakafe.Model.UploadGrup;
import velsatra.mangakafe.View.Chat.ChatActivity;
import velsatra.mangakafe.View.DashBoard.DashBoardActivity;
import velsatra.mangakafe.View.Detail.DetailActivity;
import velsatra.mangakafe.View.Downloaded.DownloadedActivity;
import velsatra.mangakafe.View.Favorite.FavoriteActivity;
import velsatra.mangakafe.View.HighAdapter;
import velsatra.mangakafe.View.LastAdded.LastAddedActivity;
import velsatra.mangakafe.View.Login.LoginActivity;
import velsatra.mangakafe.View.MangaAdapter;
import velsatra.mangakafe.View.Queue.QueueActivity;
import velsatra.mangakafe.View.Series.SeriesActivity;
import velsatra.mangakafe.View.SeriesFilter.SeriesFilterActivity;
import velsatra.mangakafe.View.Settings.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1-8 and 10: last added, drawer, request, donation, dashboard, series, filter, detail info,
 * favorites; against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void startServer() {
        // Runs before each test, ahead of any activity that sends requests.
        StubServer.start();
    }

    /** The start: fills both tabs and stores the mangas and translation groups. */
    static LastAddedActivity start() throws Exception {
        // setup runs the full lifecycle, so the requests made in onCreate are already sent when
        // the waiting begins.
        LastAddedActivity activity = Robolectric.buildActivity(LastAddedActivity.class).setup().get();
        // Waits until exactly seven stored mangas have a Tur value and at least one upload group
        // is stored; later assertions rely on those seven.
        Screens.until(() -> LastAddedActivity.chapterAdapter != null && LastAddedActivity.mangaAdapter != null
                && new Select().from(Manga.class).where("Tur is not null").execute().size() == 7
                && new Select().from(UploadGrup.class).execute().size() > 0);
        return activity;
    }

    /** Clicks, then lets the main looper run, which re-enables ButterKnife's debounced clicks. */
    static void click(android.view.View view) {
        view.performClick();
        // Idling runs the posted re-enable, so a second click on the same view within one test is
        // not swallowed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void lastAddedShowsBothTabsNoticeAndRegistersGcm() throws Exception {
        // The permission is granted before start, so GCM registration can go ahead while the
        // screen loads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LastAddedActivity activity = start();
        // All seven stored mangas reach the manga tab; the chapter tab only has to be non-empty.
        assertEquals(7, LastAddedActivity.mangaAdapter.getCount());
        assertTrue(LastAddedActivity.chapterAdapter.getCount() > 0);
        // The name of WebId 1 is read back from the database to check that it kept its Turkish
        // letters.
        assertEquals("Kılıç Yolu", ((Manga) new Select().from(Manga.class).where("WebId=?", 1).execute().get(0)).Adi);

        // The latest alert is the notice that start leaves open; its neutral button must store
        // authoryNew as true.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        click(notice.getButton(AlertDialog.BUTTON_NEUTRAL));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("authoryNew", false));

        // Registration posts asynchronously, so the test waits for the first /GCM/Install body and
        // then checks that it carries GcmId.
        Screens.until(() -> StubServer.posted("/GCM/Install").size() > 0);
        assertTrue(StubServer.posted("/GCM/Install").get(0).contains("GcmId"));
        // a last-added chapter of a scraped manga opens the reader with the manga's source host
        assertEquals("puzzmos", LastAddedActivity.presenter.getParsableHost(5));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndBackTwiceExits() throws Exception {
        Activity series = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        NavigationView nav = (NavigationView) series.findViewById(R.id.nav_view);
        // The header field at nav_usermail shows the version label, not an address, on this
        // screen.
        TextView version = (TextView) nav.getHeaderView(0).findViewById(R.id.nav_usermail);
        assertEquals("Versiyon:1.0", version.getText().toString());
        // The two arrays are paired by index: each drawer item must start the screen at the same
        // position in screens.
        int[] items = {R.id.nav_lastAdded, R.id.nav_dashboard, R.id.nav_favorite, R.id.nav_chat, R.id.nav_downloaded,
                R.id.nav_queue, R.id.nav_login, R.id.nav_settings};
        Class<?>[] screens = {LastAddedActivity.class, DashBoardActivity.class, FavoriteActivity.class, ChatActivity.class,
                DownloadedActivity.class, QueueActivity.class, LoginActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            // A fresh SeriesActivity is made for each item, so getNextStartedActivity sees only
            // the start caused by that item.
            Activity from = Robolectric.buildActivity(SeriesActivity.class).setup().get();
            ((NavigationView) from.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        }
        // From the dashboard, the series item both starts SeriesActivity and finishes the
        // dashboard.
        Activity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_series, 0);
        assertEquals(SeriesActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());

        ((NavigationView) series.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_request, 0);
        // The request item opens a dialog in place and leaves the activity running.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(series.isFinishing());

        // The first back press is absorbed and only the second one finishes the screen.
        series.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(series.isFinishing());
        series.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(series.isFinishing());
    }

    @Test
    public void requestRefusesAnEmptyNameCancelClosesAndSendStoresIt() throws Exception {
        Activity series = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        NavigationView nav = (NavigationView) series.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_request, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel only has to close the dialog.
        click(dialog.findViewById(R.id.base_request_cancel));
        assertFalse(dialog.isShowing());

        nav.getMenu().performIdentifierAction(R.id.nav_request, 0);
        dialog = ShadowDialog.getLatestDialog();
        // Counting the posts before sending lets the test check for exactly one new one.
        int before = StubServer.posted("/Genel/SendRequest").size();
        Button send = (Button) dialog.findViewById(R.id.base_request_send);
        // An empty name sets an error on the field, and the send button stays enabled for another
        // try.
        click(send);
        assertNotNull(((EditText) dialog.findViewById(R.id.base_request_manga)).getError());
        assertTrue(send.isEnabled());

        ((EditText) dialog.findViewById(R.id.base_request_manga)).setText("Yeni Seri");
        click(send);
        final Dialog sent = dialog;
        // Sending is asynchronous, so the test waits for the dialog to close before it reads the
        // posts.
        Screens.until(() -> !sent.isShowing());
        List<String> posted = StubServer.posted("/Genel/SendRequest");
        assertEquals(before + 1, posted.size());
        // The newest body must contain the typed name.
        assertTrue(posted.get(posted.size() - 1).contains("Yeni Seri"));
    }

    @Test
    public void donationShowsTheAdAtMostOnceInFiveMinutes() throws Exception {
        Activity series = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        NavigationView nav = (NavigationView) series.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_donation, 0);
        // The first tap shows the ad and stores the time of the tap in last_ads_click.
        String first = PreferenceManager.getDefaultSharedPreferences(series).getString("last_ads_click", "");
        assertFalse(first.isEmpty());

        nav.getMenu().performIdentifierAction(R.id.nav_donation, 0);
        // A second tap right away is refused with the five-minute toast.
        assertEquals("5 dakika aralıklar ile izleyebilirsiniz.", ShadowToast.getTextOfLatestToast());

        // 4 minutes 58 seconds ago (stored to the second) is still refused; 5 minutes ago is allowed again.
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        String almost = format.format(new java.util.Date(System.currentTimeMillis() - 298000));
        PreferenceManager.getDefaultSharedPreferences(series).edit().putString("last_ads_click", almost).commit();
        // An unchanged stored value shows that the tap was refused and nothing rewrote the time.
        nav.getMenu().performIdentifierAction(R.id.nav_donation, 0);
        assertEquals(almost, PreferenceManager.getDefaultSharedPreferences(series).getString("last_ads_click", ""));
        // 301000 ms back is past the limit, so the tap must overwrite the stored value with a new
        // time.
        String old = format.format(new java.util.Date(System.currentTimeMillis() - 301000));
        PreferenceManager.getDefaultSharedPreferences(series).edit().putString("last_ads_click", old).commit();
        nav.getMenu().performIdentifierAction(R.id.nav_donation, 0);
        assertFalse(old.equals(PreferenceManager.getDefaultSharedPreferences(series).getString("last_ads_click", "")));
    }

    @Test
    public void dashboardListsAreOrderedByTheServersCountsAndOpenDetail() throws Exception {
        Activity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // The adapter is set when the server reply arrives, so the test waits until the grid has
        // one.
        Screens.until(() -> ((GridView) dashboard.findViewById(R.id.main_gridview)).getAdapter() != null);
        HighAdapter downloaded = (HighAdapter) ((GridView) dashboard.findViewById(R.id.main_gridview)).getAdapter();
        assertTrue(downloaded.getCount() > 1);
        // Each Total, parsed as an integer, must be no smaller than the next one; e.g. 40, 25, 25
        // passes, while 25, 40 fails at index 1.
        for (int i = 1; i < downloaded.getCount(); i++)
            assertTrue(Integer.parseInt(downloaded.getItem(i - 1).Total) >= Integer.parseInt(downloaded.getItem(i).Total));
        GridView grid = (GridView) dashboard.findViewById(R.id.main_gridview);
        // Clicking position 0 must pass that item's Id as mangaId.
        grid.performItemClick(grid, 0, 0);
        Intent detail = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(downloaded.getItem(0).Id, detail.getIntExtra("mangaId", -1));
    }

    @Test
    public void seriesListsStoredMangasTogglesViewSearchesAndFilters() throws Exception {
        // start fills the database that SeriesActivity lists from.
        start();
        SeriesActivity series = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        GridView grid = (GridView) series.findViewById(R.id.main_gridview);
        ListView list = (ListView) series.findViewById(R.id.main_listview);
        assertEquals(7, grid.getAdapter().getCount());
        // Finds the first manga with an empty Kapak; getAsInt throws if none of the seven has one.
        int noCover = java.util.stream.IntStream.range(0, 7).filter(i -> ((MangaAdapter) grid.getAdapter()).getItem(i).Kapak.isEmpty()).findFirst().getAsInt();
        android.widget.ImageView tile = (android.widget.ImageView) grid.getAdapter().getView(noCover, null, grid).findViewById(R.id.image);
        // The tile of a manga without a cover must still get a drawable, so the wait ends only
        // once some image is set.
        Screens.until(() -> tile.getDrawable() != null);

        // The list icon shows the list and hides the grid.
        click(series.findViewById(R.id.toolbar_icon_listview));
        assertEquals(android.view.View.VISIBLE, list.getVisibility());
        assertEquals(android.view.View.GONE, grid.getVisibility());

        ((EditText) series.findViewById(R.id.toolbar_search)).setText("Orman");
        // The search applies as the text changes; only one stored name contains Orman.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Karanlık Orman", ((MangaAdapter) list.getAdapter()).getItem(0).Adi);
        ((EditText) series.findViewById(R.id.toolbar_search)).setText("");
        // onRefresh after the search is cleared brings back all seven mangas.
        series.onRefresh();
        assertEquals(7, list.getAdapter().getCount());

        click(series.findViewById(R.id.toolbar_icon_filter_panel));
        // The filter screen is opened for a result. Its intent is reused to build the filter
        // activity and to deliver the result back.
        Intent toFilter = shadowOf(series).getNextStartedActivityForResult().intent;
        SeriesFilterActivity filter = Robolectric.buildActivity(SeriesFilterActivity.class, toFilter).setup().get();
        Spinner years = (Spinner) filter.findViewById(R.id.filter_years);
        // The years fill in asynchronously. Item 0 is the all-years entry from YearAdapter, and at
        // least one real year must follow it.
        Screens.until(() -> years.getAdapter() != null);
        assertEquals("HEPSI", years.getAdapter().getItem(0));
        assertTrue(years.getAdapter().getCount() > 1);
        GridLayout genres = (GridLayout) filter.findViewById(R.id.filter_gridlayout);
        // Checks only the box labelled Aksiyon and leaves the others as they are.
        for (int i = 0; i < genres.getChildCount(); i++)
            if (((CheckBox) genres.getChildAt(i)).getText().toString().equals("Aksiyon"))
                ((CheckBox) genres.getChildAt(i)).setChecked(true);
        click(filter.findViewById(R.id.toolbar_right_button));
        // Feeds the filter's result intent back to the series screen, as onActivityResult would
        // receive it.
        shadowOf(series).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((MangaAdapter) list.getAdapter()).getItem(i).Adi);
        // The filtered list must hold exactly these two names, in any order.
        assertEquals(2, names.size());
        assertTrue(names.contains("Kılıç Yolu") && names.contains("Demir Yumruk"));

        // A tap on the filtered list still opens the detail screen.
        list.performItemClick(list, 0, 0);
        assertEquals(DetailActivity.class.getName(), shadowOf(series).getNextStartedActivity().getComponent().getClassName());

        // A year filter passed in stays when the filter is applied without touching the spinner.
        String year = (String) years.getAdapter().getItem(1);
        // filterCriterias is empty and filterYears is set to the second spinner item, so applying
        // at once must return that same year.
        SeriesFilterActivity again = Robolectric.buildActivity(SeriesFilterActivity.class,
                new Intent(toFilter).putExtra("filterCriterias", "").putExtra("filterYears", year)).setup().get();
        Screens.until(() -> ((Spinner) again.findViewById(R.id.filter_years)).getAdapter() != null);
        // Settles so that pending spinner callbacks run before the apply click.
        Screens.settle(200);
        click(again.findViewById(R.id.toolbar_right_button));
        assertEquals(year, shadowOf(again).getResultIntent().getStringExtra("filterYears"));

        // A row recycled from a manga without a name shows the name of the next one.
        Manga unnamed = new Manga();
        // Row 0 is built from the unnamed manga and then passed back as the convertView for row 1,
        // whose title view must be visible again.
        unnamed.Adi = "";
        MangaAdapter titled = new MangaAdapter(series, java.util.Arrays.asList(unnamed, ((MangaAdapter) list.getAdapter()).getItem(0)), R.layout.item_listview);
        android.view.View row = titled.getView(0, null, list);
        assertEquals(android.view.View.VISIBLE, titled.getView(1, row, list).findViewById(R.id.textmanga).getVisibility());
    }

    @Test
    public void detailShowsInfoAndSourceAndTogglesTheFavoriteListedInFavorites() throws Exception {
        start();
        // Manga 5 is opened as if from the series screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("mangaId", 5).putExtra("ownerScreen", R.layout.activity_series);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // The genres are shown joined by a comma and a space.
        assertEquals("Korku, Dram", ((TextView) detail.findViewById(R.id.detail_info_category)).getText().toString());
        // The source button starts an intent whose data is the manga's page on the source host
        // checked in the first test.
        click(detail.findViewById(R.id.detail_info_source));
        assertEquals("http://puzzmos.com/manga/karanlik-orman",
                shadowOf(detail).getNextStartedActivity().getData().toString());

        ImageButton favorite = (ImageButton) detail.findViewById(R.id.detail_favorite);
        // The first click adds a Favorite row with Id 5 and switches the icon to the filled
        // drawable.
        click(favorite);
        assertTrue(new Select().from(Favorite.class).where("Id=?", 5).exists());
        assertEquals(R.drawable.ic_favorite_white, shadowOf(favorite.getDrawable()).getCreatedFromResId());

        // A new FavoriteActivity lists that one stored favorite.
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        GridView grid = (GridView) favorites.findViewById(R.id.main_gridview);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(5, ((MangaAdapter) grid.getAdapter()).getItem(0).Id);

        // A second click removes the row and restores the outline icon. onRefresh then empties the
        // favorites grid that is already open.
        click(favorite);
        assertFalse(new Select().from(Favorite.class).where("Id=?", 5).exists());
        assertEquals(R.drawable.ic_favorite_white_not, shadowOf(favorite.getDrawable()).getCreatedFromResId());
        favorites.onRefresh();
        assertEquals(0, grid.getAdapter().getCount());

        // A manga without a cover gets the placeholder instead of failing.
        Intent noCover = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("mangaId", 4).putExtra("ownerScreen", R.layout.activity_series);
        // Manga 4 has no cover, yet the screen must still be built with its photo view.
        DetailActivity other = Robolectric.buildActivity(DetailActivity.class, noCover).setup().get();
        assertEquals("Kayıp Harita", ((Manga) new Select().from(Manga.class).where("WebId=?", 4).execute().get(0)).Adi);
        assertNotNull(other.findViewById(R.id.detail_info_photo));
    }
}
