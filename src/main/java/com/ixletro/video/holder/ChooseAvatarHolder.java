/*
 * Recycler view holder that shows one avatar image file from a chooser list; it inflates
 * default_avatar and redraws that image each time setData is called.
 */
package com.ixletro.video.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixletro.video.R;
import com.ixletro.video.widget.easyrecyclerview.adapter.BaseViewHolder;

import java.io.File;

public class ChooseAvatarHolder extends BaseViewHolder<File> {
    private ImageView mAvatar;
    private Context mContext;

    public ChooseAvatarHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.default_avatar);
        this.mContext = context;
        mAvatar = $(R.id.default_avatar);
    }

    @Override
    public void setData(File file) {
        super.setData(file);
        // Loads the file as an 83dp square, centre-cropped, with logo1 shown both while it loads
        // and when it fails, and caches every variant on disk.
        Glide.with(getContext()).load(file).centerCrop().error(R.mipmap.logo1).placeholder(R.mipmap.logo1).diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(SizeUtils.dp2px(83), SizeUtils.dp2px(83)).into(mAvatar);
    }
}
