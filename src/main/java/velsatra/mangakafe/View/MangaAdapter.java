/*
 * Shows manga in either a list or another layout, depending on the current layout resource. The
 * adapter keeps its own copy of the manga in allData and answers count, items and rows from it;
 * setCustomList appends more. changeResource swaps the row layout and redraws; the list layout
 * gets alternating row colours and no cover, while other layouts load the cover with Picasso.
 */
package velsatra.mangakafe.View;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import velsatra.mangakafe.Model.Manga;
import velsatra.mangakafe.R;
import velsatra.mangakafe.Utils.UtilsImage;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MangaAdapter extends ArrayAdapter<Manga> {
    private List<Manga> allData;
    private Activity context;
    /**
     * Static so the static ViewHolder can check which layout is in use; it is shared by every
     * MangaAdapter instance, so changing it on one changes it for all.
     */
    private static int resource;
    private LayoutInflater mInflater;
    public MangaAdapter(Activity context, List<Manga> objects,int _resource) {
        super(context, _resource, objects);
        resource = _resource;
        this.context = context;
        allData = new ArrayList<Manga>();
        // A null list leaves the adapter empty instead of failing.
        if(objects!=null) allData.addAll(objects);
        mInflater = context.getLayoutInflater();
    }
    @Override
    public int getCount() {
        return this.allData.size();
    }
    public Manga getItem(int position) {
        return this.allData.get(position);
    }
    public long getItemId(int position) {
        // Ids are just positions, not fixed to a manga.
        return position;
    }
    public List<Manga> getAll() {
        return allData;
    }
    public MangaAdapter setCustomList(List<Manga> list)
    {
        // Appends to the existing items rather than replacing them; a null list adds nothing, and
        // no redraw is requested here. The adapter is returned for chaining.
        if(list!=null)
            this.allData.addAll(list);
        return this;
    }
    static class ViewHolder {
        @InjectView(R.id.image)ImageView imageView;
        @InjectView(R.id.textmanga)TextView title;
        @InjectView(R.id.text)TextView titlemanga;
        LinearLayout background;
        public ViewHolder(View view) {
            ButterKnife.inject(this,view);
            // only the list layout has an alternating background row
            if(resource == R.layout.item_listview)
                background = (LinearLayout) view.findViewById(R.id.background);
        }
    }
    public void changeResource(int _resource)
    {   resource=_resource;
        notifyDataSetChanged();
    }
    ViewHolder holder=null;


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = mInflater.inflate(resource, parent, false);
        holder = null;
        if (convertView == null) {
            holder = new ViewHolder(row);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (ViewHolder)row.getTag();
        }
        if(holder.background != null)
        {
            // Every row is first reset to white so a recycled odd row does not keep its separator
            // colour; odd positions then take the separator colour, e.g. position 3 is shaded
            // while 0 and 2 stay white.
            holder.background.setBackgroundColor(context.getResources().getColor(R.color.generalWhite));
            if(position % 2==1) {
                holder.background.setBackgroundColor(context.getResources().getColor(R.color.listview_seper));
            }
        }

        // Tur goes to the text view and Adi to the textmanga view.
        holder.titlemanga.setText(allData.get(position).Tur);
        holder.title.setText(allData.get(position).Adi);
        // An empty name collapses the title with GONE instead of leaving a blank line; a recycled
        // row shows it again for a manga with a name.
        if (holder.title.getText().toString().isEmpty())
            holder.title.setVisibility(View.GONE);
        else
            holder.title.setVisibility(View.VISIBLE);
        if (resource != R.layout.item_listview) {
            // a cover path longer than the bare server prefix points to a real image; a null or
            // shorter one gets the placeholder, and a cover still loading into a recycled row is
            // cancelled
            if (allData.get(position).Kapak != null && allData.get(position).Kapak.length()>"http://comics.example/Volumes/".length()) {
                Picasso.with(context.getApplicationContext())
                        .load(allData.get(position).Kapak)
                        .placeholder(R.drawable.ic_white)
                        .error(R.drawable.ic_error)
                        .fit()
                        .into(holder.imageView);

            }
            else {
                Picasso.with(context.getApplicationContext()).cancelRequest(holder.imageView);
                UtilsImage.loadImageWebToons("drawable://" + R.drawable.no_cover, holder.imageView, null);
            }
        }

        return row;
    }

}
