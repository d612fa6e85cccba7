/*
 * Shows a round avatar, with an optional ring image in a second view layered over or around it.
 * The XML constructors inflate the layout and read the declared width and height in dp. Each
 * showAvatar call first resizes both views, then loads the avatar. Web URLs load through Glide
 * with a circle crop, and any other string goes to a ring-head loader whose result is applied on
 * the UI thread. The ring view is shown or hidden afterwards.
 */
package com.ixletro.video.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.picturevideoviewer.show.view.RingBean;
import com.ixletro.picturevideoviewer.show.view.RingHeadNetWork;
import com.ixletro.video.R;
import com.ixletro.video.utils.Utils;

public class BatAvatarView extends RelativeLayout {
    private static final String TAG = "BatAvatarView";
    /**
     * Declared layout size in dp, parsed from the attributes; it stays 0 when no usable value is
     * found, which makes every computed view size 0.
     */
    private float layoutHeight = 0;
    private float layoutWidth = 0;
    private Context context;
    private ImageView plusContent;
    private ImageView avatarImg;

    /**
     * Stores only the context; it neither inflates the layout nor reads a size.
     */
    public BatAvatarView(Context context) {
        super(context);
        this.context = context;
    }

    public BatAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(attrs);
    }

    public BatAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttrs(attrs);
    }


    /**
     * layout_width and layout_height are read as raw strings and cut at the first '.', so
     * "48.0dip" gives 48. A value without a '.', such as match_parent, is skipped and leaves the
     * size at 0. A null AttributeSet throws.
     */
    private void initAttrs(AttributeSet attributeSet) {
        // Attaching to this view makes rootView the view itself, so the lookups find the children
        // just inflated.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_bat_avatar, this, true);
        plusContent = rootView.findViewById(R.id.plus_rl);
        avatarImg = rootView.findViewById(R.id.male_iv);
        for (int i = 0; i < attributeSet.getAttributeCount(); i++) {
            if ("layout_height".equals(attributeSet.getAttributeName(i))) {
                String height = attributeSet.getAttributeValue(i);
                if (height != null && height.indexOf(".") >= 0) {
                    layoutHeight = Float.valueOf(
                            height.substring(0, height.indexOf(".")));
                }
                LogUtil.d(TAG, "h:" + layoutHeight);
            } else if ("layout_width".equals(attributeSet.getAttributeName(i))) {
                String width = attributeSet.getAttributeValue(i);
                if (width != null && width.indexOf(".") >= 0) {
                    layoutWidth = Float.valueOf(width.substring(0, width.indexOf(".")));
                }
                LogUtil.d(TAG, "w:" + layoutWidth);
            }
        }
    }

    /**
     * The argument is the ring image URL. When it is empty, both views shrink to 60% of the
     * declared size. When it is set, the ring fills the full size and the avatar stays at 60%.
     * Example: 48 dp gives 48 - 48/2.5 = 28.8 dp for the smaller views.
     */
    private void setAvatar(String url) {
        LogUtil.d(TAG, "setAvatar is start plus:" + url + " w:"+layoutWidth);
        if (TextUtils.isEmpty(url)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) plusContent.getLayoutParams();
            params.width = dip2px(context, layoutWidth - layoutWidth / 2.5f);
            params.height = dip2px(context, layoutHeight - layoutHeight / 2.5f);
            plusContent.setLayoutParams(params);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) avatarImg.getLayoutParams();
            params1.width = dip2px(context, layoutWidth - layoutWidth / 2.5f);
            params1.height = dip2px(context, layoutHeight - layoutHeight / 2.5f);
            avatarImg.setLayoutParams(params1);
        }else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) plusContent.getLayoutParams();
            params.width = dip2px(context, layoutWidth);
            params.height = dip2px(context, layoutHeight);
            plusContent.setLayoutParams(params);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) avatarImg.getLayoutParams();
            params1.width = dip2px(context, layoutWidth - layoutWidth / 2.5f);
            params1.height = dip2px(context, layoutHeight - layoutHeight / 2.5f);
            avatarImg.setLayoutParams(params1);
        }
    }

    /**
     * Used by the drawable-ring overload: the ring fills the declared size and the avatar takes
     * 75% of it, so 48 dp gives 36 dp.
     */
    private void setAngle() {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) plusContent.getLayoutParams();
        params.width = dip2px(context, layoutWidth);
        params.height = dip2px(context, layoutHeight);
        plusContent.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) avatarImg.getLayoutParams();
        params1.width = dip2px(context, layoutWidth - layoutWidth / 4);
        params1.height = dip2px(context, layoutHeight - layoutHeight / 4);
        avatarImg.setLayoutParams(params1);
    }

    /**
     * url is the avatar source, boy is a name passed to the ring-head loader, and plus is the
     * optional ring image URL.
     */
    public void showAvatar(String url, String boy, Activity activity, String plus) {
        // A destroyed activity returns before any view is resized or any load is started.
        if (Utils.getInstance().isDestroy(activity)) {
            LogUtil.d(TAG, "showAvatar activity is destroy");
            return;
        }
        setAvatar(plus);
        LogUtil.d(TAG, "showAvatar is start");
        // Only strings that fail both URL checks take the loader path; anything either check
        // accepts goes to Glide.
        if (!Patterns.WEB_URL.matcher(url).matches() && !URLUtil.isValidUrl(url)) {
            RingBean ringBean = new RingBean();
            ringBean.setName(boy);
            ringBean.setAvater(url);
            ringBean.setType(1);
            // The tag records which request the view currently wants; the callbacks below compare
            // against it.
            avatarImg.setTag(url + boy);
            RingHeadNetWork.getInstence().
                    getBitmap(ringBean, avatarImg.getHeight(), new RingHeadNetWork.BitmapListener() {
                        @Override
                        public void onListenerOk(String bean, Bitmap bitmap) {
                            if (activity != null) {
                                // The callbacks may arrive on another thread, so view updates are
                                // posted to the activity's UI thread.
                                activity.runOnUiThread(() -> {
                                    // The bitmap is applied only when the callback's key matches
                                    // the current tag, ignoring case, so an earlier request that
                                    // finishes after a newer call is dropped.
                                    if (bean.equalsIgnoreCase(String.valueOf(avatarImg.getTag()))) {
                                        if (avatarImg != null && bitmap != null) {
                                            avatarImg.setImageBitmap(bitmap);
                                        }

                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(String bean) {
                            if (activity != null) {
                                activity.runOnUiThread(() -> {
                                    if (bean.equalsIgnoreCase(String.valueOf(avatarImg.getTag())) && avatarImg != null) {
                                        // A failed load for the current tag falls back to the
                                        // bundled logo image.
                                        avatarImg.setImageResource(R.mipmap.logo1);
                                    }
                                });
                            }
                        }
                    });
        } else {
            // This load is bound to the activity's lifecycle, while the ring load below is bound
            // to this view.
            Glide.with(activity).load(url)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarImg);
        }
        // The ring view is hidden with GONE when no ring URL is given, so it takes no space.
        if (!TextUtils.isEmpty(plus)) {
            plusContent.setVisibility(View.VISIBLE);
            Glide.with(this).load(plus)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(plusContent);
        } else {
            plusContent.setVisibility(View.GONE);
        }
    }

    /**
     * Like the String overload, this returns early for a destroyed activity, and the ring is always
     * visible with the given drawable.
     */
    public void showAvatar(String url, String boy, Activity activity, int res) {
        if (Utils.getInstance().isDestroy(activity)) {
            LogUtil.d(TAG, "showAvatar activity is destroy");
            return;
        }
        // Sizes come from setAngle, so the avatar gets 75% of the declared size here instead of
        // 60%.
        setAngle();
        LogUtil.d(TAG, "showAvatar is start");
        if (!Patterns.WEB_URL.matcher(url).matches() && !URLUtil.isValidUrl(url)) {
            RingBean ringBean = new RingBean();
            ringBean.setName(boy);
            ringBean.setAvater(url);
            ringBean.setType(1);
            avatarImg.setTag(url + boy);
            RingHeadNetWork.getInstence().
                    getBitmap(ringBean, avatarImg.getHeight(), new RingHeadNetWork.BitmapListener() {
                        @Override
                        public void onListenerOk(String bean, Bitmap bitmap) {
                            if (activity != null) {
                                activity.runOnUiThread(() -> {
                                    if (bean.equalsIgnoreCase(String.valueOf(avatarImg.getTag()))) {
                                        if (avatarImg != null && bitmap != null) {
                                            avatarImg.setImageBitmap(bitmap);
                                        }

                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(String bean) {
                            if (activity != null) {
                                activity.runOnUiThread(() -> {
                                    if (bean.equalsIgnoreCase(String.valueOf(avatarImg.getTag())) && avatarImg != null) {
                                        avatarImg.setImageResource(R.mipmap.logo1);
                                    }
                                });
                            }
                        }
                    });
        } else {
            // Unlike the String overload, this avatar load is bound to this view rather than to
            // the activity.
            Glide.with(this).load(url)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarImg);
        }
        plusContent.setVisibility(View.VISIBLE);
        plusContent.setImageResource(res);
    }

    /**
     * Converts dp to pixels using the display density and truncates the result: 28.8 dp at density
     * 3 gives 86.4, which becomes 86.
     */
    private int dip2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }
}
