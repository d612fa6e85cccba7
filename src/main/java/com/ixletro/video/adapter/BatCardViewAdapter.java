/*
 * Fills each card in a list of hosts from a BatCardViewBean: name, price, country, gender badge,
 * age, online status, rounded cover image and a call button. Because views are reused between
 * items, each bind sets the call button's visibility explicitly. The call button is hidden when
 * the item's uid equals the uid stored by SPUserUtils. Tapping it passes the item to the
 * ClickCallListener held by UiChangeControlUtils, if one is set at that moment.
 */
package com.ixletro.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.joylibrary.utils.TimeUtils;
import com.ixletro.video.ClickCallListener;
import com.ixletro.video.R;
import com.ixletro.video.bean.BatCardViewBean;
import com.ixletro.video.utils.CountryUtils;
import com.ixletro.video.utils.GlideRoundTransform;
import com.ixletro.video.utils.UiChangeControlUtils;

import java.util.List;

public class BatCardViewAdapter extends BaseQuickAdapter<BatCardViewBean, BaseViewHolder> {

    private Context context;
    private Activity activity;

    public BatCardViewAdapter(int layoutResId, List<BatCardViewBean> data, Context context, Activity activity) {
        super(layoutResId, data);
        this.context = context;
        this.activity = activity;
    }


    @Override
    protected void convert(BaseViewHolder helper, BatCardViewBean item) {
        LinearLayout ll_status_bg = helper.getView(R.id.ll_card_status_bg);
        // 100 out of 255 makes the status background roughly 39% opaque.
        ll_status_bg.getBackground().setAlpha(100);  //0~255透明度值
        LinearLayout ll_host_layout = helper.getView(R.id.ll_host_layout);
        ll_host_layout.getBackground().setAlpha(100);  //0~255透明度值

        ImageView iv_call_video = helper.getView(R.id.iv_host_call_video);
        ImageView iv_card = helper.getView(R.id.iv_card);
        TextView tv_card = helper.getView(R.id.tv_card);
        View vi_status = helper.getView(R.id.vi_card_status);
        TextView tv_status = helper.getView(R.id.tv_card_status);
        LinearLayout ll_host_gender_bg = helper.getView(R.id.ll_host_gender_bg);
        ImageView iv_host_gender = helper.getView(R.id.iv_host_gender_icon);
        TextView tv_host_age = helper.getView(R.id.tv_host_age);
        ImageView iv_host_country_icon = helper.getView(R.id.iv_host_country_icon);
        TextView tv_host_country_name = helper.getView(R.id.tv_host_country_name);
        TextView tv_host_price = helper.getView(R.id.tv_host_price);

        // A card for the logged-in user gets no call button. Both branches set visibility because
        // a reused view may still hold the previous item's state.
        if (item.getUid() == SPUserUtils.getInstance().getUid()) {
            iv_call_video.setVisibility(View.GONE);
        } else {
            iv_call_video.setVisibility(View.VISIBLE);
        }

        // The price is turned into a string and placed in the host_price_coin template, so a price
        // of 30 fills the placeholder with "30".
        tv_host_price.setText(String.format(context.getResources().getString(R.string.host_price_coin), item.getPrice()+""));
        tv_host_country_name.setText(CountryUtils.Companion.getCountryName(context,item.getCountry()));
        // Gender code 1 shows the male icon and background, and 2 shows the female ones. Any other
        // value hides the icon but does not change the badge background.
        switch (item.getGender()) {
            case 1:
                iv_host_gender.setImageResource(R.mipmap.hot_male);
                ll_host_gender_bg.setBackgroundResource(R.drawable.male_shape);
                iv_host_gender.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_host_gender.setImageResource(R.mipmap.hot_female);
                ll_host_gender_bg.setBackgroundResource(R.drawable.female_shape);
                iv_host_gender.setVisibility(View.VISIBLE);
                break;
            default:
                iv_host_gender.setVisibility(View.GONE);
                break;
        }

        // A value above 100 is treated as a birth date and converted to an age by
        // TimeUtils.getAge. Values of 100 or less are shown as they are, so 25 appears as "25".
        if(item.getBirthday()>100){
            tv_host_age.setText(TimeUtils.getAge(item.getBirthday()));
        }else{
            tv_host_age.setText(String.valueOf(item.getBirthday()));
        }

        tv_card.setText(item.getName());

        // Status 0, 1 and 2 select the offline, online and calling dot, label and colour. Any
        // other value changes none of these views.
        switch (item.getStatus()) {
            case 0:  //offline
                vi_status.setBackground(ContextCompat.getDrawable(context, R.drawable.back_shape_host_offline));
                tv_status.setText(context.getText(R.string.card_host_offline));
                tv_status.setTextColor(ContextCompat.getColor(context, R.color.color_host_offline));
                break;
            case 1:  //online
                vi_status.setBackground(ContextCompat.getDrawable(context, R.drawable.back_shape_host_online));
                tv_status.setText(context.getText(R.string.card_host_online));
                tv_status.setTextColor(ContextCompat.getColor(context, R.color.color_host_online));
                break;
            case 2:  //calling
                vi_status.setBackground(ContextCompat.getDrawable(context, R.drawable.back_shape_host_calling));
                tv_status.setText(context.getText(R.string.card_host_calling));
                tv_status.setTextColor(ContextCompat.getColor(context, R.color.color_host_calling));
                break;
        }

        // thumbnail(0.5f) first shows a half-resolution version while the full image loads, and
        // DiskCacheStrategy.ALL caches both the source and the transformed image. The image is
        // then center-cropped and given corners of radius 10 through GlideRoundTransform. The raw
        // RequestBuilder type needs the cast before into().
        RequestBuilder builder = Glide.with(context).load(item.getCover()).thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        ((RequestBuilder) builder.transform(new CenterCrop(), new GlideRoundTransform(context, 10)))
                .into(iv_card);

        // The listener is looked up when the button is tapped, not when the card is bound, so a
        // listener set later still receives the tap. With none set, the tap does nothing.
        helper.getView(R.id.iv_host_call_video).setOnClickListener(view -> {
            ClickCallListener clickCallListener = UiChangeControlUtils.Companion.getClickCallListener();
            if (clickCallListener != null) {
                clickCallListener.callItem(item);
            }
        });
    }
}
