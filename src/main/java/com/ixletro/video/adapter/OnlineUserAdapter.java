/*
 * Binds one online-user record to a list row with a name, a plus badge, an avatar and a video-call
 * button. Avatars follow two paths: Glide for URL-like strings, RingHeadNetWork otherwise, with
 * the view tag deciding which async result may be drawn. The Glide path clears the tag after
 * starting its load. The other path first cancels any Glide request on the view, so on a recycled
 * row one loader does not overwrite the other. The row opens the detail screen and the button
 * starts a video call through RtcEngineManager.
 */
package com.ixletro.video.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixletro.data.sql.sqlbean.OnlineUserBean;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.picturevideoviewer.show.view.RingBean;
import com.ixletro.picturevideoviewer.show.view.RingHeadNetWork;
import com.ixletro.video.R;
import com.ixletro.video.activity.ModelDetailActivity;
import com.ixletro.video.service.RtcEngineManager;
import com.ixletro.video.widget.easyrecyclerview.adapter.BaseViewHolder;

public class OnlineUserAdapter extends BaseViewHolder<OnlineUserBean> {

    private Activity mContext;
    private RelativeLayout main;
    private ImageView userView;
    private ImageView plus_icon_show;
    private TextView nameTextView;
    private ImageView tvCallVideo;
    private final static String TAG = "OnlineUserAdapter";

    /**
     * Inflates item_online_user and caches the row's views; context is kept for Glide and starting
     * activities and calls.
     */
    public OnlineUserAdapter(ViewGroup parent, Activity context){
        super(parent, R.layout.item_online_user);
        mContext = context;
        main = $(R.id.main);
        userView = $(R.id.user_view);
        plus_icon_show = $(R.id.plus_icon_show);
        nameTextView = $(R.id.name_textView);
        tvCallVideo = $(R.id.tvCallVideo);
    }

    @Override
    public void setData(OnlineUserBean data) {
        // The base holder gets the record first; a null record returns with the views left from
        // the last bind.
        super.setData(data);
        if (data == null) {
            return;
        }
        // A failure here, such as a null avatar, is printed and the remaining views keep their old
        // content, but both click listeners are still set.
        try {
            LogUtil.d(TAG,"into setData data:" + data.toString());
            String avatar = data.getAvatar();
            String name = data.getName();
            nameTextView.setText(name);
            if (data.getPlusStep() == 0) {
                plus_icon_show.setVisibility(View.GONE);
            } else {
                plus_icon_show.setVisibility(View.VISIBLE);
            }

            // Quotes are stripped so a quoted URL still passes the checks below.
            avatar = avatar.replace("\"", "");

            LogUtil.d(TAG, "avatar is: " + avatar);

            // Either check alone sends the avatar to Glide.
            if (Patterns.WEB_URL.matcher(avatar).matches() || URLUtil.isValidUrl(avatar)) {

                Glide.with(mContext)
                        .load(avatar)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(userView);
                // A pending ring callback now compares against "null" and cannot replace the Glide
                // image.
                userView.setTag(null);

            } else {
                // Cancels a Glide load still running for this recycled view so it cannot replace
                // the ring bitmap when it finishes.
                Glide.with(mContext).clear(userView);

                RingBean ringBean = new RingBean();
                ringBean.setName(name);
                ringBean.setAvater(avatar);
                ringBean.setType(1);

                // Key is avatar then name, "a1" and "Bo" giving "a1Bo"; only a callback whose url
                // matches it, ignoring case, may draw.
                userView.setTag(avatar + ringBean.getName());
                RingHeadNetWork.getInstence().getBitmap(ringBean, userView.getHeight(), new RingHeadNetWork.BitmapListener() {
                    @Override
                    public void onListenerOk(String url, Bitmap bitmap) {
                        if (null != userView) {
                            userView.post(() -> {
                                // Runs on the UI thread; a mismatched url means the row was
                                // rebound and the bitmap is dropped.
                                if (url.equalsIgnoreCase(String.valueOf(userView.getTag()))) {
                                    userView.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String url) {
                        if (null != userView) {
                            userView.post(() -> {
                                if (url.equalsIgnoreCase(String.valueOf(userView.getTag()))) {
                                    userView.setImageResource(R.mipmap.logo1);
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Opens the detail screen only for a nonzero uid, sent as modelUid.
        main.setOnClickListener(v->{
            int uid = data.getUid();
            if (uid != 0) {
                Intent intent = new Intent(mContext, ModelDetailActivity.class);
                intent.putExtra("modelUid",uid);
                AppManager.getAppManager().simpleStartActivity(mContext, intent);
            }
        });

        tvCallVideo.setOnClickListener(v->{
            // The shared manager gets this activity before the call starts. The call passes the
            // avatar as stored, quotes included, and 3, 0, null and true as they stand.
            RtcEngineManager.getRtcEngineManager().setContext(mContext);
            RtcEngineManager.getRtcEngineManager().startCallVideo(data.getUid(), data.getName(),data.getAvatar(), 3,0,null, true);
        });
    }
}
