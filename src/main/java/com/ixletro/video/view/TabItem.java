package com.ixletro.video.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Holds a bottom tab's fragment and builds its tab view: an icon that switches between the off
 * and on image, an unread-count badge and a red dot. Like FileTabItem, the setters need
 * getTabView to run first, or the views are still null and nothing changes.
 */
public class TabItem {
    private Fragment fragmentClass;
    private int iconOffRes;
    private int iconOnRes;
    private ImageView iconIv;
    private TextView countTv;
    private View redPoint;

    public TabItem(int iconOffRes, int iconOnRes, Fragment fragmentClass) {
        this.iconOffRes = iconOffRes;
        this.iconOnRes = iconOnRes;
        this.fragmentClass = fragmentClass;
    }

    public Fragment getFragment() {
        return fragmentClass;
    }

    public void setChecked(boolean isChecked) {
        if (iconIv != null) {
            iconIv.setImageResource(isChecked ? iconOnRes : iconOffRes);
        }
    }

    /**
     * 0 or less hides the badge; more than 99 shows "99+".
     */
    public void setNewMsgCount(int count) {
        if (countTv == null) {
            return;
        }
        if (count <= 0) {
            countTv.setVisibility(View.GONE);
        } else {
            countTv.setText(count > 99 ? "99+" : String.valueOf(count));
            countTv.setVisibility(View.VISIBLE);
        }
    }

    public void showRedPoint(boolean isShow) {
        if (redPoint != null) {
            redPoint.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public View getTabView(Context context) {
        // Each call builds a new view and rebinds the fields, so the setters only affect the most
        // recent view.
        FrameLayout root = new FrameLayout(context);
        int pad = dp(context, 6);
        root.setPadding(0, pad, 0, pad);

        iconIv = new ImageView(context);
        iconIv.setImageResource(iconOffRes);
        root.addView(iconIv, new FrameLayout.LayoutParams(dp(context, 28), dp(context, 28), Gravity.CENTER));

        countTv = new TextView(context);
        countTv.setTextColor(Color.WHITE);
        countTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        countTv.setGravity(Gravity.CENTER);
        countTv.setMinWidth(dp(context, 16));
        countTv.setPadding(dp(context, 4), 0, dp(context, 4), 0);
        countTv.setBackground(badge(dp(context, 8)));
        countTv.setVisibility(View.GONE);
        FrameLayout.LayoutParams countParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, dp(context, 16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Shifted right of the icon's centre so the badge sits on its top-right corner.
        countParams.leftMargin = dp(context, 22);
        root.addView(countTv, countParams);

        redPoint = new View(context);
        redPoint.setBackground(badge(dp(context, 4)));
        redPoint.setVisibility(View.GONE);
        FrameLayout.LayoutParams pointParams = new FrameLayout.LayoutParams(
                dp(context, 8), dp(context, 8), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        pointParams.leftMargin = dp(context, 18);
        root.addView(redPoint, pointParams);

        // Zero width with weight 1 shares the parent LinearLayout's width evenly among the tabs.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        root.setLayoutParams(params);
        return root;
    }

    private static GradientDrawable badge(int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FF3B30"));
        drawable.setCornerRadius(radius);
        return drawable;
    }

    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
