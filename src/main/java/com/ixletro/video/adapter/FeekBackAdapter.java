/*
 * A list view holder that shows one image per ReportIamgeBean in a feedback or report image list.
 * An ADD item shows the add_images icon at 120x120. A NOMAL item loads the bean's file with a logo
 * placeholder and error image, center-cropped with 10dp rounded corners at 200x200. Items of any
 * other type leave the ImageView as the previous binding left it.
 */
package com.ixletro.video.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ixletro.joylibrary.bean.requestbean.ReportIamgeBean;
import com.ixletro.video.R;
import com.ixletro.video.utils.Utils;
import com.ixletro.video.widget.easyrecyclerview.adapter.BaseViewHolder;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class FeekBackAdapter extends BaseViewHolder<ReportIamgeBean>{

    private ImageView mAvatar;
    private Activity context;

    public FeekBackAdapter(ViewGroup parent, Activity context) {
        super(parent, R.layout.item_feebback);
        this.context = context;
        // The image view is looked up once here and reused on every setData call.
        mAvatar = $(R.id.default_avatar);

    }

    @Override
    public void setData(ReportIamgeBean bean) {
        super.setData(bean);

        int type = bean.getType();
        if(ReportIamgeBean.ADD == type){
            Glide.with(getContext())
                    .load(R.mipmap.add_images)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(120,120)
                    .into(mAvatar);
        }else if(ReportIamgeBean.NOMAL == type){
            String strUrl = bean.getFile();
            // The corner radius is converted from 10dp to pixels for the current screen, with no
            // margin and all four corners rounded. override(200,200) limits the decoded size to
            // 200x200.
            Glide.with(getContext())
                    .load(strUrl)
                    .centerCrop()
                    .error(R.mipmap.logo1)
                    .placeholder(R.mipmap.logo1)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCornersTransformation(Utils.getInstance().dp2px(context, 10), 0, RoundedCornersTransformation.CornerType.ALL)))
                    .override(200,200)
                    .into(mAvatar);
        }
    }
}
