/*
 * Loads a remote image into an ImageView in one of two ways: through Universal Image Loader's
 * shared instance with uncached options, or through Picasso with its memory cache neither read nor
 * written. ic_white fills the view while Picasso loads and for an empty URI in the other path;
 * ic_error appears on failure only in the Universal Image Loader path.
 */
package velsatra.mangakafe.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import velsatra.mangakafe.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class UtilsImage
{

    public static void loadImageWebToons(String imageUrl, ImageView w, @Nullable DisplayImageOptions options)
    {
        // A null options falls back to createDisplayImageOptions, which builds a new options
        // object on every call.
        if(options == null)
            options = createDisplayImageOptions();
        ImageLoader.getInstance().displayImage(imageUrl, w,options);
    }

    public static void loadImage(String imageUrl, ImageView w,Context mContext)
    {

        // fit() sizes the image to the view's measured bounds, so the request waits until the view
        // has a size.
        Picasso.with(mContext)
                .load(imageUrl)
                .placeholder(R.drawable.ic_white)
                .fit()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(w);
    }

    public static DisplayImageOptions createDisplayImageOptions()
    {
        // Nothing is cached on disk or in memory, and ARGB_8888 takes 4 bytes per pixel, so each
        // display decodes the image again; resetViewBeforeLoading clears the previous image from a
        // recycled view.
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_white)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(false)
                .cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .considerExifParams(true)
                .build();
    }

}
