/*
 * A row with a title, a check mark and three divider lines, all set from MultiLanguageItem
 * styleable attributes when the view is built. setChecked toggles the check mark afterwards. Only
 * the constructors that take an AttributeSet inflate the layout and bind the child fields, so
 * setChecked needs an instance built through one of them.
 */
package com.ixletro.video.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletro.video.R;

public class MultiLanguageItem extends RelativeLayout {


    private TextView tvTitle;
    private ImageView ivCheck;
    private Context context;
    private View dividerTop;
    private View dividerBm;
    private View dividerBm1;

    public MultiLanguageItem(Context context) {
        super(context);
        this.context=context;
    }
    public MultiLanguageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initAttrs(attrs);
    }
    public MultiLanguageItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initAttrs(attrs);
    }



    private void initAttrs(AttributeSet attrs) {
        View v = LayoutInflater.from(context).inflate(R.layout.multi_language_item_layout,this,true);
        tvTitle = (TextView) v.findViewById(R.id.tv_title);
        ivCheck = (ImageView) v.findViewById(R.id.iv_check);
        dividerTop = v.findViewById(R.id.divider_top);
        dividerBm = v.findViewById(R.id.divider_bm);
        dividerBm1 = v.findViewById(R.id.divider_bm_1);
        // The numeric indices are positions in R.styleable.MultiLanguageItem: 4 title, 0 checked,
        // 3 top line, 1 bottom line, 2 second bottom line. They must follow that array's order.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiLanguageItem);
        if (a != null) {
            String title = a.getString(4);
            // A missing or empty title keeps whatever text the layout already has.
            if (!TextUtils.isEmpty(title)){
                tvTitle.setText(title);
            }

            // Defaults: the check mark is hidden, the top line is hidden, the main bottom line is
            // shown (default true) and the second bottom line is hidden.
            boolean isChecked = a.getBoolean(0, false);
            if (isChecked){
                ivCheck.setVisibility(VISIBLE);
            }else{
                ivCheck.setVisibility(GONE);
            }
            boolean showTopLine = a.getBoolean(3, false);
            if (showTopLine){
                dividerTop.setVisibility(VISIBLE);
            }else{
                dividerTop.setVisibility(GONE);
            }
            boolean showLine = a.getBoolean(1, true);
            if (showLine){
                dividerBm.setVisibility(VISIBLE);
            }else{
                dividerBm.setVisibility(GONE);
            }
            boolean showBmLine = a.getBoolean(2, false);
            if (showBmLine){
                dividerBm1.setVisibility(VISIBLE);
            }else {
                dividerBm1.setVisibility(GONE);
            }
            // Returns the TypedArray to the framework, so it must not be read after this point.
            a.recycle();
        }
    }


    /**
     * GONE rather than INVISIBLE, so a hidden check mark takes no space in the row.
     */
    public void setChecked(boolean isChecked){
        if (isChecked){
            ivCheck.setVisibility(VISIBLE);
        }else{
            ivCheck.setVisibility(GONE);
        }
    }

}
