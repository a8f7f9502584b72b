// Stand-in for BadgeView written for this project: a small red TextView shown over the top right
// corner of a target view (the target is put in a FrameLayout together with the badge).
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
    private final View target;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        float density = context.getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        setPadding((int) (5 * density), 0, (int) (5 * density), 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(8 * density);
        setBackground(background);
    }

    /** Puts the badge over the target, in place of any badge shown there before. */
    public void show() {
        FrameLayout holder;
        if (target.getParent() instanceof Holder) {
            holder = (FrameLayout) target.getParent();
            for (int i = holder.getChildCount() - 1; i >= 0; i--)
                if (holder.getChildAt(i) instanceof BadgeView)
                    holder.removeViewAt(i);
        } else {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            holder = new Holder(getContext());
            parent.addView(holder, index, params);
            holder.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        holder.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setVisibility(View.VISIBLE);
    }

    public View getTarget() {
        return target;
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /** The FrameLayout that takes the target's place to hold it and its badge. */
    private static final class Holder extends FrameLayout {
        Holder(Context context) {
            super(context);
        }
    }
}
