package velsatra.mangakafe.View;

import android.app.Activity;
import android.widget.ArrayAdapter;

/**
 * Spinner items of publication years; the first item "HEPSI" stands for all years.
 */
public class YearAdapter extends ArrayAdapter<String> {

    public YearAdapter(Activity context) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        add("HEPSI");
    }

    public void addItem(String year) {
        add(year);
    }
}
