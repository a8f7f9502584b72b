/*
 * Supplies two fixed pages to a ViewPager. getItem builds a new fragment for a position and
 * getPageTitle gives the matching Turkish title. Both test only whether the position is 0.
 */
package velsatra.mangakafe.View.DashBoard;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import velsatra.mangakafe.View.DashBoard.Tab.DownloadTab;
import velsatra.mangakafe.View.DashBoard.Tab.ViewTab;

/**
 * Tabs of the dashboard: 0 most downloaded, 1 most viewed.
 */
public class DashBoardTabAdapter extends FragmentPagerAdapter {

    public DashBoardTabAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gets the view tab, so the count of 2 is what limits the pages.
        return position == 0 ? new DownloadTab() : new ViewTab();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "En Çok İndirilen" : "En Çok Okunan";
    }
}
