/*
 * Holds one tab's label, fragment, layout weight and divider setting, and inflates its view on
 * request. setChecked marks the tab by showing an indicator image and bolding the label, so
 * getTabView must run first.
 */
package com.ixletro.video.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixletro.video.R;

public class FileTabItem {
    private Fragment fragmentClass;
    private String tabText;
    private ImageView rawIv;
    private TextView textView;
    private boolean isShow;
    private ImageView line;
    private View mTabView;
    private float mWeight;


    /**
     * weight sets this tab's share of a horizontal LinearLayout, and isShow controls whether the
     * divider line stays visible.
     */
    public FileTabItem(float weight, boolean isShow, String tabText, Fragment fragmentClass) {
        this.tabText = tabText;
        this.fragmentClass = fragmentClass;
        this.isShow = isShow;
        this.mWeight=weight;
    }

    public Fragment getFragment() {
        return fragmentClass;
    }


    /**
     * Works on the views from the latest getTabView call; before any call these fields are null.
     */
    public void setChecked(boolean isChecked) {
        if (isChecked) {
            rawIv.setVisibility(View.VISIBLE);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            rawIv.setVisibility(View.INVISIBLE);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    public View getTabView(Context context) {
        // Each call inflates a new view and replaces the stored references, so later setChecked
        // calls affect only the newest view.
        mTabView = View.inflate(context, R.layout.item_file_table, null);
        rawIv = mTabView.findViewById(R.id.raw);
        textView = mTabView.findViewById(R.id.text_tv);
        line = mTabView.findViewById(R.id.line);
        if (!isShow) {
            line.setVisibility(View.GONE);
        }
        textView.setText(tabText);
        // Width 0 with a weight makes a horizontal LinearLayout parent split the space by weight:
        // two tabs weighted 1 and 2 get one third and two thirds.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = mWeight;
        mTabView.setLayoutParams(params);
        return mTabView;
    }
}
