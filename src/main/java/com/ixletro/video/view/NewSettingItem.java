/*
 * A settings row with a left icon, a title, a count badge, a red dot and a right icon. It is set
 * up once from NewSettingItem styleable attributes and changed afterwards through setters that
 * write straight to the child views. Only the constructors that take an AttributeSet inflate the
 * layout and bind the children, so the setters need an instance built through one of them.
 */
package com.ixletro.video.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixletro.video.R;

/**
 * 左图右文本 带右内容自定义view
 */

public class NewSettingItem extends RelativeLayout {


    private ImageView ivImg;
    private TextView tvTitle;
    private TextView tvMsg;
    private ImageView ivRed;
    private ImageView rightIcon;
    private Context context;
    private RelativeLayout rlContent;

    public NewSettingItem(Context context) {
        super(context);
        this.context=context;
    }
    public NewSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initAttrs(attrs);
    }
    public NewSettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initAttrs(attrs);
    }



    private void initAttrs(AttributeSet attrs) {
        View v = LayoutInflater.from(context).inflate(R.layout.new_setting_item_layout,this,true);
        rlContent = (RelativeLayout) v.findViewById(R.id.rl_content);
        ivImg = (ImageView) v.findViewById(R.id.iv_img);
        tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvMsg = (TextView) v.findViewById(R.id.tv_msg);
        ivRed = (ImageView) v.findViewById(R.id.iv_red);
        rightIcon = (ImageView) v.findViewById(R.id.right_show_icon);

        // The numeric indices are positions in R.styleable.NewSettingItem and must follow that
        // array's order.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NewSettingItem);
        if (a != null) {
            // Index 1 true gives the content a top-rounded white background; false keeps the
            // layout's background.
            boolean isTopCor = a.getBoolean(1, false);
            if (isTopCor){
                rlContent.setBackgroundResource(R.drawable.bg_round_top_corner10_white);
            }
            // A missing icon attribute falls back to pony_task_center, so the icon is always
            // replaced here.
            int imgResId = a.getResourceId(2, R.mipmap.pony_task_center);

            if (imgResId>0){
                ivImg.setImageResource(imgResId);
            }
            String title = a.getString(8);

            if (!TextUtils.isEmpty(title)){
                tvTitle.setText(title);
                // The title color is applied only when a title is given, and defaults to
                // pony_color_7F66A3.
                tvTitle.setTextColor(a.getColor(7, getResources().getColor(R.color.pony_color_7F66A3)));
            }
            boolean isShowMsg = a.getBoolean(3, false);
            if (isShowMsg){
                tvMsg.setVisibility(VISIBLE);
                // The count attribute is read only when the badge is enabled; it defaults to 0,
                // which shows "0".
                int count = a.getInt(4, 0);
                tvMsg.setText(String.valueOf(count));
            }else{
                tvMsg.setVisibility(GONE);
            }
            boolean showDrawable = a.getBoolean(6, false);
            if (showDrawable){
                int drawableResId = a.getResourceId(5, R.mipmap.copy);
                if (drawableResId>0){


                    Drawable drawableRight = ContextCompat.getDrawable(context, drawableResId);
                    if(drawableRight==null){
                        return;
                    }
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set to its minimum size.
                    drawableRight.setBounds(0,0,drawableRight.getMinimumWidth(),drawableRight.getMinimumHeight());
                    tvTitle.setCompoundDrawables(null,null,drawableRight,null);
                }
            }
            // True hides the left icon ivImg; the red dot ivRed is changed only through
            // showSettingRed.
            boolean isShowRed = a.getBoolean(0, false);
            if (isShowRed){
                ivImg.setVisibility(GONE);
            }else{
                ivImg.setVisibility(VISIBLE);
            }

            a.recycle();
        }
    }

    /**
     * 0 hides the badge; any other value, negative ones included, is shown as the number.
     */
    public void setRedMsg(int count){
        if (count==0){
            tvMsg.setVisibility(GONE);
        }else {
            tvMsg.setVisibility(VISIBLE);
            tvMsg.setText(String.valueOf(count));
        }
    }

    public void setTitle(String title){
        tvTitle.setText(title);
    }

    public String getTitle(){
        // The text is trimmed, so leading or trailing spaces passed to setTitle are not returned.
        return tvTitle.getText().toString().trim();
    }

    public void showSettingRed(boolean isShow){
        if (isShow){
            ivRed.setVisibility(VISIBLE);
        }else{
            ivRed.setVisibility(GONE);
        }
    }

    public void setIcon(int resId){
        ivImg.setImageResource(resId);
    }

    public void setBg(int resId){
        rlContent.setBackgroundResource(resId);
    }

    /**
     * The argument goes straight to setTextColor, which takes a color value, so pass a resolved
     * color rather than a resource id.
     */
    public void setTitleColor(int resId){
        tvTitle.setTextColor(resId);
    }

    /**
     * Only shows the icon; its starting visibility comes from the layout.
     */
    public void showRight(){
        rightIcon.setVisibility(VISIBLE);
    }
}
