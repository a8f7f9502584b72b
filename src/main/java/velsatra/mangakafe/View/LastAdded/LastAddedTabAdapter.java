/*
 * Gives the last added screen's ViewPager two pages and builds a new fragment for each position.
 * Each page gets a Turkish title. FragmentPagerAdapter keeps the fragments it has built and
 * reattaches them instead of calling getItem again.
 */
package velsatra.mangakafe.View.LastAdded;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import velsatra.mangakafe.View.LastAdded.Tab.ChapterTab;
import velsatra.mangakafe.View.LastAdded.Tab.MangaTab;

/**
 * Tabs of the last added screen: 0 chapters, 1 mangas.
 */
public class LastAddedTabAdapter extends FragmentPagerAdapter {

    public LastAddedTabAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the chapters grid; any other position falls to the mangas grid.
        return position == 0 ? new ChapterTab() : new MangaTab();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Bölümler" : "Mangalar";
    }
}
