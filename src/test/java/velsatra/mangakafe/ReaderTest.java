/*
 * Robolectric tests for chapter lists and the page reader, covering manga whose chapters come from
 * the API and manga read through the three site parsers. Data comes from StubServer and from
 * BrowseTest.start. The detail helper opens DetailActivity and waits for the static
 * DetailActivity.bolumAdapter, which later helpers read directly. The read helper taps a chapter
 * row and builds PageActivity from the intent it starts. The pages and choose helpers inspect the
 * pager and pick items from the latest list dialog. Later tests drive the parser classes directly:
 * pages are registered with StubServer.sitePage, and results are collected through listeners into
 * CopyOnWriteArrayLists, which are safe to fill from other threads.
 */
package velsatra.mangakafe;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;
import velsatra.mangakafe.Model.Chapter;
import velsatra.mangakafe.Model.ChapterReaded;
import velsatra.mangakafe.Model.Manga;
import velsatra.mangakafe.Model.Page;
import velsatra.mangakafe.Model.PageLastCall;
import velsatra.mangakafe.Model.PageType;
import velsatra.mangakafe.Parser.MangaDenizi.MangaDeniziChapter;
import velsatra.mangakafe.Parser.MangaDenizi.MangaDeniziPage;
import velsatra.mangakafe.Parser.MangaTR.MangaTRChapter;
import velsatra.mangakafe.Parser.MangaTR.MangaTRPage;
import velsatra.mangakafe.Parser.PuzzMos.PuzzMosChapter;
import velsatra.mangakafe.Parser.PuzzMos.PuzzMosChapterSimple;
import velsatra.mangakafe.Parser.PuzzMos.PuzzMosPage;
import velsatra.mangakafe.View.ChapterAdapterListview;
import velsatra.mangakafe.View.Detail.DetailActivity;
import velsatra.mangakafe.View.Page.ImageAdapter;
import velsatra.mangakafe.View.Page.PageActivity;
import velsatra.mangakafe.View.Page.PagePresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velsatra.mangakafe.BrowseTest.click;

/**
 * Jobs 9 and 14: chapter lists and the reader, from the API and from the three source sites.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // BrowseTest.start runs after StubServer.start for every test.
        BrowseTest.start();
    }

    static DetailActivity detail(int mangaId) throws Exception {
        // bolumAdapter is static, so it is cleared first. Otherwise an adapter from an earlier
        // screen would pass the wait at once.
        DetailActivity.bolumAdapter = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("mangaId", mangaId).putExtra("ownerScreen", R.layout.activity_series);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // The adapter is set only once the chapters have loaded, so returning after this wait
        // gives a filled list.
        Screens.until(() -> DetailActivity.bolumAdapter != null);
        return detail;
    }

    /**
     * Each chapter is rendered as "Id Name", for example "103 Bölüm 3", in adapter order.
     */
    private static List<String> chapters() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < DetailActivity.bolumAdapter.getCount(); i++)
            names.add(DetailActivity.bolumAdapter.getItem(i).Id + " " + DetailActivity.bolumAdapter.getItem(i).BolumAdi);
        return names;
    }

    /** Opens the reader from the chapter tab's row, as a tap does. */
    static PageActivity read(DetailActivity detail, int row) throws Exception {
        ListView list = (ListView) detail.findViewById(R.id.detail_chapter_list);
        // The click is at position row with id 0. The activity it starts is taken from the detail
        // screen's shadow.
        list.performItemClick(list, row, 0);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(PageActivity.class, intent).setup().get();
    }

    static int pages(PageActivity reader) {
        ViewPager pager = (ViewPager) reader.findViewById(R.id.view_pager);
        // Returns 0 while the pager has no adapter, so it can be used in waits before pages
        // arrive.
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    private static void choose(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks item by position on the latest dialog's list, then idles the main looper so the
        // click's work is done before the next step.
        dialog.getListView().performItemClick(dialog.getListView(), item, item);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void chapterListsComeFromTheApiAndFromEachSourceSite() throws Exception {
        detail(1);
        // The API manga's first four chapters keep the server's order.
        assertEquals(Arrays.asList("101 Bölüm 1", "102 Bölüm 2", "103 Bölüm 3", "104 Bölüm 4"), chapters().subList(0, 4));
        // a chapter numbered "2.5" on the site gets the id 2465: its dot becomes "46"
        detail(5);
        // The list is sorted as strings before comparing. "2465 Bölüm 2.5" therefore comes last,
        // since "24" sorts after "20".
        assertEquals(Arrays.asList("201 Bölüm 1", "202 Bölüm 2", "203 Bölüm 3", "204 Bölüm 4", "2465 Bölüm 2.5"), sorted(chapters()));
        detail(6);
        // By the same rule, "1.5" becomes 1465, and as a string it sorts before 211.
        assertEquals(Arrays.asList("1465 Bölüm 1.5", "211 Bölüm 1", "212 Bölüm 2", "213 Bölüm 3"), sorted(chapters()));
        // manga-tr: five chapters over two pager pages, delivered sorted by their site id
        detail(7);
        // The count reaches 5 only after both pager pages have been read, which is why it is
        // waited on.
        Screens.until(() -> DetailActivity.bolumAdapter.getCount() == 5);
        assertEquals(Arrays.asList("301 Bölüm 1", "302 Bölüm 2", "303 Bölüm 3", "304 Bölüm 4", "305 Bölüm 5"), chapters());
    }

    private static List<String> sorted(List<String> names) {
        // Sorting a copy leaves the adapter's own order untouched.
        List<String> copy = new ArrayList<>(names);
        java.util.Collections.sort(copy);
        return copy;
    }

    @Test
    public void chapterFilterOrderAndReadChaptersInRed() throws Exception {
        // Chapter 102 of manga 1 is marked read before the screen opens.
        ChapterReaded read = new ChapterReaded();
        read.MangaId = 1;
        read.BolumId = 102;
        read.save();
        DetailActivity detail = detail(1);
        ChapterAdapterListview chapters = DetailActivity.bolumAdapter;
        ListView list = (ListView) detail.findViewById(R.id.detail_chapter_list);
        int all = chapters.getCount();
        int red = detail.getResources().getColor(R.color.generalRed);
        for (int i = 0; i < all; i++) {
            TextView name = (TextView) chapters.getView(i, null, list).findViewById(R.id.listview_row_chapter_name);
            // Each row's name is red exactly when its chapter is 102.
            assertEquals(chapters.getItem(i).Id == 102, name.getCurrentTextColor() == red);
        }
        String first = chapters.getItem(0).BolumAdi;
        ((android.support.design.widget.TabLayout) detail.findViewById(R.id.viewpagertab)).getTabAt(1).select();
        click(detail.findViewById(R.id.detail_order));
        // After reversing, the former first chapter is at the last index.
        assertEquals(first, chapters.getItem(all - 1).BolumAdi);

        ((android.widget.EditText) detail.findViewById(R.id.detail_chapter_filter_edit)).setText("Bölüm 3");
        // Filtering on "Bölüm 3" leaves a single row, chapter 103.
        assertEquals(1, chapters.getCount());
        assertEquals(103, chapters.getItem(0).Id);

        // Offline no chapters arrive; order on the chapters tab then does nothing.
        shadowOf((android.net.ConnectivityManager) detail.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Cleared again so the final check can show that no adapter was created offline.
        DetailActivity.bolumAdapter = null;
        DetailActivity offline = Robolectric.buildActivity(DetailActivity.class, detail.getIntent()).setup().get();
        ((android.support.design.widget.TabLayout) offline.findViewById(R.id.viewpagertab)).getTabAt(1).select();
        click(offline.findViewById(R.id.detail_order));
        assertEquals(null, DetailActivity.bolumAdapter);
    }

    @Test
    public void apiPagesOfTwoGroupsAskForAGroupCountTheViewAndRememberTheLastPage() throws Exception {
        // The view-count posts so far are recorded, so the check counts only this opening.
        int views = StubServer.posted("/Bolum/UpdateCount/View").size();
        DetailActivity detail = detail(1);
        int row = chapters().indexOf("103 Bölüm 3");
        PageActivity reader = read(detail, row);
        // For chapter 103 the reader first asks which group's pages to show.
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(views + 1, StubServer.posted("/Bolum/UpdateCount/View").size());
        AlertDialog groups = (AlertDialog) ShadowDialog.getLatestDialog();
        // Two groups are offered, the second being "Gece Ekibi".
        assertEquals(2, groups.getListView().getCount());
        assertEquals("Gece Ekibi", groups.getListView().getItemAtPosition(1));
        // Picking group 1 loads its three pages.
        choose(1);
        assertEquals(3, pages(reader));
        // Opening the chapter records it in ChapterReaded.
        assertTrue(new Select().from(ChapterReaded.class).where("MangaId=? and BolumId=?", 1, 103).exists());

        ViewPager pager = (ViewPager) reader.findViewById(R.id.view_pager);
        // Jumps straight to the last page without animation, and the footer then reads "3/3".
        pager.setCurrentItem(2, false);
        Screens.settle(300);
        assertEquals("3/3", ((TextView) reader.findViewById(R.id.page_footer_title)).getText().toString());
        // The saved row is fetched before reopening, so the assertion after reopening checks what
        // was saved for page 3.
        PageLastCall last = (PageLastCall) new Select().from(PageLastCall.class).where("MangaId=? and BolumId=?", 1, 103).execute().get(0);

        PageActivity again = read(detail, row);
        // The wait compares the dialog with the earlier one, so it only passes once the new group
        // dialog is showing.
        Screens.until(() -> ShadowDialog.getLatestDialog() != groups && ShadowDialog.getLatestDialog().isShowing());
        choose(1);
        // Reopening resumes at index 2, the page saved last time.
        assertEquals(2, ((ViewPager) again.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(last.SayfaAd.startsWith("03"));
        // Back to page 2 the pager preloads page 1, which is neither remembered nor taken as shown.
        ((ViewPager) again.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        Screens.settle(300);
        last = (PageLastCall) new Select().from(PageLastCall.class).where("MangaId=? and BolumId=?", 1, 103).execute().get(0);
        assertTrue(last.SayfaAd.startsWith("02"));
        assertTrue(again.getActivePageInfo().contains("\"SayfaAd\":\"02"));
    }

    @Test
    public void scrapedPagesShowForEachSite() throws Exception {
        // Each pair is a manga id and the page count expected for the first chapter by sorted
        // name.
        int[][] cases = {{5, 3}, {6, 2}, {7, 3}};
        PageActivity reader = null;
        for (int[] c : cases) {
            DetailActivity detail = detail(c[0]);
            Screens.until(() -> DetailActivity.bolumAdapter.getCount() > 2);
            // The reader is kept outside the loop, so after it ends the reader belongs to the last
            // case, manga 7.
            PageActivity opened = reader = read(detail, chapters().indexOf(sorted(chapters()).get(0)));
            Screens.until(() -> pages(opened) == c[1]);
        }
        // manga-tr's pages come from parallel requests and are delivered sorted by Id
        List<Page> trPages = ((ImageAdapter) ((ViewPager) reader.findViewById(R.id.view_pager)).getAdapter()).getAll();
        // Page Ids strictly increase through the list.
        for (int i = 1; i < trPages.size(); i++)
            assertTrue(trPages.get(i - 1).Id < trPages.get(i).Id);
    }

    @Test
    public void scrapedPageLinksEachFillTheirOwnPage() throws Exception {
        DetailActivity detail = detail(5);
        Screens.until(() -> DetailActivity.bolumAdapter.getCount() > 2);
        PageActivity reader = read(detail, chapters().indexOf(sorted(chapters()).get(0)));
        Screens.until(() -> pages(reader) == 3);
        List<Page> all = ((ImageAdapter) ((ViewPager) reader.findViewById(R.id.view_pager)).getAdapter()).getAll();
        // Each link fills its own Page's SayfaAd, so pages 0 and 1 end up with "01.png" and
        // "02.png".
        Screens.until(() -> "01.png".equals(all.get(0).SayfaAd) && "02.png".equals(all.get(1).SayfaAd));
    }

    @Test
    public void settingsReportAProblemGoToPageAndChangeTheImageReader() throws Exception {
        // Manga 2's first chapter has two pages.
        DetailActivity detail = detail(2);
        PageActivity reader = read(detail, 0);
        Screens.until(() -> pages(reader) == 2);

        click(reader.findViewById(R.id.toolbar_right_button_settings));
        choose(1);
        // Settings item 1, then item 1 of the following dialog, moves the pager to index 1.
        choose(1);
        assertEquals(1, ((ViewPager) reader.findViewById(R.id.view_pager)).getCurrentItem());

        int reports = StubServer.posted("/Genel/SendBug").size();
        click(reader.findViewById(R.id.toolbar_right_button_settings));
        choose(0);
        // Settings item 0, then item 1, sends one SendBug post whose body contains "BolumSorunu".
        choose(1);
        Screens.until(() -> StubServer.posted("/Genel/SendBug").size() == reports + 1);
        assertTrue(StubServer.posted("/Genel/SendBug").get(reports).contains("BolumSorunu"));

        click(reader.findViewById(R.id.toolbar_right_button_settings));
        choose(2);
        Dialog readers = ShadowDialog.getLatestDialog();
        // Settings item 2 offers two image readers. Choosing reader 0 keeps both pages.
        assertEquals(2, ((AlertDialog) readers).getListView().getCount());
        choose(0);
        assertEquals(2, pages(reader));
        // UIL decodes the pages in colour
        ViewPager pager = (ViewPager) reader.findViewById(R.id.view_pager);
        Screens.until(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        // The decoded page bitmap uses ARGB_8888.
        assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap().getConfig());
    }

    @Test
    public void lastPageLookupFindsTheSavedPageOrFallsPastTheEnd() throws Exception {
        // The presenter gets a null view; only the lookup is used here.
        PagePresenter presenter = new PagePresenter(null);
        presenter.setPageType(PageType.Storage);
        presenter.setMangaId(1);
        presenter.setBolumId(103);
        List<Page> list = new ArrayList<>();
        for (String name : new String[]{"1", "2", "3"}) {
            Page page = new Page();
            page.SayfaAd = name;
            list.add(page);
        }
        // With no saved row the lookup returns 0, the first page.
        assertEquals(0, presenter.getLastCall(list));
        PageLastCall saved = new PageLastCall();
        saved.MangaId = 1;
        saved.BolumId = 103;
        saved.PageType = PageType.Storage.ordinal();
        saved.SayfaAd = "2";
        saved.save();
        // Saved "2" matches the page at index 1.
        assertEquals(1, presenter.getLastCall(list));
        saved.SayfaAd = "9";
        saved.save();
        // Saved "9" matches no page, and the result is 3, the list size, one past the last index.
        assertEquals(3, presenter.getLastCall(list));
    }

    /**
     * Id 9 and name "Ao" give the parsers a manga to attach their chapters to.
     */
    private static Manga manga() {
        Manga manga = new Manga();
        manga.Id = 9;
        manga.Adi = "Ao";
        return manga;
    }

    @Test
    public void siteChapterListsKeepRowsWithoutASiteLinkAndReadEveryPagerPage() throws Exception {
        List<List<Chapter>> lists = new CopyOnWriteArrayList<>();
        // a row that links to another site stays, without a source link
        StubServer.sitePage("mangadenizi.com", "/manga/ao", q -> "<ul class=\"chapters\">\n"
                + "<li><h5><a href=\"http://mangadenizi.com/manga/ao/2\">Bölüm 2</a> : <em>Deniz</em></h5></li>\n"
                + "<li><h5><a href=\"http://www.example.com/ao-1\">Bölüm 1</a> : <em>Forum</em></h5></li>\n</ul>");
        MangaDeniziChapter denizi = new MangaDeniziChapter(RuntimeEnvironment.getApplication());
        // The setters chain, and the listener adds each delivered list to lists.
        denizi.setUrl("http://mangadenizi.com/manga/ao").setActiveManga(manga()).setListener(lists::add);
        denizi.execute();
        StubServer.sitePage("puzzmos.com", "/manga/ao", q -> "<table id=\"bolumler\"><tbody>\n"
                + "<tr><td><a href=\"http://puzzmos.com/manga/ao/2\"><b>Bölüm 2</b></a></td></tr>\n"
                + "<tr><td><a href=\"http://www.example.com/ao-1\"><b>Bölüm 1</b></a></td></tr>\n</tbody></table>");
        PuzzMosChapter puzzmos = new PuzzMosChapter(RuntimeEnvironment.getApplication());
        puzzmos.setUrl("http://puzzmos.com/manga/ao").setActiveManga(manga()).setListener(lists::add);
        puzzmos.execute();
        Screens.until(() -> lists.size() == 2);
        for (List<Chapter> list : lists) {
            // Both parsers keep both rows. The on-site row gets Id 2 from its link, and the
            // off-site row keeps its name with a null ParsableUrl.
            assertEquals(2, list.size());
            assertEquals(2, list.get(0).Id);
            assertEquals("Bölüm 1", list.get(1).BolumAdi);
            assertEquals(null, list.get(1).ParsableUrl);
        }

        // manga-tr: a pager of eleven pages, one chapter on each, and on the last a row linking off the site
        StubServer.sitePage("www.manga-tr.com", "/manga-ao.html",
                q -> "<script>$(\"#results\").load(\"/cek/fetch_pages_manga.php?manga_cek=ao\");</script>");
        StubServer.sitePage("www.manga-tr.com", "/cek/fetch_pages_manga.php", q -> {
            // Returns null for any request that does not ask for manga "ao".
            if (!q.has("manga_cek") || !q.get("manga_cek").getAsString().equals("ao"))
                return null;
            // A request without a page parameter is served page 1.
            int page = q.has("page") ? q.get("page").getAsInt() : 1;
            // Every response shows the same pager, with pages 2 to 11 as data-page links.
            StringBuilder b = new StringBuilder("<ul class=\"pagination1\"><li class=\"first active\">1</li>");
            for (int k = 2; k <= 11; k++)
                b.append("<li><a href=\"#\" data-page=\"").append(k).append("\">").append(k).append("</a></li>");
            // Each page links one chapter with id 600 + page. Page 3, for example, gives
            // id-603-read-ao-chapter-3.html as "Bölüm 3".
            b.append("</ul>\n<div class=\"well2\"><table>\n<tr><td><a href='id-").append(600 + page).append("-read-ao-chapter-")
                    .append(page).append(".html'><b>Bölüm ").append(page).append("</b></a></td><td><a href='fansub-1.html'>Kafe Çeviri</a></td></tr>\n");
            if (page == 11)
                b.append("<tr><td><a href='http://www.example.com/ao-12'><b>Bölüm 12</b></a></td><td><a href='fansub-1.html'>Kafe Çeviri</a></td></tr>\n");
            return b.append("</table></div>").toString();
        });
        MangaTRChapter tr = new MangaTRChapter(RuntimeEnvironment.getApplication());
        tr.setUrl("http://www.manga-tr.com/manga-ao.html").setActiveManga(manga()).setListener(lists::add);
        tr.execute();
        Screens.until(() -> lists.size() == 3);
        List<String> names = new ArrayList<>();
        for (Chapter chapter : lists.get(2))
            names.add(chapter.BolumAdi);
        // Eleven pager chapters plus the off-site row give 12, which shows that every pager page
        // was fetched.
        assertEquals(12, names.size());
        assertTrue(names.contains("Bölüm 11"));
        // The first delivered chapter has a null ParsableUrl.
        assertEquals(null, lists.get(2).get(0).ParsableUrl);
    }

    /** A manga-tr chapter page with options of plain markup: chapter id, this page, pages in all. */
    private static String trPage(int id, int page, int pages) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Ao - Manga-TR</title></head><body>\n")
                .append("<div class=\"navbar\"><a href=\"/\">Manga-TR</a> / <a href=\"/manga-ao.html\">Ao</a></div>\n")
                .append("<span class=\"label label-success\">Sayfa:</span> <select name=\"sayfa\">\n");
        // Page 1's option has no page suffix, while page 2 of chapter 702 gives
        // id-702-read-ao-page-2.html.
        for (int k = 1; k <= pages; k++)
            b.append("<option value=\"id-").append(id).append("-read-ao").append(k == 1 ? "" : "-page-" + k).append(".html\">").append(k).append("</option>\n");
        // The image name is "0" plus the page number, so page 2 gives 02.png.
        return b.append("</select>\n<div class=\"reader\"><img src=\"http://www.manga-tr.com/manga/ao/").append(id).append("/0").append(page)
                .append(".png\" class=\"chapter-img\"></div>\n</body></html>").toString();
    }

    @Test
    public void sitePagesOfShortAndSinglePageChaptersAndPagesWithoutTheirSelect() throws Exception {
        List<List<Page>> lists = new CopyOnWriteArrayList<>();
        // manga-tr: a chapter of two pages whose last option is short, and a chapter of one page
        StubServer.sitePage("www.manga-tr.com", "/id-702-read-ao.html", q -> trPage(702, 1, 2));
        StubServer.sitePage("www.manga-tr.com", "/id-702-read-ao-page-2.html", q -> trPage(702, 2, 2));
        StubServer.sitePage("www.manga-tr.com", "/id-701-read-ao.html", q -> trPage(701, 1, 1));
        // The chapters run one after another, each waiting for its own delivery, so lists holds
        // 702 at index 0 and 701 at index 1.
        for (int id : new int[]{702, 701}) {
            int delivered = lists.size();
            MangaTRPage tr = new MangaTRPage(RuntimeEnvironment.getApplication(), id);
            tr.setActiveUrl("http://www.manga-tr.com/id-" + id + "-read-ao.html").setListener(lists::add);
            tr.execute();
            Screens.until(() -> lists.size() == delivered + 1);
        }
        // The two-page chapter yields full image paths for both pages.
        assertEquals(Arrays.asList("http://www.manga-tr.com/manga/ao/702/01.png", "http://www.manga-tr.com/manga/ao/702/02.png"),
                Arrays.asList(lists.get(0).get(0).TamYol, lists.get(0).get(1).TamYol));
        // A chapter whose select has one option yields exactly one page, 01.png.
        assertEquals(1, lists.get(1).size());
        assertEquals("01.png", lists.get(1).get(0).SayfaAd);

        // puzzmos: a chapter page without its page select gives no page urls, in the reader and in downloads
        String missing = "<!DOCTYPE html>\n<html><body><p>Bölüm bulunamadı.</p></body></html>";
        List<Object> urls = new ArrayList<>();
        new PuzzMosPage(RuntimeEnvironment.getApplication()).setCallBack(urls::add).parsePage(missing, RuntimeEnvironment.getApplication());
        // The callback receives one empty list.
        assertEquals(Arrays.asList(new ArrayList<String>()), urls);
        // The chapter parser gets the same page and must finish without throwing; nothing else
        // about it is asserted.
        PuzzMosChapterSimple.parsePage(RuntimeEnvironment.getApplication(), missing, lists::add);
    }

    @Test
    public void failedSiteRequestsShowTheirError() throws Exception {
        // The parsers are pointed at URLs this test never registers with StubServer.sitePage.
        MangaDeniziPage denizi = new MangaDeniziPage(RuntimeEnvironment.getApplication());
        denizi.setActiveUrl("http://mangadenizi.com/manga/ao/9");
        MangaTRPage tr = new MangaTRPage(RuntimeEnvironment.getApplication(), 709);
        tr.setActiveUrl("http://www.manga-tr.com/id-709-read-ao.html");
        PuzzMosChapter chapters = new PuzzMosChapter(RuntimeEnvironment.getApplication());
        chapters.setUrl("http://puzzmos.com/manga/yok");
        PuzzMosPage page = new PuzzMosPage(RuntimeEnvironment.getApplication());
        page.setActiveUrl("http://puzzmos.com/manga/yok/1");
        // For each parser in turn, the shown-toast count is noted before execute. The test then
        // waits for a new toast and checks that its text contains "Error".
        for (Runnable execute : new Runnable[]{denizi::execute, tr::execute, chapters::execute, page::execute}) {
            int toasts = ShadowToast.shownToastCount();
            execute.run();
            Screens.until(() -> ShadowToast.shownToastCount() > toasts);
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Error"));
        }
    }
}
