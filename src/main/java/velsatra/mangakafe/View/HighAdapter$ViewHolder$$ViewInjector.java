/*
 * Binds the three row views of a HighAdapter.ViewHolder for ButterKnife. inject looks up each
 * required view by id in the source and casts it into the matching field. reset sets those fields
 * back to null.
 */
package velsatra.mangakafe.View;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import velsatra.mangakafe.R;

import butterknife.ButterKnife;

public class HighAdapter$ViewHolder$$ViewInjector<T extends HighAdapter.ViewHolder> implements ButterKnife.Injector<T> {
   @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
      target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
      view = finder.findRequiredView(source, R.id.textmanga, "field 'title'");
      target.title = finder.castView(view, R.id.textmanga, "field 'title'");
      // The text argument names the field in the error raised if R.id.text is missing or is not a
      // TextView.
      view = finder.findRequiredView(source, R.id.text, "field 'titlemanga'");
      target.titlemanga = finder.castView(view, R.id.text, "field 'titlemanga'");
   }

   @Override public void reset(T target) {
      target.imageView = null;
      target.title = null;
      target.titlemanga = null;
   }
}
