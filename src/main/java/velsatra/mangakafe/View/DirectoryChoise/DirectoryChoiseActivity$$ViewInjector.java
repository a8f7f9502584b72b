/*
 * Binds the chooser's confirm button and path label from the inflated layout into the activity's
 * package-visible fields, and clears them again on reset. Each lookup goes through
 * findRequiredView, so a layout lacking either id fails at inject time instead of leaving a null
 * field; castView then narrows the view to the field's type.
 */
package velsatra.mangakafe.View.DirectoryChoise;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import velsatra.mangakafe.R;

import butterknife.ButterKnife;

public class DirectoryChoiseActivity$$ViewInjector<T extends DirectoryChoiseActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view =
                (View) finder.findRequiredView(source, R.id.directory_choise_button, "field 'directory_choise_button'");
        target.directory_choise_button =
                finder.castView(view, R.id.directory_choise_button, "field 'directory_choise_button'");
        view =
                (View) finder.findRequiredView(source, R.id.directory_choise_text, "field 'directory_choise_text'");
        target.directory_choise_text =
                finder.castView(view, R.id.directory_choise_text, "field 'directory_choise_text'");
    }

    @Override
    public void reset(T target) {
        target.directory_choise_button = null;
        target.directory_choise_text = null;
    }
}
