/*
 * Binds the downloaded-list screen's grid, list and three layout containers into
 * DownloadedActivity's protected fields, on top of whatever BaseActivity$$ViewInjector binds for
 * the shared base screen. Both inject and reset delegate to the base injector first and then
 * handle this screen's five views, so base and subclass fields are bound and cleared together.
 */
package velsatra.mangakafe.View.Downloaded;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import velsatra.mangakafe.Base.BaseActivity$$ViewInjector;
import velsatra.mangakafe.R;

import butterknife.ButterKnife;

public class DownloadedActivity$$ViewInjector<T extends DownloadedActivity>
        extends
        BaseActivity$$ViewInjector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // Base fields are bound first, before the five views below that only this screen declares.
        super.inject(finder, target, source);

        // Each findRequiredView fails if the id is missing from the inflated layout; castView then
        // narrows the view to the field's declared type (GridView, ListView or LinearLayout).
        View mainGridView = (View) finder.findRequiredView(source, R.id.main_gridview, "field 'main_gridview'");
        target.main_gridview = finder.castView(mainGridView, R.id.main_gridview, "field 'main_gridview'");

        View mainListView = (View) finder.findRequiredView(source, R.id.main_listview, "field 'main_listview'");
        target.main_listview = finder.castView(mainListView, R.id.main_listview, "field 'main_listview'");

        View infoLayoutView =
                (View) finder.findRequiredView(source, R.id.downloaded_layout_info, "field 'downloaded_layout_info'");
        target.downloaded_layout_info =
                finder.castView(infoLayoutView, R.id.downloaded_layout_info, "field 'downloaded_layout_info'");

        View listLayoutView =
                (View) finder.findRequiredView(source, R.id.downloaded_layout_list, "field 'downloaded_layout_list'");
        target.downloaded_layout_list =
                finder.castView(listLayoutView, R.id.downloaded_layout_list, "field 'downloaded_layout_list'");

        View layoutView = (View) finder.findRequiredView(source, R.id.downloaded_layout, "field 'downloaded_layout'");
        target.downloaded_layout = finder.castView(layoutView, R.id.downloaded_layout, "field 'downloaded_layout'");
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        // Clears exactly the five fields set in inject, after the base injector has cleared its
        // own.
        target.main_gridview = null;
        target.main_listview = null;
        target.downloaded_layout_info = null;
        target.downloaded_layout_list = null;
        target.downloaded_layout = null;
    }
}
