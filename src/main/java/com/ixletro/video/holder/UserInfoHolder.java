/*
 * Recycler view holder for one user row in search results; setData fills in the text styling, the
 * name, the number, the plus badge and the avatar from a SearchUserInfoBean. A web URL avatar is
 * drawn by Glide as a circle, while any other avatar value goes to RingHeadNetWork, which renders
 * it asynchronously. A tag on the avatar view marks which request the row is currently waiting
 * for, so that a result arriving after the holder has been rebound is thrown away.
 */
package com.ixletro.video.holder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixletro.joylibrary.bean.responsebean.SearchUserInfoBean;
import com.ixletro.picturevideoviewer.show.view.RingBean;
import com.ixletro.picturevideoviewer.show.view.RingHeadNetWork;
import com.ixletro.video.R;
import com.ixletro.video.utils.UserNameUtils;
import com.ixletro.video.widget.easyrecyclerview.adapter.BaseViewHolder;

public class UserInfoHolder extends BaseViewHolder<SearchUserInfoBean> {
    private static final String TAG = "UserInfoHolder";
    /**
     * These initializers run after the super constructor has inflated item_userinfo, so $() can
     * already find the views when the fields are set.
     */
    ImageView mUserIcon = $(R.id.item_user_icon);
    TextView mUserName = $(R.id.item_user_name);
    TextView mUserNum = $(R.id.item_user_num);
    ImageView plus_icon_show = $(R.id.plus_icon_show);

    public UserInfoHolder(ViewGroup parent) {
        super(parent, R.layout.item_userinfo);
    }

    @Override
    public void setData(SearchUserInfoBean data) {
        super.setData(data);

        // Because a holder is recycled for other rows, both branches restyle the two text views,
        // so a row never keeps the styling of a previous user.
        if(data.isBestNum()){
            UserNameUtils.getInstance().setTextColorStyles(mUserName);
            UserNameUtils.getInstance().setTextColorStyles(mUserNum);
        } else {
            UserNameUtils.getInstance().setNormalText(mUserName, getContext());
            UserNameUtils.getInstance().setNormalText(mUserNum, getContext());
        }
        String mNickname = data.getmNickname();
        String mRemark = data.getRemark();
        String mBatMsgNum = data.getmBatMsgNum();

        // Any plusStep other than 0 shows the badge.
        if (data.getPlusStep() == 0) {
            plus_icon_show.setVisibility(View.GONE);
        } else {
            plus_icon_show.setVisibility(View.VISIBLE);
        }
        // The number row is hidden when the value is null or empty.
        if (!TextUtils.isEmpty(mBatMsgNum)) {
            mUserNum.setVisibility(View.VISIBLE);
            mUserNum.setText(mBatMsgNum);
        } else {
            mUserNum.setVisibility(View.GONE);
        }

        // Name priority is remark, then nickname, then the literal "bat" when both are empty or
        // null.
        if (!TextUtils.isEmpty(mRemark)) {
            mUserName.setText(mRemark);

        } else if (!TextUtils.isEmpty(mNickname)) {
            mUserName.setText(mNickname);
        } else {
            mUserName.setText("bat");
        }
        String avatar = data.getmAvatar();
        // An empty or null avatar becomes the string "5", which is not a URL and so always takes
        // the ring-head branch below; double quotes are then removed from whatever value is left.
        if (TextUtils.isEmpty(avatar)) {
            avatar = String.valueOf(5);
        }
        if (!TextUtils.isEmpty(avatar)) {
            avatar = avatar.replaceAll("\"", "");
        }


        // A value that matches the web URL pattern or that URLUtil accepts as a valid URL is
        // loaded as a circle crop, with a thumbnail at half size shown first.
        if (Patterns.WEB_URL.matcher(avatar).matches() || URLUtil.isValidUrl(avatar)) {// 包含网址
            RequestOptions requestOptions = RequestOptions
                    .bitmapTransform(new CircleCrop());
            Glide.with(getContext())
                    .load(avatar)
                    .apply(requestOptions)
                    .thumbnail(0.5f)
                    //磁盘缓存策略, 当前是全部缓存
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mUserIcon);
            // Clearing the tag means a ring-head callback still pending from an earlier bind of
            // this holder can no longer match, so it cannot overwrite the Glide image.
            mUserIcon.setTag(null);
        } else {// 不包含网址
            // Cancels any earlier Glide load into this view, so a URL image from a previous row
            // cannot arrive after the ring head is drawn.
            Glide.with(getContext()).clear(mUserIcon);
            RingBean ringBean = new RingBean();
            ringBean.setName(mNickname);
            ringBean.setAvater(avatar);
            ringBean.setType(1);
            // The tag is avatar plus nickname; for example, a row with avatar "5" and nickname
            // "Ann" gets the tag "5Ann", and only a callback that returns that tag will update the
            // view.
            mUserIcon.setTag(avatar + mNickname);
            // The current view height is passed as the size, and it can be 0 if the view has not
            // been laid out yet.
            RingHeadNetWork.getInstence().getBitmap(ringBean, mUserIcon.getHeight(), new RingHeadNetWork.BitmapListener() {

                @Override
                public void onListenerOk(final String tag, final Bitmap bitmap) {
                    // The context is cast to Activity so the result can be posted to the UI
                    // thread; the view is only updated if its tag still matches, compared ignoring
                    // case, and the bitmap is not null.
                    Activity activity = (Activity) getContext();
                    if (activity != null) {
                        activity.runOnUiThread(() -> {

                            if (tag.equalsIgnoreCase(String.valueOf(mUserIcon.getTag()))) {
                                if (bitmap != null) {
                                    mUserIcon.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(String tag) {
                    // On failure the view shows logo1, again only while the tag still belongs to
                    // this request; otherwise the view keeps whatever the newer bind set.
                    Activity activity = (Activity) getContext();
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                                    if (tag.equalsIgnoreCase(String.valueOf(mUserIcon.getTag()))) {
                                        mUserIcon.setImageResource(R.mipmap.logo1);
                                    }
                                }
                        );
                    }
                }
            });
        }

    }
}
