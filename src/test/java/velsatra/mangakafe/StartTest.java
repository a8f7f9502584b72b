/*
 * Checks under Robolectric that the app's launcher intent resolves to LastAddedActivity, and that
 * starting that activity with the intent yields a drawer layout, a toolbar and a tab layout with
 * exactly two tabs, titled "Bölümler" then "Mangalar".
 */
package velsatra.mangakafe;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import velsatra.mangakafe.View.LastAdded.LastAddedActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherIntentOpensLastAddedWithDrawerToolbarAndTwoTabs() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LastAddedActivity.class.getName(), launch.getComponent().getClassName());

        // setup() drives the activity through create, start, resume and visible, so the views
        // looked up below exist as after a real launch.
        Activity activity = Robolectric.buildActivity(LastAddedActivity.class, launch).setup().get();

        assertNotNull(activity.findViewById(R.id.drawer_layout));
        assertNotNull((Toolbar) activity.findViewById(R.id.toolbar));
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.viewpagertab);
        assertEquals(2, tabs.getTabCount());
        // The titles are compared as exact strings, so renaming or reordering the tabs fails here.
        assertEquals("Bölümler", tabs.getTabAt(0).getText().toString());
        assertEquals("Mangalar", tabs.getTabAt(1).getText().toString());
    }
}
