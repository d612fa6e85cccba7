/*
 * Shows one tile of a report image picker. An ADD item draws the add picture with the remove
 * button hidden, and a NOMAL item loads its file and shows the button. Tapping remove hands the
 * current item to the listener set through setRemoveImgListener, if any. The listener is held per
 * view holder, so each holder that should report removals needs its own.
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

public class ReportUserAdapter extends BaseViewHolder<ReportIamgeBean>{

    private Context context;
    private ImageView removeImg;
    private ImageView mAvatar;
    private RemoveImgListener mRemoveImgListener;
    /**
     * Inflates item_report_user and caches the image and its remove button.
     */
    public ReportUserAdapter(ViewGroup parent, Context context){
        super(parent, R.layout.item_report_user);
        this.context = context;
        mAvatar = $(R.id.default_avatar);
        removeImg = $(R.id.remove_iv);
    }

    @Override
    public void setData(ReportIamgeBean data) {
        super.setData(data);
        int type = data.getType();
        if(ReportIamgeBean.ADD == type){
            // Visibility is set in both branches because a recycled holder may carry the other
            // state.
            removeImg.setVisibility(View.GONE);
            Glide.with(getContext())
                    .load(R.mipmap.add_images)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mAvatar);

        }else if(ReportIamgeBean.NOMAL == type){
            removeImg.setVisibility(View.VISIBLE);
            // Loaded center-cropped; the logo shows while loading and on failure.
            String file = data.getFile();
            Glide.with(getContext())
                    .load(file)
                    .centerCrop()
                    .error(R.mipmap.logo1)
                    .placeholder(R.mipmap.logo1)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mAvatar);

        }
        // Replaced on each bind so a tap passes the current item, not one from an earlier bind;
        // with no listener the tap does nothing.
        removeImg.setOnClickListener(v->{
            if(mRemoveImgListener != null){
                mRemoveImgListener.remove(data);
            }
        });
    }

    /**
     * Receives the item whose remove button was tapped.
     */
    public interface RemoveImgListener{
        void remove(ReportIamgeBean file);
    }

    public void setRemoveImgListener(RemoveImgListener removeImgListener){
        this.mRemoveImgListener = removeImgListener;
    }

    /**
     * Remove taps are ignored from now until a new listener is set.
     */
    public void closeRemoveImgListener(){
        if(mRemoveImgListener != null){
            mRemoveImgListener = null;
        }
    }

    /**
     * Returns the current listener, or null when none is set.
     */
    public RemoveImgListener getRemoveImgListener(){
       if(mRemoveImgListener != null){
           return mRemoveImgListener;
       }
       return null;
    }
}
