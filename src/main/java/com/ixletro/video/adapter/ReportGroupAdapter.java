/*
 * Shows one tile of an image grid. An ADD item draws the fixed add picture, and a NOMAL item loads
 * its file with Glide, center-cropped, with the logo as placeholder and error image. An item of
 * any other type leaves the view as a previous bind left it.
 */
package com.ixletro.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixletro.joylibrary.bean.requestbean.ReportIamgeBean;
import com.ixletro.video.R;
import com.ixletro.video.widget.easyrecyclerview.adapter.BaseViewHolder;

public class ReportGroupAdapter extends BaseViewHolder<ReportIamgeBean> implements View.OnClickListener {

    private ImageView mAvatar;
    private Context context;
    /**
     * Inflates item_report_group and caches the single image view.
     */
    public ReportGroupAdapter(ViewGroup parent, Context context){
        super(parent, R.layout.item_report_group);
        this.context = context;
        mAvatar = $(R.id.default_avatar);
    }

    @Override
    public void setData(ReportIamgeBean data) {
        super.setData(data);
        // The item must be non-null, as its type is read before any check.
        int type = data.getType();
        if(ReportIamgeBean.ADD == type){
            Glide.with(getContext())
                    .load(R.mipmap.pony_report_add)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mAvatar);

        }else if(ReportIamgeBean.NOMAL == type){
            // The file string goes to Glide as is; while loading or on failure the logo is drawn.
            String file = data.getFile();
            Glide.with(getContext())
                    .load(file)
                    .centerCrop()
                    .error(R.mipmap.logo1)
                    .placeholder(R.mipmap.logo1)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mAvatar);

        }
    }

    @Override
    public void onClick(View v) {
    }
}
