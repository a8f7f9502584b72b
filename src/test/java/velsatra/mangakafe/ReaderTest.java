package velsatra.mangakafe;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;
import velsatra.mangakafe.Model.ChapterReaded;
import velsatra.mangakafe.Model.Page;
import velsatra.mangakafe.Model.PageLastCall;
import velsatra.mangakafe.Model.PageType;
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
        BrowseTest.start();
    }

    static DetailActivity detail(int mangaId) throws Exception {
        DetailActivity.bolumAdapter = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("mangaId", mangaId).putExtra("ownerScreen", R.layout.activity_series);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        Screens.until(() -> DetailActivity.bolumAdapter != null);
        return detail;
    }

    private static List<String> chapters() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < DetailActivity.bolumAdapter.getCount(); i++)
            names.add(DetailActivity.bolumAdapter.getItem(i).Id + " " + DetailActivity.bolumAdapter.getItem(i).BolumAdi);
        return names;
    }

    /** Opens the reader from the chapter tab's row, as a tap does. */
    static PageActivity read(DetailActivity detail, int row) throws Exception {
        ListView list = (ListView) detail.findViewById(R.id.detail_chapter_list);
        list.performItemClick(list, row, 0);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(PageActivity.class, intent).setup().get();
    }

    static int pages(PageActivity reader) {
        ViewPager pager = (ViewPager) reader.findViewById(R.id.view_pager);
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    private static void choose(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(dialog.getListView(), item, item);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void chapterListsComeFromTheApiAndFromEachSourceSite() throws Exception {
        detail(1);
        assertEquals(Arrays.asList("101 Bölüm 1", "102 Bölüm 2", "103 Bölüm 3", "104 Bölüm 4"), chapters().subList(0, 4));
        // a chapter numbered "2.5" on the site gets the id 2465: its dot becomes "46"
        detail(5);
        assertEquals(Arrays.asList("201 Bölüm 1", "202 Bölüm 2", "203 Bölüm 3", "204 Bölüm 4", "2465 Bölüm 2.5"), sorted(chapters()));
        detail(6);
        assertEquals(Arrays.asList("1465 Bölüm 1.5", "211 Bölüm 1", "212 Bölüm 2", "213 Bölüm 3"), sorted(chapters()));
        // manga-tr: five chapters over two pager pages, delivered sorted by name
        detail(7);
        Screens.until(() -> DetailActivity.bolumAdapter.getCount() == 5);
        assertEquals(Arrays.asList("301 Bölüm 1", "302 Bölüm 2", "303 Bölüm 3", "304 Bölüm 4", "305 Bölüm 5"), chapters());
    }

    private static List<String> sorted(List<String> names) {
        List<String> copy = new ArrayList<>(names);
        java.util.Collections.sort(copy);
        return copy;
    }

    @Test
    public void chapterFilterOrderAndReadChaptersInRed() throws Exception {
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
            assertEquals(chapters.getItem(i).Id == 102, name.getCurrentTextColor() == red);
        }
        String first = chapters.getItem(0).BolumAdi;
        ((android.support.design.widget.TabLayout) detail.findViewById(R.id.viewpagertab)).getTabAt(1).select();
        click(detail.findViewById(R.id.detail_order));
        assertEquals(first, chapters.getItem(all - 1).BolumAdi);

        ((android.widget.EditText) detail.findViewById(R.id.detail_chapter_filter_edit)).setText("Bölüm 3");
        assertEquals(1, chapters.getCount());
        assertEquals(103, chapters.getItem(0).Id);

        // Offline no chapters arrive; order on the chapters tab then does nothing.
        shadowOf((android.net.ConnectivityManager) detail.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DetailActivity.bolumAdapter = null;
        DetailActivity offline = Robolectric.buildActivity(DetailActivity.class, detail.getIntent()).setup().get();
        ((android.support.design.widget.TabLayout) offline.findViewById(R.id.viewpagertab)).getTabAt(1).select();
        click(offline.findViewById(R.id.detail_order));
        assertEquals(null, DetailActivity.bolumAdapter);
    }

    @Test
    public void apiPagesOfTwoGroupsAskForAGroupCountTheViewAndRememberTheLastPage() throws Exception {
        int views = StubServer.posted("/Bolum/UpdateCount/View").size();
        DetailActivity detail = detail(1);
        int row = chapters().indexOf("103 Bölüm 3");
        PageActivity reader = read(detail, row);
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(views + 1, StubServer.posted("/Bolum/UpdateCount/View").size());
        AlertDialog groups = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, groups.getListView().getCount());
        assertEquals("Gece Ekibi", groups.getListView().getItemAtPosition(1));
        choose(1);
        assertEquals(3, pages(reader));
        assertTrue(new Select().from(ChapterReaded.class).where("MangaId=? and BolumId=?", 1, 103).exists());

        ViewPager pager = (ViewPager) reader.findViewById(R.id.view_pager);
        pager.setCurrentItem(2, false);
        Screens.settle(300);
        assertEquals("3/3", ((TextView) reader.findViewById(R.id.page_footer_title)).getText().toString());
        PageLastCall last = (PageLastCall) new Select().from(PageLastCall.class).where("MangaId=? and BolumId=?", 1, 103).execute().get(0);

        PageActivity again = read(detail, row);
        Screens.until(() -> ShadowDialog.getLatestDialog() != groups && ShadowDialog.getLatestDialog().isShowing());
        choose(1);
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
        int[][] cases = {{5, 3}, {6, 2}, {7, 3}};
        PageActivity reader = null;
        for (int[] c : cases) {
            DetailActivity detail = detail(c[0]);
            Screens.until(() -> DetailActivity.bolumAdapter.getCount() > 2);
            PageActivity opened = reader = read(detail, chapters().indexOf(sorted(chapters()).get(0)));
            Screens.until(() -> pages(opened) == c[1]);
        }
        // manga-tr's pages come from parallel requests and are delivered sorted by Id
        List<Page> trPages = ((ImageAdapter) ((ViewPager) reader.findViewById(R.id.view_pager)).getAdapter()).getAll();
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
        Screens.until(() -> "01.png".equals(all.get(0).SayfaAd) && "02.png".equals(all.get(1).SayfaAd));
    }

    @Test
    public void settingsReportAProblemGoToPageAndChangeTheImageReader() throws Exception {
        DetailActivity detail = detail(2);
        PageActivity reader = read(detail, 0);
        Screens.until(() -> pages(reader) == 2);

        click(reader.findViewById(R.id.toolbar_right_button_settings));
        choose(1);
        choose(1);
        assertEquals(1, ((ViewPager) reader.findViewById(R.id.view_pager)).getCurrentItem());

        int reports = StubServer.posted("/Genel/SendBug").size();
        click(reader.findViewById(R.id.toolbar_right_button_settings));
        choose(0);
        choose(1);
        Screens.until(() -> StubServer.posted("/Genel/SendBug").size() == reports + 1);
        assertTrue(StubServer.posted("/Genel/SendBug").get(reports).contains("BolumSorunu"));

        click(reader.findViewById(R.id.toolbar_right_button_settings));
        choose(2);
        Dialog readers = ShadowDialog.getLatestDialog();
        assertEquals(2, ((AlertDialog) readers).getListView().getCount());
        choose(0);
        assertEquals(2, pages(reader));
    }

    @Test
    public void lastPageLookupFindsTheSavedPageOrFallsPastTheEnd() throws Exception {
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
        assertEquals(0, presenter.getLastCall(list));
        PageLastCall saved = new PageLastCall();
        saved.MangaId = 1;
        saved.BolumId = 103;
        saved.PageType = PageType.Storage.ordinal();
        saved.SayfaAd = "2";
        saved.save();
        assertEquals(1, presenter.getLastCall(list));
        saved.SayfaAd = "9";
        saved.save();
        assertEquals(3, presenter.getLastCall(list));
    }
}
