/*
 * A settings row view that inflates its own layout and configures the icon, title, content,
 * dividers, count badge, arrow, subtitle and copy label from XML attributes, then lets callers
 * change the title, colors, background, badge and red dot at runtime. Only the two constructors
 * that take an AttributeSet call initAttrs, which is where every child view field is looked up.
 * The runtime setters work on those same child fields.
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

public class SettingItem extends RelativeLayout {

    /**
     * Kept so that initAttrs can inflate the layout and resolve drawables after the super
     * constructor has run.
     */
    private Context context;
    private ImageView ivImg;
    private ImageView ivEnter;
    private ImageView ivRed;
    private TextView tvTitle;
    private TextView tvContent;
    private RelativeLayout rlContent;
    private TextView tvMsg;
    private TextView tvSubTitle;
    private View dividerTop,dividerBm,dividerBm1;
    private TextView tvCopy;



    public SettingItem(Context context) {
        super(context);
        this.context = context;
    }

    public SettingItem(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
        initAttrs(attrs);
    }

    public SettingItem(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        this.context = context;
        initAttrs(attrs);
    }


    private void initAttrs(AttributeSet attrs) {
        // Passing this with attachToRoot true adds the layout's views as children of this
        // RelativeLayout, so view is this row itself.
        View view= LayoutInflater.from(context).inflate(R.layout.setting_item_layout,this,true);

        rlContent = view.findViewById(R.id.rl_content);
        ivImg = view.findViewById(R.id.iv_img);
        tvTitle = view.findViewById(R.id.tv_title);
        dividerTop = view.findViewById(R.id.divider_top);
        dividerBm = view.findViewById(R.id.divider_bm);
        dividerBm1 = view.findViewById(R.id.divider_bm_1);
        tvMsg = view.findViewById(R.id.tv_msg);
        tvContent = view.findViewById(R.id.tv_content);
        ivEnter = view.findViewById(R.id.iv_enter);
        ivRed = view.findViewById(R.id.iv_red);
        tvSubTitle = view.findViewById(R.id.tv_subtitle);
        tvCopy = view.findViewById(R.id.tv_copy);

        // Attributes are read by their index in the SettingItem styleable
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItem);
        if(typedArray!=null){
            // getResourceId returns the mipmap default when the attribute is absent, so the icon
            // is replaced unless the id resolves to 0.
            int ivImgId = typedArray.getResourceId(8,R.mipmap.pony_task_center);
            if(ivImgId > 0)
                ivImg.setImageResource(ivImgId);

            String title = typedArray.getString(15);
            if(!TextUtils.isEmpty(title)){
                tvTitle.setText(title);
            }

            // Content text is only read when the flag is true, and an empty string keeps the
            // layout's own text.
            boolean isShowContent = typedArray.getBoolean(1,false);
            tvContent.setVisibility(isShowContent ? VISIBLE:GONE);
            if(isShowContent){
                String content = typedArray.getString(0);
                if(!TextUtils.isEmpty(content))
                    tvContent.setText(content);
            }

            boolean isShowDividerTop = typedArray.getBoolean(6,false);
            if(isShowDividerTop){
                dividerTop.setVisibility(VISIBLE);
            }else{
                dividerTop.setVisibility(GONE);
            }

            // Unlike the other flags, the bottom divider and the subtitle default to visible when
            // the attribute is omitted.
            boolean isShowDividerBottom = typedArray.getBoolean(4,true);
            if(isShowDividerBottom){
                dividerBm.setVisibility(VISIBLE);
            }else{
                dividerBm.setVisibility(GONE);
            }

            boolean isShowDividerBottom1 = typedArray.getBoolean(5,false);
            if(isShowDividerBottom1){
                dividerBm1.setVisibility(VISIBLE);
            }else{
                dividerBm1.setVisibility(GONE);
            }

            boolean isShowMsg = typedArray.getBoolean(9,false);
            if(isShowMsg){
                tvMsg.setVisibility(VISIBLE);
                // The count is only read when the badge is shown. Without the integer attribute it
                // displays "0".
                int msgNum = typedArray.getInt(10,0);
                tvMsg.setText(String.valueOf(msgNum));
            }else{
                tvMsg.setVisibility(GONE);
            }

            boolean isShowEnter = typedArray.getBoolean(7,false);
            if(isShowEnter){
                ivEnter.setVisibility(VISIBLE);
            }else{
                ivEnter.setVisibility(GONE);
            }
            // This flag does not change tvContent's visibility. It adds a drawable from index 11,
            // which defaults to the copy mipmap, at the right end of the title.
            boolean isShowTvContent = typedArray.getBoolean(12,false);
            if(isShowTvContent){

                int enterId = typedArray.getResourceId(11,R.mipmap.copy);
                if(enterId > 0){
                    Drawable drawable = ContextCompat.getDrawable(context,enterId);
                    if (drawable == null) {
                        // A null drawable ends initAttrs here, so the subtitle and copy settings
                        // below are not applied.
                        return;
                    }
                    //调用setBounds()方法给drawable设置一个大小。
                    drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight()); //设置边界
                    // setCompoundDrawables draws with the bounds set above. Without them the
                    // drawable has an empty size.
                    tvTitle.setCompoundDrawables(null, null, drawable, null);
                }

            }

            boolean isShowSubTitle = typedArray.getBoolean(14,true);
            tvSubTitle.setVisibility(isShowSubTitle ? VISIBLE:GONE);
            if(isShowSubTitle){
                String subTitle = typedArray.getString(13);
                if(!TextUtils.isEmpty(subTitle))
                    tvSubTitle.setText(subTitle);
            }


            boolean isShowCopy = typedArray.getBoolean(2,false);
            tvCopy.setVisibility(isShowCopy ? VISIBLE:GONE);
            if(isShowCopy){
                String copy = typedArray.getString(3);
                if(!TextUtils.isEmpty(copy))
                    tvCopy.setText(copy);
            }

            // Every styled value has already been read into locals, because the TypedArray must
            // not be used after recycle.
            typedArray.recycle();
        }
    }

    /**
     * Zero hides the badge. Any other value, including a negative one, is shown as text, so 3
     * shows "3" and -2 shows "-2".
     */
    public void setRedMsg(int redPoint){
        if(redPoint == 0){
            tvMsg.setVisibility(GONE);
        }else{
            tvMsg.setVisibility(VISIBLE);
            tvMsg.setText(String.valueOf(redPoint));
            }
    }

    public void setTitle(String title){
        tvTitle.setText(title);
    }


    /**
     * Surrounding whitespace is stripped, so a title of " Cache " returns "Cache".
     */
    public String getTitle() {
        return tvTitle.getText().toString().trim();
    }

    public String getContent() {
        return tvContent.getText().toString().trim();
    }

    public void showSettingRed(boolean show){
        if(show){
            ivRed.setVisibility(VISIBLE);
        }else{
            ivRed.setVisibility(GONE);
        }
    }

    /**
     * Takes a drawable resource id, not a color value, and applies it to the inner content layout
     * rather than to this view.
     */
    public void setBg(int resId){
        rlContent.setBackgroundResource(resId);
    }

    /**
     * Expects a resolved color int, not a color resource id.
     */
    public void setTitleColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void setSubTitleColor(int color) {
        tvSubTitle.setTextColor(color);
    }
}
