/*
 * Maps three ViewPager positions to new fragments and to the titles in TITLES. The array length
 * sets the page count, so the order of the array must match the switch.
 */
package velsatra.mangakafe.View.Detail;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import velsatra.mangakafe.View.Detail.Tab.ChapterTab;
import velsatra.mangakafe.View.Detail.Tab.CommentTab;
import velsatra.mangakafe.View.Detail.Tab.InfoTab;

/**
 * Tabs of the detail screen: 0 info, 1 chapters, 2 comments.
 */
public class DetailTabAdapter extends FragmentPagerAdapter {

    /**
     * The index of each title must match the case in getItem that builds the same page.
     */
    private static final String[] TITLES = {"Bilgi", "Bölümler", "Yorumlar"};

    public DetailTabAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new InfoTab();
            case 1:
                return new ChapterTab();
            default:
                // Every position past 1 lands here, but the pager only asks for positions below
                // getCount.
                return new CommentTab();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 2 throws ArrayIndexOutOfBoundsException here, while getItem
        // would still return a comment tab.
        return TITLES[position];
    }
}
