/*
 * Lists MangaHigh entries, each row showing a name, a total count and a cover image. The
 * constructor copies the entries into allData, which getCount, getItem and getView read. getView
 * either builds a row with a new ButterKnife holder or reuses convertView with its tagged holder.
 * It then loads the cover with Picasso, or cancels any pending load and shows the no-cover
 * drawable.
 */
package velsatra.mangakafe.View;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import velsatra.mangakafe.Model.MangaHigh;
import velsatra.mangakafe.R;
import velsatra.mangakafe.Utils.UtilsImage;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HighAdapter extends ArrayAdapter<MangaHigh> {
    /**
     * Holds the holder of the row being bound, and getView reassigns it on each call.
     */
    ViewHolder holder = null;
    private List<MangaHigh> allData;

    private LayoutInflater mInflater;
    /**
     * The layout id is static, so it is shared by every HighAdapter. Building another adapter
     * changes the layout this one inflates.
     */
    private static int resource;
    private Activity context;

    public HighAdapter(Activity context, List<MangaHigh> objects, int Resource) {
        super(context, Resource, objects);
        HighAdapter.resource = Resource;
        this.context = context;
        // The list is copied, so a null list leaves the adapter empty.
        allData = new ArrayList<MangaHigh>();
        if (objects != null)
            allData.addAll(objects);
        mInflater = context.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return allData.size();
    }

    @Override
    public MangaHigh getItem(int position) {
        return allData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the row position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated on every call. When convertView is given it replaces the new row,
        // which is then dropped.
        View rowView = mInflater.inflate(resource, parent, false);
        holder = null;
        if (convertView == null) {
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }
        // titlemanga shows Total inside the fixed text, and title shows the entry's name Adi.
        holder.titlemanga.setText("Toplamda " + allData.get(position).Total + " kere");
        holder.title.setText(allData.get(position).Adi);
        // Only covers longer than the bare cover directory URL point to an image; a null or
        // shorter one gets the placeholder, and a cover still loading into a recycled row is
        // cancelled.
        if (allData.get(position).Kapak != null && allData.get(position).Kapak.length() > "http://comic.example/Mangalar/".length()) {
            Picasso.with(context.getApplicationContext())
                    .load(allData.get(position).Kapak)
                    .placeholder(R.drawable.ic_white)
                    .error(R.drawable.ic_error)
                    .fit()
                    .into(holder.imageView);
        } else {
            Picasso.with(context.getApplicationContext()).cancelRequest(holder.imageView);
            UtilsImage.loadImageWebToons("drawable://" + R.drawable.no_cover, holder.imageView, null);
        }
        return rowView;
    }

    static class ViewHolder {
        @InjectView(R.id.image)
        ImageView imageView;
        @InjectView(R.id.textmanga)
        TextView title;
        @InjectView(R.id.text)
        TextView titlemanga;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
