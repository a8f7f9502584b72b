/*
 * Builds a database query for Manga rows from three filter strings and pushes the result to the
 * attached SeriesView. The activity sets the filters through the setters and then calls
 * loadMangas. All conditions are joined with " and ", and an empty filter adds no condition.
 * getFilterCriterias and getFilterYears return the current values so the filter screen can start
 * from them.
 */
package velsatra.mangakafe.View.Series;

import android.app.Activity;

import velsatra.mangakafe.Base.BasePresenter;
import velsatra.mangakafe.Model.Manga;
import velsatra.mangakafe.Model.MangaList;
import velsatra.mangakafe.Utils.UtilsString;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

public class SeriesPresenter extends BasePresenter<SeriesView>  {

    private Activity mActivity;

    /**
     * All three filters start empty, which means no condition for that filter.
     */
    private String filterCriterias = "";
    private String filterYears = "";
    private String filterSerie = "";

    public SeriesPresenter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setFilterCriterias(String filterCriterias) { this.filterCriterias = filterCriterias; }
    public void setFilterYears(String filterYears) { this.filterYears = filterYears; }
    public void setFilterSerie(String filterSerie) { this.filterSerie = filterSerie; }

    @Override
    public void attachView(SeriesView view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void loadMangas() {
        String whereClause = "";
        // filter values are passed as bound arguments, not concatenated into the SQL
        List<Object> whereArgs = new ArrayList<>();
        if(!filterCriterias.isEmpty()){
            // Each comma-separated genre adds its own "Tur like ?" condition with a %genre%
            // argument, so a row must match every genre given. For example, "A,B" adds two
            // conditions with the arguments %A% and %B%.
            String[] criterias = filterCriterias.split(",");

            for(int i = 0; i < criterias.length; i++){
                whereClause = UtilsString.addStr(whereClause, "Tur like ?", " and ");
                whereArgs.add("%" + criterias[i] + "%");
            }
        }
        if(!filterYears.isEmpty()){
            // The year is matched exactly, not with like, so it must equal the stored YayinTarihi
            // text.
            whereClause = UtilsString.addStr(whereClause, " YayinTarihi = ?", " and ");
            whereArgs.add(filterYears);
        }
        if(!filterSerie.isEmpty()){
            whereClause = UtilsString.addStr(whereClause, " Adi like ?", " and ");
            whereArgs.add("%" + filterSerie + "%");
        }

        MangaList list = new MangaList();
        // With no filters set, the where clause is empty and the argument array has no items. The
        // query runs on the calling thread, and its rows go straight to setMangas.
        list.mangalist = new Select().from(Manga.class).where(whereClause, whereArgs.toArray()).execute();
        getView().setMangas(list.mangalist);
    }

    public String getFilterYears() {
        return filterYears;
    }

    public String getFilterCriterias() {
        return filterCriterias;
    }
}
