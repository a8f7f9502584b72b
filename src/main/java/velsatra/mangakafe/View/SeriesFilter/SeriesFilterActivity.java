/*
 * Lets the user pick genres by checkbox and a year from a spinner, then returns them to the caller
 * as result extras. onCreate binds the views, reads the incoming filters and ticks matching
 * checkboxes, then starts a network load of years. setYears fills the spinner and reselects the
 * incoming year. Genres travel as one comma-separated string of checkbox labels, and the year as
 * one string where empty means no year. The right toolbar button returns RESULT_OK with both
 * values, and the back icon closes without setting a result.
 */
package velsatra.mangakafe.View.SeriesFilter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.Toast;

import velsatra.mangakafe.Model.Year;
import velsatra.mangakafe.R;
import velsatra.mangakafe.Utils.UtilsString;
import velsatra.mangakafe.View.YearAdapter;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class SeriesFilterActivity extends Activity implements SeriesFilterView, AdapterView.OnItemSelectedListener{

    @InjectView(R.id.filter_gridlayout)
    GridLayout filter_gridlayout;
    @InjectView(R.id.filter_years)
    Spinner filter_years;

    private Activity mActivity;
    private SeriesFilterPresenter presenter;
    private YearAdapter yearAdapter;

    private String filterCriterias = "";
    private String filterYears = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_filter);

        mActivity = this;

        // Views must be injected before catchExtras ticks checkboxes in filter_gridlayout and
        // before setYears touches the spinner.
        initUi();
        catchExtras();
        // The presenter starts last, so filterYears already holds the incoming year when the years
        // arrive.
        initPresenter();
    }

    private void catchExtras() {
        // The caller passes both extras, and parseTypes calls isEmpty on this value.
        filterCriterias = getIntent().getStringExtra("filterCriterias");
        filterYears = getIntent().getStringExtra("filterYears");
        parseTypes(filterCriterias);
    }

    private void initPresenter() {
        presenter = new SeriesFilterPresenter(this);
        presenter.attachView(this);
        presenter.loadYears();
    }

    private void initUi() {
        ButterKnife.inject(mActivity);
        yearAdapter = new YearAdapter (mActivity);
        filter_years.setOnItemSelectedListener(this);
    }

    /**
     * Each child of the grid is treated as a CheckBox and ticked when its label equals one of the
     * comma-separated criteria. For "X,Y", a box labelled Y is ticked after its comparison with X
     * fails.
     */
    private void parseTypes(String filterCriterias)
    {
        CheckBox activeView;
        if(!filterCriterias.isEmpty()) {
            for (int i = 0; i < filter_gridlayout.getChildCount(); i++) {
                if (filter_gridlayout.getChildAt(i) != null) {
                    activeView = (CheckBox) filter_gridlayout.getChildAt(i);
                    if (activeView != null ) {
                        String[] criterias = filterCriterias.split(",");
                        for (int criteriaIndex = 0; criteriaIndex < criterias.length; criteriaIndex++) {
                            String viewStr = "";
                            String arrayStr = "";
                            try {
                                // Both strings are round-tripped through UTF-8 before the
                                // comparison. If that throws, they stay empty and the empty check
                                // below skips the match.
                                viewStr = new String(activeView.getText().toString().getBytes("UTF-8"), "UTF-8");
                                arrayStr = new String(criterias[criteriaIndex].getBytes("UTF-8"), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            if (!viewStr.isEmpty() && !arrayStr.isEmpty() && viewStr.equals(arrayStr)) {
                                activeView.setChecked(true);
                                // Setting the index to the array length ends the inner loop after
                                // the first match.
                                criteriaIndex = criterias.length;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        filterYears = (String) parent.getSelectedItem();
        // The "HEPSI" entry, in any letter case, becomes an empty year, which the series query
        // treats as no year filter.
        filterYears = filterYears.equalsIgnoreCase("HEPSI") ? "" : filterYears;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void prepareFilters() {
        Intent returnIntent = new Intent();
        CheckBox activeView;
        // Criteria are rebuilt from the checkboxes as they are now, so incoming genres that were
        // unticked are dropped. Labels are joined with commas in grid order, matching the comma
        // split in the series presenter and in parseTypes.
        filterCriterias = "";
        for(int i = 0; i < filter_gridlayout.getChildCount(); i++)
        {
            if(filter_gridlayout.getChildAt(i) != null) {
                activeView = (CheckBox) filter_gridlayout.getChildAt(i);

                if (activeView != null && activeView.isChecked()) {
                    filterCriterias = UtilsString.addStr(filterCriterias, activeView.getText().toString(), ",");
                }
            }
        }

        returnIntent.putExtra("filterCriterias", filterCriterias);
        returnIntent.putExtra("filterYears", filterYears);

        // RESULT_OK is what makes SeriesActivity apply these extras and reload.
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }

    @Override
    public void setYears(List<Year> years) {
        // The spinner gets its adapter only after every year has been appended. The adapter
        // selects its first item, "HEPSI"; a year passed in is selected instead, so it stays.
        for(int i = 0; i < years.size(); i++)
            yearAdapter.addItem(years.get(i).YayinTarihi);

        filter_years.setAdapter(yearAdapter);
        if (!filterYears.isEmpty())
            filter_years.setSelection(yearAdapter.getPosition(filterYears));
    }


    @Override
    public void showToast(String message) {
        Toast.makeText(mActivity.getApplicationContext(), message , Toast.LENGTH_LONG).show();
    }

    /**
     * These BaseView callbacks do nothing on this screen.
     */
    public void hideRefresh(){}
    public void showRefresh(){}
    public void changeViewType(boolean gridView){}
    public void onRefresh(){}


    @OnClick({R.id.toolbar_right_button, R.id.toolbar_icon_back})
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.toolbar_right_button:
                prepareFilters();
                break;

            case R.id.toolbar_icon_back:
                // Finishing without setResult returns RESULT_CANCELED to the caller.
                mActivity.finish();
                break;
        }
    }


}
