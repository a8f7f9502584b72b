/*
 * Feeds a list of comments into rows that show the user name, date, text, avatar and an optional
 * hidden spoiler. The constructor copies the given list into allData, and getCount, getItem and
 * getView read that copy instead of the base adapter's list. getView reuses a row that is passed
 * in, together with the ViewHolder stored in its tag. It resets every field it shows, so a reused
 * row carries nothing over, and it attaches a toggle to the spoiler button only when the comment
 * has spoiler text.
 */
package velsatra.mangakafe.View.Detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import velsatra.mangakafe.Model.Comment;
import velsatra.mangakafe.R;
import velsatra.mangakafe.Utils.Components.RoundedImageView;
import velsatra.mangakafe.Utils.UtilsImage;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends ArrayAdapter<Comment> {
    /**
     * Copy of the constructor's list; adding to or removing from the caller's list or the base
     * adapter later does not change what getCount and getView see.
     */
    private List<Comment> allData;
    private LayoutInflater mInflater;
    /**
     * Holds the holder of the row getView is building; it is only a working value within one call.
     */
    private ViewHolder          viewHolder = null;
    private Activity context;

    public CommentAdapter(Activity context, List<Comment> comments) {
        super(context, R.layout.item_listview_comment, comments);
        this.context = context;
        allData = new ArrayList<Comment>();
        allData.addAll(comments);
        mInflater = context.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return allData.size();
    }

    @Override
    public Comment getItem(int pos) {
        return allData.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id is just the position, so the comment at position 3 has id 3.
        return pos;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A fresh row is inflated on each call, but it is used only when no row is given to reuse;
        // in that case it gets a new holder stored in its tag.
        View item = mInflater.inflate(R.layout.item_listview_comment, null);
        final Comment m = allData.get(position);

        if (row == null) {
            viewHolder = new ViewHolder(item);
            item.setTag(viewHolder);
        } else {
            item = row;
            // A reused row must be one this adapter built, since its tag is cast to ViewHolder.
            viewHolder = (ViewHolder) item.getTag();
        }
        // Name, text and date are emptied when missing, so a recycled row does not keep the text
        // it showed before.
        if (m.UserName != null && !m.UserName.isEmpty()) {
            viewHolder.item_listview_comment_username.setText(m.UserName);
        } else
            viewHolder.item_listview_comment_username.setText("");

        if (m.Mesaj != null && !m.Mesaj.isEmpty()) {
            viewHolder.item_listview_comment_text.setText(m.Mesaj);
        } else
            viewHolder.item_listview_comment_text.setText("");
        if (m.OlusturmaTarihi != null && !m.OlusturmaTarihi.isEmpty()) {
            viewHolder.item_listview_comment_crtdate.setText(m.OlusturmaTarihi);
        } else
            viewHolder.item_listview_comment_crtdate.setText("");

        // Both spoiler views are hidden before the check, so a reused row that showed a spoiler
        // starts closed, and the button returns only for a comment with spoiler text.
        viewHolder.item_listview_comment_spoiler_area.setVisibility(View.GONE);
        viewHolder.item_listview_comment_spoiler_button.setVisibility(View.GONE);
        if (m.MesajSpoiler != null && !m.MesajSpoiler.isEmpty()) {
            viewHolder.item_listview_comment_spoiler_button.setVisibility(View.VISIBLE);
            // Toggle every LinearLayout next to the button (the spoiler area)
            viewHolder.item_listview_comment_spoiler_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle works from the button's parent: every LinearLayout among its
                    // children flips between VISIBLE and GONE. When the index equals the child
                    // count, getChildAt returns null, and null fails instanceof, so that last pass
                    // does nothing.
                    LinearLayout parent = (LinearLayout) v.getParent();
                    for (int i = 0; i <= parent.getChildCount(); i++) {
                        if (parent.getChildAt(i) instanceof LinearLayout) {
                            LinearLayout spoilerArea = (LinearLayout) parent.getChildAt(i);
                            if (spoilerArea.getVisibility() == View.VISIBLE) {
                                spoilerArea.setVisibility(View.GONE);
                            } else {
                                spoilerArea.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
            viewHolder.item_listview_comment_spoiler_text.setText(m.MesajSpoiler);
        }

        // The launcher icon is set first and stays when there is no picture, so a reused row never
        // keeps another user's avatar; otherwise UserPicture and the image view go to
        // UtilsImage.loadImage.
        viewHolder.item_listview_comment_profile.setImageResource(R.drawable.ic_launcher);
        if (m.UserPicture != null && !m.UserPicture.isEmpty()) {
            UtilsImage.loadImage(m.UserPicture, viewHolder.item_listview_comment_profile, context.getApplicationContext());
        }
        return item;
    }

    /**
     * Holds one row's views, bound from the annotated ids by ButterKnife.inject when it is
     * constructed.
     */
    static class ViewHolder {
        @InjectView(R.id.item_listview_comment_username)
        protected TextView         item_listview_comment_username;
        @InjectView(R.id.item_listview_comment_crtdate)
        protected TextView         item_listview_comment_crtdate;
        @InjectView(R.id.item_listview_comment_profile)
        protected RoundedImageView item_listview_comment_profile;
        @InjectView(R.id.item_listview_comment_text)
        protected TextView         item_listview_comment_text;
        @InjectView(R.id.item_listview_comment_spoiler_text)
        protected TextView         item_listview_comment_spoiler_text;
        @InjectView(R.id.item_listview_comment_spoiler_button)
        protected Button           item_listview_comment_spoiler_button;
        @InjectView(R.id.item_listview_comment_spoiler_area)
        protected LinearLayout     item_listview_comment_spoiler_area;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }
}
