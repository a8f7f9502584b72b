/*
 * Shows chat messages in a list. Each message's row uses the right-hand layout when its userId
 * equals activeUserId and the left-hand layout otherwise. Messages are kept in allData, and
 * getCount, getItem and getView read from it. add appends a message and asks for a redraw.
 * updateUserId changes which messages count as one's own.
 */
package velsatra.mangakafe.View;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import velsatra.mangakafe.Model.Chat;
import velsatra.mangakafe.R;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends ArrayAdapter<Chat> {

    /**
     * The id of the current user, compared with each message's userId to pick the row layout.
     */
    private int activeUserId;
    private List<Chat> allData;

    private LayoutInflater mInflater;

    private Context context;

    public ChatAdapter(Activity context, @Nullable List<Chat> objects,int activeUserId) {
        super(context, R.layout.item_row_chat, objects);
        this.context = context;
        this.activeUserId=activeUserId;
        // The list is copied, so a null list gives an empty chat.
        allData = new ArrayList<Chat>();
        if (objects != null)
            allData.addAll(objects);
        mInflater = context.getLayoutInflater();
    }

    @Override
    public void add(@Nullable Chat object) {
        allData.add(object);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.allData.size();
    }

    @Override
    public Chat getItem(int index) {
        return this.allData.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Chat chatMessageObj = getItem(position);
        View row = null;
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Own messages are shown on the right, others on the left
        boolean isOwnMessage = (chatMessageObj.userId==activeUserId) ? true:false;
        if (isOwnMessage) {
            row = inflater.inflate(R.layout.item_chatroom_right, parent, false);
        }
        else{
            row = inflater.inflate(R.layout.item_chatroom_left, parent, false);
        }
        TextView mesajIcerik = (TextView)row.findViewById(R.id.txt_messagecontent);
        mesajIcerik.setText(chatMessageObj.message);

        TextView userName = (TextView)row.findViewById(R.id.txt_messageowner);
        userName.setText(chatMessageObj.userName);

        return row;
    }
    /**
     * No redraw is asked for here. Rows pick up the new id the next time they are drawn.
     */
    public void updateUserId(int userId){
        activeUserId=userId;
    }
}
