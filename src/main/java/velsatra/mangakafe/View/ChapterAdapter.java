/*
 * Shows a list of chapters whose rows have a cover image, a chapter name and a manga name. The
 * constructor copies the given chapters into allData, and getCount, getItem, getItemId and getView
 * all read that copy. getView inflates the layout held in resource, or reuses the row it is given,
 * and its ViewHolder. changeResource swaps that layout and asks the list to redraw.
 */
package velsatra.mangakafe.View;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import velsatra.mangakafe.Model.Chapter;
import velsatra.mangakafe.R;
import velsatra.mangakafe.Utils.UtilsImage;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

public class ChapterAdapter extends ArrayAdapter<Chapter> {
    private List<Chapter> allData;

    private LayoutInflater mInflater;
    private int resource;

    private Activity context;

    public ChapterAdapter(Activity context, List<Chapter> objects, int Resource) {
        super(context, Resource, objects);
        this.resource = Resource;
        this.context = context;
        // The list is copied, so later changes to the caller's list are not shown. A null list
        // leaves the adapter empty.
        allData = new ArrayList<Chapter>();
        if (objects != null)
            allData.addAll(objects);
        mInflater = context.getLayoutInflater();
        getFilter();
    }

    @Override
    public int getCount() {
        return allData.size();
    }

    @Override
    public Chapter getItem(int position) {
        return allData.get(position);
    }

    /**
     * Only rows inflated after this call use the new layout. A recycled convertView keeps the
     * layout it was inflated with.
     */
    public void changeResource(int Resource) {
        this.resource = Resource;
        notifyDataSetChanged();
    }

    public List<Chapter> getAll() {
        return allData;
    }

    @Override
    public long getItemId(int position) {
        // The item id is the chapter's own Id, not its position.
        return allData.get(position).Id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            rowView = mInflater.inflate(resource, parent, false);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
            assert rowView != null;
            // These assignments run after the ButterKnife injection in the ViewHolder constructor,
            // so they decide the final views: title ends on R.id.text and titlemanga on
            // R.id.textmanga.
            holder.imageView = (ImageView) rowView.findViewById(R.id.image);
            holder.title = (TextView) rowView.findViewById(R.id.text);
            holder.titlemanga = (TextView) rowView.findViewById(R.id.textmanga);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        holder.title.setText(allData.get(position).BolumAdi);
        // A chapter without a manga name shows an empty text instead of the previous row's name.
        holder.titlemanga.setText((allData.get(position).MangaAdi == null) ? "" : allData.get(position).MangaAdi);
        // Only covers longer than the bare cover directory URL point to an image
        if (holder.imageView != null && allData.get(position).Kapak.length() > "http://comic.example/Mangalar/".length()) {
            UtilsImage.loadImage(allData.get(position).Kapak, holder.imageView, context);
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
