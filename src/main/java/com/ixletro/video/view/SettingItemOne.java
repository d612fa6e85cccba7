/*
 * A settings row built as a LinearLayout that inflates its own layout and holds a title, an
 * optional content text, a red marker image and three divider lines. The constructors that take an
 * AttributeSet read XML attributes to set the texts and which dividers show. The public setters
 * change those children afterwards. The child fields are filled only in initAttrs, so the setters
 * rely on the view having been built through a constructor that receives attributes.
 */
package com.ixletro.video.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.ixletro.video.R;

public class SettingItemOne extends LinearLayout {
    private static final String TAG = "SettingItemOne";

    private Context context;


    private View dividerTop;
    private View dividerBm;
    private View dividerBm1;
    private TextView tvContent;
    private TextView tvTitle;
    private ImageView ivRed;
    private LinearLayout rootLayout;


    public SettingItemOne(Context context) {
        super(context);
        this.context = context;
    }

    public SettingItemOne(Context context,
                          @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(attrs);
    }

    public SettingItemOne(Context context, @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {

        // Passing this with attachToRoot true adds the layout's views as children and returns this
        // view, so the lookups below search its own children.
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.setting_item_one_layout, this, true);


        tvTitle = rootView.findViewById(R.id.tv_title);
        tvContent = rootView.findViewById(R.id.tv_content);
        dividerTop = rootView.findViewById(R.id.divider_top);
        dividerBm = rootView.findViewById(R.id.divider_bm);
        dividerBm1 = rootView.findViewById(R.id.divider_bm_1);
        ivRed = rootView.findViewById(R.id.iv_red);
        rootLayout = rootView.findViewById(R.id.root_ll);

        TypedValue typeColor = new TypedValue();
        Resources.Theme theme = context.getTheme();  //获得当前的主题
        boolean recolve000000 =
                theme.resolveAttribute(R.attr.textColor000000_A6A6A6, typeColor, true);


        // The numeric indexes read below are positions in the generated SettingItemOne styleable
        // array, so they must follow its attribute order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.SettingItemOne);

        if (typedArray != null) {

            // A missing or empty title keeps whatever text the layout already set.
            String title = typedArray.getString(4);
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }

            // The content text is shown by default; it is hidden only when the attribute is
            // explicitly false.
            boolean isShowContent = typedArray.getBoolean(3,
                    true);
            if (isShowContent) {
                tvContent.setVisibility(VISIBLE);
                String contentValue =
                        typedArray.getString(2);
                if (!TextUtils.isEmpty(contentValue)) {
                    tvContent.setText(contentValue);
                }
            }else {
                tvContent.setVisibility(GONE);

            }

            // The top divider is hidden unless requested, while the first bottom divider below
            // defaults to shown and the second to hidden.
            boolean isShowTopDot = typedArray.getBoolean(6,
                    false);
            if (isShowTopDot) {
                dividerTop.setVisibility(VISIBLE);
            }else {
                dividerTop.setVisibility(GONE);
            }

            boolean isShowDividerBm
                    = typedArray.getBoolean(0, true);
            if (isShowDividerBm) {
                dividerBm.setVisibility(VISIBLE);
            }else {
                dividerBm.setVisibility(GONE);
            }

            boolean isShowDividerBm1
                    = typedArray.getBoolean(1, false);
            if (isShowDividerBm1) {
                dividerBm1.setVisibility(VISIBLE);
            }else {
                dividerBm1.setVisibility(GONE);
            }

            // Recycling hands the array back for reuse, so no attribute may be read from it after
            // this line.
            typedArray.recycle();


        }
    }

    /**
     * Null or empty input is ignored, so this cannot clear the content text.
     */
    public void setContent(String newStr) {
        if (TextUtils.isEmpty(newStr)) {
            return;
        }
        tvContent.setText(newStr);

    }

    public String getContent() {
        // Surrounding whitespace is stripped, so "  5 MB " comes back as "5 MB".
        return tvContent.getText().toString().trim();


    }

    public void showDividerBm(boolean isShow) {
        dividerBm.setVisibility(isShow?VISIBLE:GONE);

    }

    public void showDividerBm1(boolean isShow) {
        dividerBm1.setVisibility(isShow?VISIBLE:GONE);

    }

    public void showDividerTop(boolean isShow) {
        dividerTop.setVisibility(isShow?VISIBLE:GONE);

    }

    public void setTitle(String newStr) {
        if (TextUtils.isEmpty(newStr)) {
            return;
        }
        tvTitle.setText(newStr);

    }

    public void setTitleColor(int colorResouceId) {
        // The value goes straight to setTextColor, which treats it as an ARGB color, so a color
        // resource must be resolved to its color value first.
        tvTitle.setTextColor(colorResouceId);


    }


    public void showSettingRed(boolean isShow) {
        ivRed.setVisibility(isShow?VISIBLE:GONE);

    }


    public void setBgRes(@DrawableRes int bgRes) {
        // The background goes on the inner root layout, not on this view itself.
        rootLayout.setBackgroundResource(bgRes);

    }

    /**
     * The same resource becomes the background of all three dividers, whether or not they are
     * visible.
     */
    public void setDividerLinesColor(@ColorRes int resId) {
        dividerBm.setBackgroundResource(resId);
        dividerBm1.setBackgroundResource(resId);
        dividerTop.setBackgroundResource(resId);


    }


}
