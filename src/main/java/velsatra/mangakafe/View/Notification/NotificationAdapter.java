/*
 * Adapts a list of Notification objects to list rows that show each item's Subject and
 * LongMessage. The adapter keeps its own copy of the list and answers count, item and id requests
 * from that copy. getView stores a ViewHolder in each new row's tag so a recycled row can be
 * refilled without another lookup.
 */
package velsatra.mangakafe.View.Notification;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import velsatra.mangakafe.Model.Notification;
import velsatra.mangakafe.R;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends ArrayAdapter<Notification> {

    private List<Notification> allData;
    private Activity context;

    private LayoutInflater mInflater;

    /**
     * The holder is shared across getView calls and reassigned on each one. It carries no state
     * between rows.
     */
    ViewHolder holder = null;

    public NotificationAdapter(Activity context, List<Notification> list) {
        super(context, R.layout.item_listview_notification, list);
        this.context = context;
        allData = new ArrayList<>();
        // A null list leaves allData empty, so getCount returns 0 and the list shows no rows.
        if(list!=null)
            allData.addAll(list);

        mInflater = context.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return allData.size();
    }

    @Override
    public Notification getItem(int position) {
        return allData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids are not stable if the list content changes.
        return position;
    }

    static class ViewHolder {
        @InjectView(R.id.item_listview_notification_subject)
        TextView item_listview_notification_subject;

        @InjectView(R.id.item_listview_notification_long_message)
        TextView item_listview_notification_long_message;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated on every call. On the recycled path it is discarded in favour of
        // convertView.
        View rowView = mInflater.inflate(R.layout.item_listview_notification, parent, false);
        holder = null;
        if (convertView == null) {
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            // A recycled row's tag holds the ViewHolder set when that row was first created here.
            holder = (ViewHolder) rowView.getTag();
        }

        Notification item = allData.get(position);
        holder.item_listview_notification_subject.setText(item.Subject);
        holder.item_listview_notification_long_message.setText(item.LongMessage);

        return rowView;
    }
}
