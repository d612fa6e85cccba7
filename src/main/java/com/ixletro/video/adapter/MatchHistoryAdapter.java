/*
 * Binds one match-history record to a list row: the constructor looks up the row's views once, and
 * setData fills them on each bind. The avatar takes one of two paths. A string that looks like a
 * URL is loaded by Glide as a circle. Anything else goes with the name to RingHeadNetWork, whose
 * callback draws only if the url it reports still matches the view's tag. That tag is the state
 * shared between setData and the async callbacks, and it keeps a recycled row from showing another
 * record's image. A row click opens ModelDetailActivity for a nonzero uid.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixletro.data.sql.sqlbean.MatchHistoryBean;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.picturevideoviewer.show.view.RingBean;
import com.ixletro.picturevideoviewer.show.view.RingHeadNetWork;
import com.ixletro.video.R;
import com.ixletro.video.activity.ModelDetailActivity;
import com.ixletro.video.widget.easyrecyclerview.adapter.BaseViewHolder;

public class MatchHistoryAdapter extends BaseViewHolder<MatchHistoryBean> {

    private Activity mContext;
    private LinearLayout main;
    private ImageView userView;
    private ImageView plus_icon_show;
    private TextView nameTextView;
    private TextView ageTv;
    private TextView tvLocation;
    private ImageView genderIv;
    private final static String TAG = "MatchHistoryAdapter";
    private int plusStep;
    /**
     * Compared with getGender(); any other value, including 0 or FEMALE, shows the girl icon.
     */
    private final static int MALE = 1;
    private final static int FEMALE = 2;

    /**
     * Inflates item_match_history under parent and caches the row's views; context is kept for
     * resources, Glide and starting activities.
     */
    public MatchHistoryAdapter(ViewGroup parent, Activity context){
        super(parent, R.layout.item_match_history);
        mContext = context;
        main = $(R.id.main);
        userView = $(R.id.user_view);
        plus_icon_show = $(R.id.plus_icon_show);
        nameTextView = $(R.id.name_textView);
        genderIv = $(R.id.gender);
        ageTv = $(R.id.age);
        tvLocation = $(R.id.tvLocation);
    }

    @Override
    public void setData(MatchHistoryBean data) {
        // Passed to the base holder before the null check; for a null record the views keep
        // whatever a previous bind left in them.
        super.setData(data);
        if (data == null) {
            return;
        }
        // Any exception while binding is caught and printed, leaving later views unchanged for
        // this bind, for example a null region or avatar string; the click listener below is still
        // set.
        try {
            LogUtil.d(TAG,"into setData data:" + data.toString());
            String avatar = data.getAvatar();
            String name = data.getName();
            int age = data.getAge();
            ageTv.setText(String.valueOf(age));
            nameTextView.setText(name);
            // A full-width comma follows the name, so name "Ann" shows as "Ann，".
            nameTextView.append("，");
            String regin = data.getRegin();
            // An empty region shows the unKnow string; a null one throws and skips the rest of the
            // bind.
            if (regin.isEmpty()) {
                tvLocation.setText(mContext.getResources().getString(R.string.unKnow));
            } else {
                tvLocation.setText(regin);
            }

            plusStep = data.getPlusStep();
            // The plus icon shows for any nonzero step, negatives included.
            if (plusStep == 0) {
                plus_icon_show.setVisibility(View.GONE);
            } else {
                plus_icon_show.setVisibility(View.VISIBLE);
            }
            if (data.getGender()==MALE) {
                genderIv.setImageResource(R.mipmap.pony_ic_boy);
            } else {
                genderIv.setImageResource(R.mipmap.pony_ic_girl);
            }

            // Quotes are stripped so a value wrapped in quotes can still pass the URL checks
            // below.
            avatar = avatar.replace("\"", "");

            LogUtil.d(TAG, "avatar is: " + avatar);

            // Passing either the WEB_URL pattern or URLUtil's check is enough to load the avatar
            // directly with Glide.
            if (Patterns.WEB_URL.matcher(avatar).matches() || URLUtil.isValidUrl(avatar)) {

                // With the tag cleared, a pending RingHeadNetWork callback for this recycled view
                // compares against "null" and does not overwrite the Glide image.
                userView.setTag(null);
                // Circle-cropped, with a half-size thumbnail shown first and both source and
                // transformed images cached on disk.
                Glide.with(mContext)
                        .load(avatar)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(userView);

            } else {

                // Non-URL avatars are wrapped in a RingBean with the name; type 1 is passed as it
                // stands.
                RingBean ringBean = new RingBean();
                ringBean.setName(name);
                ringBean.setAvater(avatar);
                ringBean.setType(1);

                // The key is avatar then name, so avatar "a1" and name "Bo" give "a1Bo"; a result
                // whose url differs from this, ignoring case, belongs to an earlier bind and is
                // dropped.
                userView.setTag(avatar + ringBean.getName());
                // getHeight() is 0 if the view has not been laid out yet.
                RingHeadNetWork.getInstence().getBitmap(ringBean, userView.getHeight(), new RingHeadNetWork.BitmapListener() {
                    @Override
                    public void onListenerOk(String url, Bitmap bitmap) {
                        if (null != userView) {
                            // post queues the update on the UI thread, where views must be
                            // changed, and the tag is checked there at run time.
                            userView.post(() -> {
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
                                    // On failure the logo is shown, under the same tag check.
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


        // Set on every bind and capturing this bind's record; only a nonzero uid opens the detail
        // screen, passed as modelUid.
        main.setOnClickListener(v->{
            int uid = data.getUid();
            int userType = data.getUserType();
            if (uid != 0) {
                Intent intent = new Intent(mContext, ModelDetailActivity.class);
                intent.putExtra("modelUid",uid);
                AppManager.getAppManager().simpleStartActivity(mContext, intent);
            }
        });

    }
}
