/*
 * Lets the filter presenter hand the fetched years to the filter screen.
 */
package velsatra.mangakafe.View.SeriesFilter;

import velsatra.mangakafe.Base.BaseView;
import velsatra.mangakafe.Model.Year;

import java.util.List;

public interface SeriesFilterView extends BaseView {
    void setYears(List<Year> years);
}
