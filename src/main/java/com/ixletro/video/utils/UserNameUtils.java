/*
 * Gives the app one shared helper for user-facing display: it takes a name's initial, checks a
 * password against a length and character-mix pattern, paints TextView text in solid or two-stop
 * gradient colors, and loads circular avatars into ImageViews. Most color methods build a
 * LinearGradient as wide as the text and install it as the paint's shader, so their color wins
 * over the TextView's text color until setNormalText clears the shader. showAvatar picks a loader
 * from the avatar string's form. Storage keys go through downLoadAvatar, which prefers a cached
 * local PNG and otherwise starts a download recorded in the application's shared download map.
 * Other strings go to RingHeadNetWork, whose asynchronous result is matched to the view by its
 * tag.
 */
package com.ixletro.video.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.S3CommonHelper;
import com.ixletro.joylibrary.utils.S3OSSHelper;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.picturevideoviewer.show.view.RingBean;
import com.ixletro.picturevideoviewer.show.view.RingHeadNetWork;
import com.ixletro.video.R;
import com.ixletro.video.applicatioin.Iapplication;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.bumptech.glide.request.RequestOptions.bitmapTransform;

/**
 * Holds no instance fields; every method works only on its arguments and app-wide singletons, so
 * the one instance from getInstance carries no state between calls.
 */
public class UserNameUtils {
    public final static String TAG = "UserNameUtils";
    private  static UserNameUtils userNameUtils;
    /**
     * Lazily creates the single instance with double-checked locking: the outer null test skips
     * the lock once the instance exists, and the inner test stops two threads that both passed the
     * outer test from each creating one.
     */
    public static UserNameUtils getInstance(){
        if(userNameUtils==null){
            synchronized (UserNameUtils.class){
                if(userNameUtils==null){
                    userNameUtils=new UserNameUtils();

                }
            }
        }
        return userNameUtils;
    }
  /**
   * Returns the first character of name, upper-cased only when it is an ASCII letter; null or
   * empty input gives an empty string. For example "bob" gives "B", "7up" gives "7", and a name
   * starting with a Chinese character returns that character unchanged.
   */
  public String TakeFirstOfString(String name){
      String fitstName="";
      if(!TextUtils.isEmpty(name)){
          fitstName = name.substring(0,1);
          // matches() must cover the whole one-character string, so only a single ASCII letter is
          // upper-cased.
          Pattern p = Pattern.compile("[a-zA-Z]");
          Matcher m = p.matcher(fitstName);
          if (m.matches()){
              fitstName= fitstName.toUpperCase();
          }
      }
      return  fitstName;
  }

    /**
     * 验证密码正确性
     */
    public boolean AuthenticationCipher(String code){
        // Each of the three leading negative lookaheads rejects input made only of digits, only of
        // ASCII letters, or only of the listed symbols. The final class then requires every
        // character to come from digits, letters and those symbols. For example, "12345678" and
        // "abcdefgh" fail, "abcd1234" passes, and "abc123" fails on length.
        String regex="^(?![0-9]+$)(?![a-zA-Z]+$)(?![\ufe49\u20ac_`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f\\-]+$)[0-9A-Za-z\ufe49\u20ac_`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f\\-]{8,16}$";// 密码8-16位，不能全为数字、全为字母或全为符号

        Pattern chinesePutt = Pattern.compile(regex);
        // Null or empty input is rejected here, before any matcher is created for it.
        if (TextUtils.isEmpty(code) ) {
            return false;
        }else{
            Matcher matcherPander=chinesePutt.matcher(code);
            boolean isCode=matcherPander.matches();
            return isCode;
        }
    }

    /**
     * 普通字体，使用主题文字颜色
     *
     */
    public void setNormalText(TextView tv, Context context){
        // Resolves the theme attribute with reference resolution on, so typedValue.resourceId
        // names the color resource that getColor turns into the theme's text color.
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.textColor000000_A6A6A6, typedValue,true);
        // A shader left on the paint by the other methods below is cleared so that the color
        // applies when drawing.
        tv.getPaint().setShader(null);
        tv.setTextColor(context.getResources().getColor(typedValue.resourceId));
    }
    /**
     * 普通字体，使用主题文字颜色着色
     *
     */
    public void setTextColorBlack(TextView tv,Context context){
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.textColor000000_A6A6A6, typedValue,true);
        // The gradient runs horizontally from x=0 to textSize times character count, for example
        // 42px and 5 characters give a 210px span. Both stops are the same theme color, so the
        // shader paints one solid color and replaces any gradient left by the other methods.
        Shader mShader=new LinearGradient(0, 0, tv.getPaint().getTextSize() * tv.getText().length(), 0,new int[] { context.getResources().getColor(typedValue.resourceId), context.getResources().getColor(typedValue.resourceId)}, null,
                Shader.TileMode.CLAMP);
        tv.getPaint().setShader(mShader);
        // Changing the Paint's shader does not schedule a redraw by itself, so the view is
        // invalidated explicitly.
        tv.invalidate();
    }

    /**
    * 普通字体(跟随主题改变：夜间灰色，否则白色)
    *
    */
    public void setTextColorBlacks(TextView tv){
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        Shader mShader;
         // The night-theme flag is read once at call time, so the chosen color stays fixed; a
         // later theme switch needs another call.
         if(SPCommonUtils.getInstance().getThemeNight()){
             mShader=new LinearGradient(0, 0, tv.getPaint().getTextSize() * tv.getText().length(), 0,new int[] { Color.parseColor("#A6A6A6"), Color.parseColor("#A6A6A6")}, null,
                     Shader.TileMode.CLAMP);
          }else{
             mShader=new LinearGradient(0, 0, tv.getPaint().getTextSize() * tv.getText().length(), 0,new int[] { Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF")}, null,
                     Shader.TileMode.CLAMP);
         }
         tv.getPaint().setShader(mShader);
        tv.invalidate();
    }

    /**
     * 普通字体，使用主题文字颜色着色
     *
     */
    public void setTextColorBlackBold(TextView tv,Context context){
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.textColor000000_A6A6A6, typedValue,true);
        // Same steps as setTextColorBlack: regular typeface, then a solid-color shader in the
        // resolved theme color.
        Shader mShader=new LinearGradient(0, 0, tv.getPaint().getTextSize() * tv.getText().length(), 0,new int[] { context.getResources().getColor(typedValue.resourceId), context.getResources().getColor(typedValue.resourceId)}, null,
                Shader.TileMode.CLAMP);
        tv.getPaint().setShader(mShader);
        tv.invalidate();
    }

    /**
     * 灰紫色，普通字体
     *
     */
    public void setTextColorGray(TextView tv){
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        Shader mShader=new LinearGradient(0, 0, tv.getPaint().getTextSize() * tv.getText().length(), 0,new int[] { Color.parseColor("#7F66A3"), Color.parseColor("#7F66A3")}, null,
                Shader.TileMode.CLAMP);
        tv.getPaint().setShader(mShader);
        tv.invalidate();
    }


    /**
     * 白色，普通字体
     *
     */
    public void setTextColorWithe(TextView tv){
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        Shader mShader=new LinearGradient(0, 0, tv.getPaint().getTextSize() * tv.getText().length(), 0,new int[] { Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF")}, null,
                Shader.TileMode.CLAMP);
        tv.getPaint().setShader(mShader);
        tv.invalidate();
    }

    /**
     * 蓝色
     *
     */
    public void setTextColorNormal(TextView tv){
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        Shader mShader=new LinearGradient(0, 0, tv.getPaint().getTextSize() * tv.getText().length(), 0,new int[] { Color.parseColor("#2F8AFA"), Color.parseColor("#2F8AFA")}, null,
        Shader.TileMode.CLAMP);
        tv.getPaint().setShader(mShader);
        tv.invalidate();
    }


    /**
     * 金色渐变
     *
     */
    public void setTextGoldColor(TextView tv){
        // Unlike the solid-color methods, this leaves the typeface as it is and uses two different
        // stops, so the color shifts from the first to the second across the span. CLAMP repeats
        // the end colors past either end. The span is textSize times character count, not the
        // measured text width, so text narrower than that stops before reaching the end color.
        Shader mShader=new LinearGradient(0, 0, tv.getPaint().getTextSize() * tv.getText().length(), 0,new int[] { Color.parseColor("#CC8F1C"), Color.parseColor("#EFC450")}, null,
                Shader.TileMode.CLAMP);
        tv.getPaint().setShader(mShader);
        tv.invalidate();
    }
    /**
     * 金色渐变
     *
     */
    public void setTextColor(TextView tv){
        Shader mShader=new LinearGradient(0, 0, tv.getPaint().getTextSize() * tv.getText().length(), 0,new int[] { Color.parseColor("#B18D5A"), Color.parseColor("#E3D2A4")}, null,
                Shader.TileMode.CLAMP);
        tv.getPaint().setShader(mShader);
        tv.invalidate();
    }



    /**
     * 金色渐变加粗
     *
     */
    public void setTextColorStyles(TextView tv){
        // Bold is set before the shader is built, but the shader width still comes from textSize
        // times length and does not measure the bold glyphs.
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        Shader mShader=new LinearGradient(0, 0, tv.getPaint().getTextSize() * tv.getText().length(), 0,new int[] { Color.parseColor("#B18D5A"), Color.parseColor("#E3D2A4")}, null,
                Shader.TileMode.CLAMP);
        tv.getPaint().setShader(mShader);
        tv.invalidate();
    }

    /**
     * 橙色渐变
     *
     */
    public void setTextColorOrange(TextView tv){
        Shader mShader=new LinearGradient(0, 0, tv.getPaint().getTextSize() * tv.getText().length(), 0,new int[] { Color.parseColor("#FF9B00"), Color.parseColor("#FF6500")}, null,
                Shader.TileMode.CLAMP);
        tv.getPaint().setShader(mShader);
        tv.invalidate();
    }

    /**
     * 金色渐变
     *
     */
    public void setTextColorGold(TextView tv){
        Shader mShader=new LinearGradient(0, 0, tv.getPaint().getTextSize() * tv.getText().length(), 0,new int[] { Color.parseColor("#7B4F14"), Color.parseColor("#B9853F")}, null,
                Shader.TileMode.CLAMP);
        tv.getPaint().setShader(mShader);
        tv.invalidate();
    }

    /**
     * 金色渐变加粗
     *
     */
    public void setTextColorStylesPlus(TextView tv){
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // These colors carry an explicit FF alpha byte, which parseColor reads as fully opaque,
        // the same as a six-digit code.
        Shader mShader=new LinearGradient(0, 0, tv.getPaint().getTextSize() * tv.getText().length(), 0,new int[] { Color.parseColor("#FF7B4F14"), Color.parseColor("#FFBE8B49")}, null,
              Shader.TileMode.CLAMP);
        tv.getPaint().setShader(mShader);
        tv.invalidate();
    }


    /**
     * 默认头像，默认头像做圆形展示
     * @param view
     * @param avatar
     * @param name
     * @param context
     */
    public void showAvatar(final ImageView view, final String avatar, final String name, final Activity context){
        LogUtil.d(TAG, "showAvatar avatar:"+avatar);

        // Returns early when Utils.isDestroy reports the Activity as destroyed, before Glide.with
        // or the ring loader is given it.
        if (Utils.getInstance().isDestroy(context)) {
            return;
        }

        // Clearing the tag means a pending RingHeadNetWork callback from an earlier call on this
        // view no longer matches, so it cannot overwrite the image loaded below; the ring branch
        // sets a fresh tag.
        view.setTag(null);
        // Branches are tried in order: a web URL or anything URLUtil accepts, then a path starting
        // with /storage, then a key starting with picture, otherwise the ring generator. The first
        // three load through Glide with a circle crop, a half-size thumbnail first, and disk
        // caching of both source and result.
        if (Patterns.WEB_URL.matcher(avatar).matches()|| URLUtil.isValidUrl(avatar)) {//网络图片
            Glide.with(context).load(avatar)
                    .apply(bitmapTransform(new CircleCrop()))
                    //进来的时候读缓存
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(view);
        }else if(avatar.startsWith("/storage")){
            Glide.with(context).load(avatar)
                    .apply(bitmapTransform(new CircleCrop()))
                    //进来的时候读缓存
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(view);
        }else if(avatar.startsWith("picture")){
            // For a storage key, downLoadAvatar returns a local PNG path when one is cached, the
            // OSS URL otherwise, or an empty string when getOssUrl reports default.
            Glide.with(context).load(downLoadAvatar(avatar))
                    .apply(bitmapTransform(new CircleCrop()))
                    //进来的时候读缓存
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(view);
        }else {
            // The name, the avatar and type 1 go to RingHeadNetWork, which produces the bitmap
            // asynchronously at the view's current height; a view not yet laid out has height 0
            // here.
            RingBean ringBean = new RingBean();
            ringBean.setName(name);
            ringBean.setAvater(avatar);
            ringBean.setType(1);
            // The tag avatar+name marks this request. Both callbacks compare the reported tag
            // case-insensitively with the view's current tag on the UI thread, so a result for an
            // older request on a reused view is dropped.
            view.setTag(avatar+name);
            RingHeadNetWork.getInstence().getBitmap(ringBean, view.getHeight(), new RingHeadNetWork.BitmapListener() {
                @Override
                public void onListenerOk(final String tag, final Bitmap bm) {
                    if (context != null){
                        context.runOnUiThread(  ()->{
                            if (tag.equalsIgnoreCase(String.valueOf(view.getTag()))){
                                if (bm != null){
                                    view.setImageBitmap(bm);
                                }
                            }
                        });
                    }
                }
                @Override
                public void onError(final String tag) {
                    if (context != null){
                        context.runOnUiThread(  ()->{
                            if (tag.equalsIgnoreCase(String.valueOf(view.getTag()))){
                                // On error the app logo is shown, again only if the tag still
                                // matches.
                                view.setImageResource(R.mipmap.logo1);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Turns an avatar storage key in the bat-cover bucket into something Glide can load; a
     * getOssUrl result of default means no URL, so an empty string is returned.
     */
    private String downLoadAvatar(String key){
        String bucketName = "bat-cover";
        String path = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getOssClient(), key, bucketName);
        if (path.equals("default")) {
            return "";
        }
        // The local cache is looked up by the URL with .png appended; when the file exists, its
        // path replaces the URL.
        String pngPath = path + ".png";
       File file = S3CommonHelper.getInstance().findLocalMediaFileByUrl(pngPath,0, TAG);
       if (file.exists()) {
           path = file.getPath();
           LogUtil.d(TAG, "downloadPictureFile::showView::local file is exist path is: " + path);
       }else{
           LogUtil.d(TAG, "downloadPictureFile::showView::to download");

               // The application's shared map of downloads is keyed by the PNG URL. An existing
               // entry counts as a transfer already under way, so no second one starts. Without a
               // local file, path keeps the URL from getOssUrl.
               ConcurrentHashMap<String,Long> downLoadList=Iapplication.getInstance().getDownLoadList();
               if(!downLoadList.containsKey(pngPath)){
               S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().getOssClient(),pngPath,downLoadList,0,bucketName);
             }else{
               LogUtil.d(TAG,"downloadPictureFile::showView::load image download cancel by task is exist");
             }
       }
       return path;
    }


}
