/*
 * Robolectric tests that drive the download flow end to end against a local stub server. Chapters
 * are queued from the detail screen, the services the screens asked Android to start are built and
 * run by hand, and the results are checked in the ActiveAndroid tables (DownloadWait queue rows,
 * DownloadedChapter and DownloadedPage rows) and in the chapter folders on disk. setUp runs before
 * each test: it starts the stub server, runs BrowseTest.start() and builds a DownloadedActivity
 * before any detail screen is opened. The helpers detail, queueFirst and queueAll build on one
 * another, click idles the main looper after each press, and until is given a condition to wait
 * for, so asynchronous work is awaited rather than assumed done. State passes between steps
 * through the database, the files under the app's private directories and the stub server's record
 * of posted requests.
 */
package velsatra.mangakafe;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import velsatra.mangakafe.Model.DownloadWait;
import velsatra.mangakafe.Model.DownloadedChapter;
import velsatra.mangakafe.Model.DownloadedPage;
import velsatra.mangakafe.View.Detail.DetailActivity;
import velsatra.mangakafe.View.Downloaded.DownloadedActivity;
import velsatra.mangakafe.View.DirectoryChoise.DirectoryChoiseActivity;
import velsatra.mangakafe.View.Page.PageActivity;
import velsatra.mangakafe.View.Queue.QueueActivity;
import velsatra.mangakafe.View.Settings.SettingsActivity;
import velsatra.mangakafe.Model.LocalLog;
import velsatra.mangakafe.Model.Page;
import velsatra.mangakafe.Model.PageType;
import velsatra.mangakafe.Service.DownloadHelper.BaseService;
import velsatra.mangakafe.Service.DownloadHelper.DownloadHelperStandart;
import velsatra.mangakafe.Service.DownloadHelper.DownloadHelperMangaTR;
import velsatra.mangakafe.Service.DownloadHelper.DownloadHelperMangaDenizi;
import velsatra.mangakafe.Service.DownloadHelper.DownloadHelperPuzzMos;
import velsatra.mangakafe.Service.DownloadHelper.DownloadPuzzMosHelper;
import velsatra.mangakafe.Model.ParserType;
import velsatra.mangakafe.Service.LogUpdater;
import velsatra.mangakafe.Utils.UtilsDownloadHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velsatra.mangakafe.Screens.until;

/**
 * RobolectricTestRunner runs the tests on the JVM with shadow Android classes, which is what gives
 * shadowOf(app), shadowOf(service) and the idling of the main looper used throughout.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * Set anew in setUp for each test. It is the context for intents and file paths, and its
     * shadow records which services were started.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The stub server is started before anything that may send requests, and
        // BrowseTest.start() runs before any screen is built.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        BrowseTest.start();
        // The detail screen is always reached from a list screen of the drawer, which comes first.
        Robolectric.buildActivity(DownloadedActivity.class).setup();
    }

    /** Opens the detail screen as the series list does and waits for its chapter list. */
    private DetailActivity detail(int mangaId) throws Exception {
        // The extras mirror what the series list sends: mangaId picks the manga, and ownerScreen
        // names the opening screen's layout. The offline tests below pass
        // R.layout.activity_downloaded instead.
        Intent intent = new Intent(app, DetailActivity.class).putExtra("mangaId", mangaId)
                .putExtra("ownerScreen", R.layout.activity_series);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // setup() only takes the activity through its start-up callbacks, and the chapter rows
        // appear later. Waiting for at least one child row gives queueFirst a row to return from
        // getChildAt(0).
        until(() -> activity.findViewById(R.id.detail_chapter_list) != null
                && ((ListView) activity.findViewById(R.id.detail_chapter_list)).getChildCount() > 0);
        return activity;
    }

    /** Selects all chapters of a manga on its detail screen and queues them. */
    private DetailActivity queueAll(int mangaId) throws Exception {
        DetailActivity activity = detail(mangaId);
        // The select button is pressed first, then the select-all box is ticked, then the download
        // button is pressed. Every test that selects chapters uses this same order.
        click(activity, R.id.detail_select);
        ((CheckBox) activity.findViewById(R.id.detail_select_all)).setChecked(true);
        click(activity, R.id.detail_select_download);
        return activity;
    }

    /** Selects the first chapter of a manga on its detail screen and queues it. */
    private DetailActivity queueFirst(int mangaId) throws Exception {
        DetailActivity activity = detail(mangaId);
        click(activity, R.id.detail_select);
        // Walks the first row's view tree, collects its CheckBoxes and clicks the first one, so
        // only chapter index 0 is selected. For manga 1 that is chapter 101, as the kinds table
        // below records.
        checkBoxes(((ListView) activity.findViewById(R.id.detail_chapter_list)).getChildAt(0), new ArrayList<>()).get(0).performClick();
        click(activity, R.id.detail_select_download);
        return activity;
    }

    /** A click, then the main looper runs (the screens' click listeners take one click per pass). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that appends each CheckBox to found in child order; found is both the
     * accumulator and the return value, so callers pass a new empty list. A CheckBox is not
     * searched further, and a view that is neither a CheckBox nor a ViewGroup adds nothing.
     */
    private static List<CheckBox> checkBoxes(View view, List<CheckBox> found) {
        if (view instanceof CheckBox)
            found.add((CheckBox) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                checkBoxes(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    /** Runs the services the screens asked Android to start, as Android would. */
    private List<Service> runStartedServices() throws Exception {
        List<Service> services = new ArrayList<>();
        Intent intent;
        // Drains the shadow's queue of started-service intents until getNextStartedService returns
        // null. The services come back in the order they were started, which the boot test relies
        // on when it checks indexes 0 and 1.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
        }
        return services;
    }

    /**
     * True once a DownloadedChapter row exists for the manga and chapter pair. The tests use it as
     * the sign that a download has finished.
     */
    private static boolean downloaded(int mangaId, int bolumId) {
        return new Select().from(DownloadedChapter.class).where("MangaId=? and BolumId=?", mangaId, bolumId).exists();
    }

    private File chapterDir(int mangaId, int bolumId) {
        // Default folder for a chapter's pages: the private "filesdir" directory from getDir, then
        // Mangalar/<mangaId>/<bolumId>. The settings test writes a page here to stand for the
        // default folder's cache.
        return new File(app.getDir("filesdir", Context.MODE_PRIVATE) + "/Mangalar/" + mangaId + "/" + bolumId);
    }

    /**
     * Each row of kinds is a manga of a different download kind; the last test ties 5, 6 and 7 to
     * site-parsed rows. For {1, 101, 3}: queueing the first chapter of manga 1 leaves one
     * DownloadWait row, and after the started services run, chapter 101 has 3 files, 3
     * DownloadedPage rows and an empty queue.
     */
    @Test
    public void selectedChaptersOfEveryKindDownloadToFilesAndRows() throws Exception {
        // manga, first chapter, its page count
        int[][] kinds = {{1, 101, 3}, {5, 201, 3}, {6, 211, 2}, {7, 301, 3}};
        for (int[] kind : kinds) {
            DetailActivity activity = queueFirst(kind[0]);
            // Exactly one row shows that only the first chapter was queued and that the previous
            // iteration's row is gone.
            assertEquals(1, new Select().from(DownloadWait.class).execute().size());

            runStartedServices();
            until(() -> downloaded(kind[0], kind[1]));
            // The file count and the page-row count must both equal the page count, so each page
            // is both written to disk and recorded.
            assertEquals(kind[2], chapterDir(kind[0], kind[1]).list().length);
            assertEquals(kind[2], new Select().from(DownloadedPage.class).where("BolumId=?", kind[1]).execute().size());
            assertEquals(0, new Select().from(DownloadWait.class).execute().size());
            activity.finish();
        }
        List<String> titles = new ArrayList<>();
        // Titles are read from the EXTRA_TITLE extra of every notification posted during the loop,
        // and the whole list is printed if the assertion fails.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            titles.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertTrue(titles.toString(), titles.contains("Bölüm indirildi"));
    }

    @Test
    public void twoServicesCreatedBeforeEitherStartsEachDownloadTheirOwnKind() throws Exception {
        // Both services are created before either gets a start command, yet each must finish only
        // its own kind: 3 pages for manga 1, chapter 101, and 2 pages for manga 6, chapter 211.
        // Creating a service resets only the started rows of its own kind, as the last test
        // checks.
        queueFirst(1).finish();
        queueFirst(6).finish();
        ServiceController<DownloadHelperStandart> standart = Robolectric.buildService(DownloadHelperStandart.class).create();
        ServiceController<DownloadHelperMangaDenizi> denizi = Robolectric.buildService(DownloadHelperMangaDenizi.class).create();
        standart.startCommand(0, 1);
        denizi.startCommand(0, 1);
        until(() -> downloaded(1, 101) && downloaded(6, 211));
        assertEquals(3, chapterDir(1, 101).list().length);
        assertEquals(2, chapterDir(6, 211).list().length);
    }

    @Test
    public void offlineChapterReadsFromFilesAndDeletes() throws Exception {
        // All three chapters of manga 2 are downloaded first, so the downloaded screen has exactly
        // one manga to list.
        queueAll(2);
        runStartedServices();
        until(() -> downloaded(2, 111) && downloaded(2, 112) && downloaded(2, 113));

        Activity downloadedScreen = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
        ListView mangas = (ListView) downloadedScreen.findViewById(R.id.main_listview);
        assertEquals(1, mangas.getAdapter().getCount());
        // performItemClick with a null view fires the item-click listener for position 0.
        // Robolectric does not launch the activity that click starts, so its intent is taken from
        // the shadow and built by hand.
        mangas.performItemClick(null, 0, 0);
        DetailActivity offline = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(downloadedScreen).getNextStartedActivity()).setup().get();
        until(() -> ((ListView) offline.findViewById(R.id.detail_chapter_list)).getCount() == 3);
        ListView chapters = (ListView) offline.findViewById(R.id.detail_chapter_list);
        chapters.performItemClick(null, 0, 0);
        // The reader is expected to be opened in PageType.Download mode and to page through the 2
        // pages of the first listed chapter from disk.
        Intent read = shadowOf(offline).getNextStartedActivity();
        assertEquals(PageType.Download, read.getSerializableExtra("PageType"));
        PageActivity reader = Robolectric.buildActivity(PageActivity.class, read).setup().get();
        ViewPager pager = (ViewPager) reader.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());

        // select all, delete: files and rows go
        click(offline, R.id.detail_select);
        ((CheckBox) offline.findViewById(R.id.detail_select_all)).setChecked(true);
        // Deleting with everything selected must remove the chapter and page rows for manga 2 and
        // empty chapter 111's folder. The folder itself is expected to remain, since list() is
        // read for its length.
        click(offline, R.id.detail_select_delete);
        assertEquals(0, new Select().from(DownloadedChapter.class).where("MangaId=2").execute().size());
        assertEquals(0, new Select().from(DownloadedPage.class).where("MangaId=2").execute().size());
        assertEquals(0, chapterDir(2, 111).list().length);
    }

    @Test
    public void queueScreenShowsRemovesOneAndClears() throws Exception {
        // Manga 1 has all its chapters queued and manga 4 its first one; the queue screen below
        // expects 5 rows in total.
        queueAll(1);
        queueFirst(4);

        // Foreground notification: one manga at a time, skip/prev within bounds
        Service service = Robolectric.buildService(DownloadHelperStandart.class).create().get();
        BaseService.notifyForegroundChanged();
        List<String> shown = new ArrayList<>();
        // The title is read before each of skip, skip, prev, prev and once more after the last
        // press. With two mangas queued the expected titles are A, B, B, A, A: the second skip at
        // the last manga and the second prev at the first leave the title unchanged.
        for (int press : new int[]{R.id.notification_button_skip, R.id.notification_button_skip, R.id.notification_button_prev, R.id.notification_button_prev}) {
            // The notification's RemoteViews are inflated with apply so their buttons can be
            // clicked like ordinary views. The looper is idled after each press before the next
            // card is built.
            View card = shadowOf(service).getLastForegroundNotification().contentView.apply(app, null);
            shown.add(((TextView) card.findViewById(R.id.notification_manga)).getText().toString());
            card.findViewById(press).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        shown.add(((TextView) shadowOf(service).getLastForegroundNotification().contentView.apply(app, null)
                .findViewById(R.id.notification_manga)).getText().toString());
        assertTrue(shown.toString(), shown.get(0).equals(shown.get(3)) && shown.get(3).equals(shown.get(4)));
        assertTrue(shown.toString(), !shown.get(0).equals(shown.get(1)) && shown.get(1).equals(shown.get(2)));
        // tapping the notification opens the downloaded screen
        assertEquals(DownloadedActivity.class.getName(), shadowOf(shadowOf(service).getLastForegroundNotification()
                .contentIntent).getSavedIntent().getComponent().getClassName());

        QueueActivity queue = Robolectric.buildActivity(QueueActivity.class).setup().get();
        ListView rows = (ListView) queue.findViewById(R.id.main_listview);
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5 && rows.getChildCount() > 0);
        // The first row joins a "Manga:" line and a "Bolum:" line with the platform line
        // separator. Its progress text "0/0" is that of a row no service has worked on.
        assertEquals("Manga:Kılıç Yolu" + System.getProperty("line.separator") + "Bolum:Bölüm 1",
                ((TextView) rows.getChildAt(0).findViewById(R.id.listview_row_downloading_title)).getText().toString());
        assertEquals("0/0", ((TextView) rows.getChildAt(0).findViewById(R.id.listview_row_downloading_title_process)).getText().toString());
        // Deleting row 0 must remove chapter 101 from the table and leave 4 rows.
        rows.getChildAt(0).findViewById(R.id.listview_row_downloading_delete).performClick();
        until(() -> rows.getAdapter().getCount() == 4);
        assertEquals(0, new Select().from(DownloadWait.class).where("BolumId=101").execute().size());

        // Clearing asks for confirmation. Pressing the positive button of the latest AlertDialog
        // confirms, after which both the list and the table must be empty.
        click(queue, R.id.toolbar_icon_clear);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> rows.getAdapter().getCount() == 0);
        assertEquals(0, new Select().from(DownloadWait.class).execute().size());

        // A long queue scrolled by touch: rows recycled by scrolling get their own item's total,
        // and the refresh timer keeps the list where it was scrolled.
        for (int i = 0; i < 20; i++) {
            DownloadWait wait = waitRow(1, 800 + i, 0, "");
            wait.TotalPage = 10 + i;
            wait.save();
        }
        // Touch mode is switched on before the screen is built, as a finger scroll would leave it.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ListView list = (ListView) Robolectric.buildActivity(QueueActivity.class).setup().get().findViewById(R.id.main_listview);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20 && list.getChildCount() > 0);
        // Ten scrolls of 60 pixels move the list past its first row. After idling, the child at
        // index i must show the TotalPage of item first + i as its ProgressBar maximum.
        for (int i = 0; i < 10; i++)
            list.scrollListBy(60);
        shadowOf(Looper.getMainLooper()).idle();
        int first = list.getFirstVisiblePosition();
        assertTrue(first > 0);
        for (int i = 0; i < list.getChildCount(); i++)
            assertEquals(((DownloadWait) list.getAdapter().getItem(first + i)).TotalPage,
                    ((android.widget.ProgressBar) list.getChildAt(i).findViewById(R.id.listview_row_downloading_process)).getMax());
        // Time passes for the refresh timer mentioned above, and afterwards the first visible
        // position must not have moved.
        Screens.settle(3500);
        assertEquals(first, list.getFirstVisiblePosition());
    }

    @Test
    public void settingsFolderIsUsedByDownloadsAndCacheClears() throws Exception {
        // Folder "kart" inside filesDir is chosen through the chooser. The settings screen must
        // then show it with "/Mangalar/" appended.
        File chosen = new File(app.getFilesDir(), "kart");
        chosen.mkdirs();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.settings_download_dir_choose);
        // The chooser is started for a result, so its intent is taken from the shadow, given
        // START_DIR, built and confirmed. The result is then delivered back to settings by hand
        // with receiveResult.
        Intent choose = shadowOf(settings).getNextStartedActivityForResult().intent;
        choose.putExtra(DirectoryChoiseActivity.START_DIR, chosen.getPath());
        DirectoryChoiseActivity chooser = Robolectric.buildActivity(DirectoryChoiseActivity.class, choose).setup().get();
        click(chooser, R.id.directory_choise_button);
        shadowOf(settings).receiveResult(choose, Activity.RESULT_OK, new Intent());
        assertEquals(chosen.getPath() + "/Mangalar/", ((TextView) settings.findViewById(R.id.settings_download_dir)).getText().toString());

        // With the folder chosen, the URL for page 01-1.png of manga 1, chapter 101 must be saved
        // at kart/Mangalar/1/101/01-1.png.
        UtilsDownloadHelper.downloadFile(app, "http://comic.example/Mangalar/1/101/01-1.png", "1", "101", null);
        assertTrue(new File(chosen, "Mangalar/1/101/01-1.png").isFile());

        // the size shown is of the default folder; clearing empties it
        File page = new File(chapterDir(3, 121), "01.png");
        page.getParentFile().mkdirs();
        // A 2048-byte file in the default folder is expected to show as "2 kB" (2048 / 1024 = 2).
        // Clearing must delete it and show "0 Bytes".
        java.nio.file.Files.write(page.toPath(), new byte[2048]);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("2 kB", ((TextView) settings.findViewById(R.id.settings_cache_size)).getText().toString());
        click(settings, R.id.settings_cache_clear);
        assertEquals("0 Bytes", ((TextView) settings.findViewById(R.id.settings_cache_size)).getText().toString());
        assertTrue(!page.exists());

        click(settings, R.id.settings_mail);
        // Mail is expected to open a chooser intent, and like to open a VIEW intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(settings).getNextStartedActivity().getAction());
        click(settings, R.id.settings_like);
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());

        // Opened again, the chooser starts at the chosen folder, and confirming it keeps the choice.
        click(settings, R.id.settings_download_dir_choose);
        // This time no START_DIR is added, so confirming at once must keep the folder chosen
        // earlier.
        choose = shadowOf(settings).getNextStartedActivityForResult().intent;
        click(Robolectric.buildActivity(DirectoryChoiseActivity.class, choose).setup().get(), R.id.directory_choise_button);
        shadowOf(settings).receiveResult(choose, Activity.RESULT_OK, new Intent());
        assertEquals(chosen.getPath() + "/Mangalar/", ((TextView) settings.findViewById(R.id.settings_download_dir)).getText().toString());

        // A chapter downloaded into the chosen folder is deleted from there.
        queueFirst(2).finish();
        runStartedServices();
        until(() -> new Select().from(DownloadedChapter.class).where("MangaId=2").exists());
        // The chapter id is read from the table rather than assumed. The chapter must have files
        // under the chosen folder before the offline delete, which must then empty that folder.
        int bolumId = ((DownloadedChapter) new Select().from(DownloadedChapter.class).where("MangaId=2").execute().get(0)).BolumId;
        assertTrue(new File(chosen, "Mangalar/2/" + bolumId).list().length > 0);
        DetailActivity offline = Robolectric.buildActivity(DetailActivity.class, new Intent(app, DetailActivity.class)
                .putExtra("mangaId", 2).putExtra("ownerScreen", R.layout.activity_downloaded)).setup().get();
        until(() -> ((ListView) offline.findViewById(R.id.detail_chapter_list)).getCount() == 1);
        click(offline, R.id.detail_select);
        ((CheckBox) offline.findViewById(R.id.detail_select_all)).setChecked(true);
        click(offline, R.id.detail_select_delete);
        assertEquals(0, new Select().from(DownloadedChapter.class).where("MangaId=2").execute().size());
        assertEquals(0, new File(chosen, "Mangalar/2/" + bolumId).list().length);
    }

    @Test
    public void bootStartsServicesResumingChaptersAndLogUpdaterPostsLogs() throws Exception {
        // A chapter whose first page an earlier run saved before it stopped
        DownloadWait wait = new DownloadWait();
        wait.MangaId = 3;
        wait.BolumId = 122;
        wait.BolumAdi = "Bölüm 2";
        wait.save();
        UtilsDownloadHelper.beginWaitItem(wait);
        Page first = new Page();
        first.BolumId = 122;
        first.SayfaAd = "01-3.png";
        // The callback receives the saved file's path, which is stored in TamYol before the page
        // row is inserted, so the row points at the file.
        UtilsDownloadHelper.downloadFile(app, "http://comic.example/Mangalar/3/122/01-3.png", "3", "122", path -> {
            first.TamYol = path;
            UtilsDownloadHelper.insertDownloadPage(first, wait);
        });
        LocalLog log = new LocalLog();
        log.LogText = "eski hata";
        log.save();

        // Idling runs the boot receivers, so their service starts are queued before
        // runStartedServices drains them. Exactly two services are expected, the standard
        // downloader first and LogUpdater second.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        List<Service> services = runStartedServices();
        assertEquals(2, services.size());
        assertTrue(services.get(0) instanceof DownloadHelperStandart);
        assertTrue(services.get(1) instanceof LogUpdater);
        until(() -> downloaded(3, 122));
        // The resumed chapter must end with 2 files: the page saved before the boot plus the rest.
        assertEquals(2, chapterDir(3, 122).list().length);
        // The old log must be posted as JSON to /Kullanici/Log and then deleted from LocalLog.
        until(() -> StubServer.posted("/Kullanici/Log").contains("{\"LogText\":\"eski hata\"}"));
        assertEquals(0, new Select().from(LocalLog.class).where("LogText='eski hata'").execute().size());

        // a log whose post fails is kept for the next round
        StubServer.down.add("/Kullanici/Log");
        try {
            LocalLog kept = new LocalLog();
            kept.LogText = "yeni hata";
            kept.save();
            Robolectric.buildService(LogUpdater.class).create().startCommand(0, 1);
            until(() -> StubServer.posted("/Kullanici/Log").contains("{\"LogText\":\"yeni hata\"}"));
            until(() -> new Select().from(LocalLog.class).where("LogText='yeni hata'").exists());
        } finally {
            StubServer.down.remove("/Kullanici/Log");
        }
    }

    /**
     * Builds an unsaved queue row. Parsable 0 with an empty host is the standard kind and Parsable
     * 1 with a host is a site-parsed kind, as the tests below use them.
     */
    private static DownloadWait waitRow(int mangaId, int bolumId, int parsable, String host) {
        DownloadWait wait = new DownloadWait();
        wait.MangaId = mangaId;
        wait.BolumId = bolumId;
        wait.Parsable = parsable;
        wait.ParsableHost = host;
        return wait;
    }

    @Test
    public void oneLoopPerServiceAndChaptersWithoutPagesStayQueued() throws Exception {
        // A standard row for chapter 999, a chapter the tests expect to have no pages. The request
        // count is taken before starting, so earlier posts are not counted.
        waitRow(1, 999, 0, "").save();
        int requests = StubServer.posted("/Sayfa/Liste/New").size();
        ServiceController<DownloadHelperStandart> standart = Robolectric.buildService(DownloadHelperStandart.class).create();
        // Two start commands reach the same service, but only one more page-list request is
        // expected after a second of waiting. No row may be left marked isStarted, so the chapter
        // without pages stays queued without being marked started.
        standart.startCommand(0, 1);
        standart.startCommand(0, 2);
        until(() -> StubServer.posted("/Sayfa/Liste/New").size() > requests);
        Screens.settle(1000);
        assertEquals(requests + 1, StubServer.posted("/Sayfa/Liste/New").size());
        assertEquals(0, new Select().from(DownloadWait.class).where("isStarted=1").execute().size());

        // site pages without the marks that pages are counted and listed by (the manga's own page, a
        // viewer without its page list, a maintenance page): no count, no pages, no crash
        String[][] pages = {{"puzzmos", "5", "201", "http://puzzmos.com/manga/karanlik-orman"},
                {"mangadenizi", "6", "211", "http://mangadenizi.com/manga/deniz-feneri/bakim"},
                {"mangatr", "7", "301", "http://www.manga-tr.com/bakim.html"}};
        for (String[] page : pages) {
            DownloadWait wait = waitRow(Integer.parseInt(page[1]), Integer.parseInt(page[2]), 1, page[0]);
            wait.ParsableUrl = page[3];
            wait.save();
        }
        // The two stub pages stand for the viewer without its page list and the maintenance page
        // from the comment above. The third URL is given no page of its own here.
        StubServer.sitePage("mangadenizi.com", "/manga/deniz-feneri/bakim", q -> "<div class=\"viewer-cnt\">"
                + "<img class=\"img-responsive scan-page\" src=\"http://mangadenizi.com/chapters/211/01.png\"></div>");
        StubServer.sitePage("www.manga-tr.com", "/bakim.html", q -> "<html><body>Bakımdayız</body></html>");
        // Each of the four site-parsed service classes is created and started once. After waiting,
        // no row may have a page total or be marked started.
        for (Class<? extends Service> type : java.util.Arrays.asList(DownloadHelperPuzzMos.class, DownloadPuzzMosHelper.class,
                DownloadHelperMangaDenizi.class, DownloadHelperMangaTR.class))
            Robolectric.buildService(type).create().startCommand(0, 1);
        Screens.settle(1500);
        assertEquals(0, new Select().from(DownloadWait.class).where("TotalPage>0 or isStarted=1").execute().size());
    }

    @Test
    public void queueLimitSkipsDoneChaptersFileRuleAndServiceKinds() throws Exception {
        // detail(1) is built first, since the static DetailActivity.presenter is used below.
        // Chapter 900 is recorded as already downloaded before the list is prepared.
        DetailActivity activity = detail(1);
        DownloadedChapter done = new DownloadedChapter();
        done.MangaId = 1;
        done.BolumId = 900;
        done.save();
        List<DownloadWait> selected = new ArrayList<>();
        // Chapters 900 to 909 plus a second 901, eleven rows in all. The test expects
        // prepareDownloadList to return 7 while the queue count stays 0 and chapter 900 is not
        // queued.
        for (int bolumId = 900; bolumId < 910; bolumId++)
            selected.add(waitRow(1, bolumId, 0, ""));
        selected.add(waitRow(1, 901, 0, ""));
        assertEquals(7, DetailActivity.presenter.prepareDownloadList(selected, DetailActivity.presenter.getQueueCount()));
        assertEquals(0, DetailActivity.presenter.getQueueCount());
        assertEquals(0, new Select().from(DownloadWait.class).where("BolumId=900").execute().size());
        activity.finish();

        // an existing page file is not fetched again and reports no path
        List<String> paths = new ArrayList<>();
        // Downloading the same page twice: the first call must report the file's path, and the
        // second must find the file already there and report "".
        for (int i = 0; i < 2; i++)
            UtilsDownloadHelper.downloadFile(app, "http://comic.example/Mangalar/1/101/02-1.png", "1", "101", paths::add);
        assertEquals(java.util.Arrays.asList(new File(chapterDir(1, 101), "02-1.png").getPath(), ""), paths);

        // each service resets the started rows of its own kind only, and takes the broadcasts of its kind
        new Delete().from(DownloadWait.class).execute();
        String[] hosts = {"", "puzzmos", "mangadenizi", "mangatr"};
        for (int k = 0; k < 4; k++) {
            DownloadWait wait = waitRow(5 + k, 700 + k, k == 0 ? 0 : 1, hosts[k]);
            wait.isStarted = 1;
            wait.save();
        }
        // Creating the service with ParserType.mangatr must reset only its own row, so exactly one
        // row ends with isStarted = 0, and that row has the mangatr host.
        BaseService service = Robolectric.buildService(DownloadHelperMangaTR.class).create().get();
        assertEquals(ParserType.mangatr, service.getParserType());
        List<DownloadWait> notStarted = new Select().from(DownloadWait.class).where("isStarted=0").execute();
        assertEquals(1, notStarted.size());
        assertEquals("mangatr", notStarted.get(0).ParsableHost);
    }
}
