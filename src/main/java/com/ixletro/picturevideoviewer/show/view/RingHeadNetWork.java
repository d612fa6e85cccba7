/*
 * Builds round avatar bitmaps for contacts and group chats, either from one image link or from a
 * Base64-encoded JSON list of members, and falls back to a letter drawn on a stock background when
 * no image can be loaded. A request enters through getBitmap, is checked against the image cache
 * on a pool thread, and on a miss is parsed into one HeadViewBean holding up to five member
 * entries, which is registered in setLins under the query id. Each member picture is loaded with
 * Glide on the main thread or drawn as a letter, then handed to setListbitmap, which stores it by
 * position. When every position is filled, the pieces are rotated and notched, onDraw composes
 * them on one canvas, and the result is cached and passed to the listener before the entry is
 * removed. init must run before any request, because the cache and the resources come from the
 * context it stores.
 */
package com.ixletro.picturevideoviewer.show.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.ThreadPoolUtil;
import com.ixletro.picturevideoviewer.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 群聊头像
 * <p>
 * 联系人头像
 */

public class RingHeadNetWork {
    /**
     * Handler bound to the main looper. Glide loads are started through it, since createBitmap is
     * reached from pool threads. It is created together with the singleton.
     */
    private static Handler mThreadHandler;
    private static RingHeadNetWork ringHeadNetWork;
    //拿到上下文
    private Context context;
    private static final String TAG = "RingHeadNetWork";
    //缓存
    private ImageCacheUtil imageCacheUtil;

    /**
     * Requests still being built, keyed by query id (avatar text followed by nickname). Every read
     * and write outside PdMemoryCache's cache-hit branch holds this map's monitor, and Callback
     * and ReturnRrror remove the entry once the listener has been told.
     */
    private HashMap<String, HeadViewBean> setLins = new HashMap<>();

    /**
     * Must be called before getBitmap or clearCache: generateData gives up when context is null,
     * and clearCache dereferences imageCacheUtil without a check.
     */
    public void init(Context context) {
        this.context = context;
        imageCacheUtil = new ImageCacheUtil(context);
    }

    /**
     * Lazily creates the single instance under the class lock, together with the main-thread
     * handler, so both exist before any caller can use them.
     */
    public static RingHeadNetWork getInstence() {

        synchronized (RingHeadNetWork.class) {
            if (ringHeadNetWork == null) {
                ringHeadNetWork = new RingHeadNetWork();
                mThreadHandler = new Handler(Looper.getMainLooper());
            }
            return ringHeadNetWork;
        }
    }

    /**
     * Drops all pending requests without notifying their listeners, then empties the image cache.
     */
    public void clearCache() {
        setLins.clear();
        imageCacheUtil.clearCache();
    }


    /**
     * 外部调用的方法
     * <p>
     * 内类调用的方法
     *
     * @param bitmapListener
     */
    public void getBitmap(RingBean ringBean, int ContentRadius, BitmapListener bitmapListener) {
        // Normalises the request and decides whether any drawing is needed. The result is always
        // delivered through bitmapListener, possibly later and on another thread, and exceptions
        // thrown by the listener are caught and printed here and in the other call sites.
        String nickName = ringBean.getName();
        if (TextUtils.isEmpty(nickName)) {
            nickName = "";
        }
        String avater = ringBean.getAvater();
        if (!TextUtils.isEmpty(avater)) {
            // Quotes are stripped so that a quoted and an unquoted form of the same avatar produce
            // the same query id.
            avater = avater.replace("\"", "");
        } else {
            avater = "";
        }
        int type = ringBean.getType();
        // The id is plain concatenation. For example, avatar "3" and nickname "li" give "3li". The
        // same id is used for the cache and for setLins, so two requests whose concatenations
        // match share one result.
        String queryId = avater + nickName;
        LogUtil.d(TAG, "getBitmap::type is: " + type + " and avater is: " + avater + " and nick name is: " + nickName);
        // Types 4 and 7 get an immediate success call with a null bitmap and nothing is drawn or
        // cached.
        if (type == 4 || type == 7) {
            try {
                bitmapListener.onListenerOk(queryId, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // If a request with this id is already in progress, only its listener is swapped. A
            // bean holds one listener, so the earlier caller is no longer notified.
            synchronized (setLins) {
                if (setLins.containsKey(queryId)) {
                    HeadViewBean headBean = setLins.get(queryId);
                    headBean.setBitmapListener(bitmapListener);
                    LogUtil.d(TAG, "getBitmap::group has exist");
                } else {
                    PdMemoryCache(queryId, type, nickName, avater, ContentRadius, bitmapListener);
                }
            }
        }

    }

    /**
     * 判断本地的内存缓存和本地的文件缓存----通过QueryId
     *
     * @param QueryId
     * @param type
     * @param nikName
     * @param avater
     * @param ContentRadius
     * @param bitmapListener
     */
    private void PdMemoryCache(String QueryId, int type, String nikName, String avater, int ContentRadius, BitmapListener bitmapListener) {
        try {
            // The cache lookup and any parsing run on the shared pool, so getBitmap returns
            // quickly. If the pool rejects the task, the exception is only printed and the
            // listener is never called.
            ThreadPoolUtil.execute(new Runnable() {
                @Override
                public void run() {
                    if (imageCacheUtil == null) {
                        LogUtil.d(TAG, "PdMemoryCache::create new in 1");
                        generateData(QueryId, type, nikName, avater, ContentRadius, bitmapListener);
                    } else {
                        // A cache hit still goes through setLins and Callback, so the hit path and
                        // the drawn path deliver the bitmap the same way.
                        Bitmap cBit = imageCacheUtil.getBitmap(QueryId);
                        if (cBit == null) {
                            LogUtil.d(TAG, "PdMemoryCache::create new in 2");
                            generateData(QueryId, type, nikName, avater, ContentRadius, bitmapListener);
                        } else {
                            LogUtil.d(TAG, "PdMemoryCache::get cache avatar");
                            //缓存里面有图
                            HeadViewBean headBean = new HeadViewBean();
                            // This bean has no head list and no bitmap map, so Callback's cleanup
                            // has nothing to recycle for it.
                            headBean.setBitmapListener(bitmapListener);
                            setLins.put(QueryId, headBean);
                            Callback(QueryId, cBit);
                        }
                    }
                }
            });

        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 调用回调方法
     *
     * @param queryId
     * @param bitmap
     */
    private void Callback(String queryId, Bitmap bitmap) {
        // Delivers a finished bitmap to the registered listener and tears the request down. A
        // missing entry, or a null or recycled bitmap, is turned into an error report instead.
        synchronized (setLins) {
            //获取消息bean
            HeadViewBean headViewBean = setLins.get(queryId);
            if (headViewBean == null) {
                LogUtil.d(TAG, "Callback::headViewBean is null");
                ReturnRrror(queryId);
                return;
            }
            if (bitmap == null || bitmap.isRecycled()) {
                LogUtil.d(TAG, "Callback::bitmap is null");
                ReturnRrror(queryId);
                return;
            }

            BitmapListener bitmapListener = headViewBean.getBitmapListener();

            if (bitmapListener == null) {
                LogUtil.d(TAG, "Callback::bitmapLinsters is null");
            } else {
                try {
                    // The listener runs while the setLins lock is held, so a listener that blocks
                    // delays every other request.
                    bitmapListener.onListenerOk(queryId, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // After delivery, the per-member pieces are no longer needed. The composed bitmap is
            // created separately in onDraw and is never placed in this map, so the bitmap just
            // delivered is not recycled here.
            List<RingBean> headBeans = headViewBean.getHeadBeans();
            if (headBeans != null) {
                headBeans.clear();
            }
            HashMap<Integer, Bitmap> bitmaps = headViewBean.getBitmaps();
            if (bitmaps != null) {
                for (Map.Entry<Integer, Bitmap> entry : bitmaps.entrySet()) {
                    Bitmap bitmap1 = entry.getValue();
                    if (bitmap1 != null) {
                        bitmap1.recycle();
                    }
                }
                bitmaps.clear();
            }
            // Removing the entry lets a later getBitmap for the same id start a fresh request,
            // which will normally hit the cache.
            setLins.remove(queryId);
            LogUtil.d(TAG, "setLins 长度:" + setLins.size());
        }
    }


    /**
     * 让图片重新绘制后，存入缓存并回调
     *
     * @param queryId
     * @param bitmap
     */
    private void setFile(String queryId, Bitmap bitmap) {
        // Caches the composed bitmap under the query id before calling back, so the next request
        // for this id takes the cache-hit branch in PdMemoryCache. A null bitmap is ignored and
        // the entry stays pending.
        if (bitmap != null) {
            imageCacheUtil.putBitmap(queryId, bitmap);
            Callback(queryId, bitmap);
        }
    }


    /**
     * 解析头像数据并创建新的绘制任务
     *
     * @param type           //头像数据的类型
     * @param nickName       //头像拿到的昵称类型
     * @param avater         //头像拿到的链接地址
     * @param ContentRadius  //传输过来的半径
     * @param bitmapListener //回调接口
     */
    private void intAvatarDataAndCreateNew(int type, String nickName, String avater, int ContentRadius, BitmapListener bitmapListener) {


        // Turns the raw avatar text into the list of member entries to draw. It registers the bean
        // and starts drawing, or answers at once with a default through CallBackDefault. It runs
        // inside generateData's lock on setLins.
        String QueryId = avater + nickName;
        HeadViewBean headViewBean = new HeadViewBean();
        headViewBean.setBitmapListener(bitmapListener);
        headViewBean.setBitmaps(new HashMap<Integer, Bitmap>());
        headViewBean.setType(type);
        RingBean ringBean;
        //存储头像bean类
        List<RingBean> headBeans = new ArrayList<>();
        ringBean = new RingBean();
        // Every type other than 2 is treated as a single contact. An avatar without "http" is not
        // downloaded; it is drawn as a letter avatar right away and never cached or registered.
        if (type != 2) {
            //单聊
            if (!avater.contains("http")) {
                ringBean.setAvater(avater);
                ringBean.setName(nickName);
                CallBackDefault(QueryId, ringBean, type, bitmapListener);
                return;
            } else {
                ringBean.setAvater(avater);
                ringBean.setName(nickName);
                headBeans.add(ringBean);
            }
        } else {
            //群聊
            if (!avater.contains("http")) {
                try {
                    LogUtil.d(TAG, "load group avatar before decode--> " + avater);
                    // A group avatar without "http" is expected to be Base64 of a JSON array of
                    // members; flag 0 is Base64.DEFAULT.
                    avater = new String(Base64.decode(avater.getBytes(), 0));
                    LogUtil.d(TAG, "load group avatar after decode--> " + avater);
                    //解析群组地址
                    Type listType = new TypeToken<List<RingBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<RingBean> list = gson.fromJson(avater, listType);

                    LogUtil.d(TAG, "load group avatar:list is: " + list.size());
                    //只取头像的前五个 -->如果头像小于5个则执行getCount,大于5个，执行5个的逻辑
                    int count = list.size() > 5 ? 5 : list.size();
                    for (int i = 0; i < count; i++) {
                        RingBean vbean = list.get(i);
                        String avatar = vbean.getAvater();
                        LogUtil.d(TAG, "load group avatar:avatar is: " + avatar);
                        // Quotes are removed from each member's avatar so the URL checks in
                        // createBitmap see the bare value.
                        vbean.setAvater(avatar.replace("\"", ""));
                        headBeans.add(vbean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Bad Base64, bad JSON, an empty decoded list that is then indexed, or a
                    // member with a null avatar all end here. For type 2, CallBackDefault answers
                    // with a null bitmap.
                    CallBackDefault(QueryId, ringBean, type, bitmapListener);
                    return;
                }
            } else {
                ringBean.setAvater(avater);
                ringBean.setName(nickName);
                headBeans.add(ringBean);
            }

            //如果没有头像数据
            if (TextUtils.isEmpty(avater)) {
                CallBackDefault(QueryId, ringBean, type, bitmapListener);
                return;
            }
        }

        headViewBean.setHeadBeans(headBeans);
        //获取绘制半径并存储
        int realContentRadius;
        int size = headBeans.size();
        // A zero or negative radius falls back to 100 before the per-count scaling below.
        if (ContentRadius <= 0) {
            realContentRadius = 100;
        } else {
            realContentRadius = ContentRadius;
        }
        // Each member's tile shrinks as the group grows. With the default 100: two members give
        // 55, three give 21*100/40 = 52 after integer division, and four or more give 40. One
        // member keeps 100.
        switch (size) {
            case 2:
                realContentRadius = 11 * realContentRadius / 20;
                break;
            case 3:
                realContentRadius = 21 * realContentRadius / 40;
                break;
            case 4:
            case 5:
            case 6:
                realContentRadius = 2 * realContentRadius / 5;
                break;
            default:
        }

        // The bean is registered before createBitmap starts, because setListbitmap and onDraw look
        // it up by id and drop pieces for ids that are absent.
        headViewBean.setContentRadius(realContentRadius);
        //存储所有的请求数据和拿到的数据
        setLins.put(QueryId, headViewBean);
        //创建bitmap
        createBitmap(QueryId, headViewBean);
    }


    //===============解析自己的头像链接,智能识别单聊和群聊并生成头像bitmap ================


    /**
     * 解析逻辑
     *
     * @param type
     * @param nickName
     * @param avater
     * @param ContentRadius
     * @param bitmapListener
     */
    private void generateData(String QueryId, int type, String nickName, String avater, int ContentRadius, BitmapListener bitmapListener) {
        //如果当前上下文为空，则直接退出
        if (context == null) {
            // With no context nothing is registered yet, so ReturnRrror finds no entry and no
            // listener is called.
            ReturnRrror(QueryId);
            return;
        }
        // An entry registered for this id in the meantime takes the new listener instead of
        // parsing and drawing again.
        synchronized (setLins) {
            // Runs on a pool thread after a cache miss. The check under the lock covers a request
            // with the same id that was registered between getBitmap and this point.
            HeadViewBean headBean = setLins.get(QueryId);
            if (headBean != null) {
                headBean.setBitmapListener(bitmapListener);
            } else {
                intAvatarDataAndCreateNew(type, nickName, avater, ContentRadius, bitmapListener);
            }
        }
    }


    /**
     * Starts one asynchronous piece per member. Positions follow list order, so setListbitmap can
     * rebuild the order however the pieces complete. An empty list returns without any callback.
     */
    private void createBitmap(String QueryId, HeadViewBean headBean) {
        int ContentRadius = headBean.getContentRadius();
        LogUtil.d(TAG, "createBitmap::contentRadius: " + ContentRadius);
        List<RingBean> headBeans;
        headBeans = headBean.getHeadBeans();
        if (headBeans == null || headBeans.size() <= 0) {
            return;
        }
        for (int i = 0; i < headBeans.size(); i++) {
            final RingBean head = headBeans.get(i);
            final int position = i;
            String url = head.getAvater();
            // Only strings that look like a web URL are downloaded. Anything else, such as "3" or
            // "-1", is passed to drawColor, which treats it as a style code.
            if (Patterns.WEB_URL.matcher(url).matches() || URLUtil.isValidUrl(url)) {
                // Glide requests are issued on the main thread through the handler. Each picture
                // is requested as a square of six times the tile radius, so a radius of 40 asks
                // for 240 by 240 pixels.
                mThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //通过规则获取出来的头像链接
                        Glide.with(context)
                                .asBitmap()
                                .load(url)
                                .centerCrop()
                                .into(new CustomTarget<Bitmap>(ContentRadius * 6, ContentRadius * 6) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        //加载成功，resource 为加载到的图Bitmap
                                        if (resource == null) {
                                            getTextBitmap(position, QueryId, head);
                                        } else {

                                            LogUtil.d(TAG, "generateData::resource size is: " + getBitmapSize(resource));
                                            // The centre-cropped picture is cut to a circle. If
                                            // that fails for lack of memory, the member gets a
                                            // letter avatar instead of leaving its position empty.
                                            Bitmap circleBitmap = toRoundBitmap(resource);
                                            if (circleBitmap != null) {
                                                setListbitmap(position, QueryId, circleBitmap);
                                            } else {
                                                LogUtil.d(TAG, "generateData::oom load eror of id is： " + QueryId);
                                                getTextBitmap(position, QueryId, head);

                                            }

                                        }


                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {
                                        // A cleared load is treated like a failure, so each member
                                        // position still receives some bitmap.
                                        LogUtil.d(TAG, "generateData：：load eror of id is： " + QueryId);
                                        getTextBitmap(position, QueryId, head);

                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        getTextBitmap(position, QueryId, head);
                                    }


                                });
                    }
                });

            } else {
                // Non-URL avatars are drawn synchronously on the calling pool thread, and the
                // result still goes through setListbitmap's queue.
                getTextBitmap(i, QueryId, head);
            }
        }
    }


    //查看图片大小
    public int getBitmapSize(Bitmap bitmap) {
        //一行的字节x高度
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * 按照一定的比例压缩图片
     *
     * @param image 源图片
     * @return
     */

    public Bitmap compressImage(Bitmap image) {
        // Re-encodes the image as JPEG until the encoded size is at most 100 KB, then decodes the
        // result back into a new bitmap.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // The first pass is at quality 100. Each loop pass encodes at the current quality and then
        // lowers it by ten, so the quality sequence is 100, 100, 90, 80 and so on until the size
        // limit is met.
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }


    /**
     * Reports failure for a pending id through onError and removes its entry. Ids that are not
     * registered are ignored silently.
     */
    private void ReturnRrror(String queryId) {

        synchronized (setLins) {
            HeadViewBean headBean = setLins.get(queryId);
            if (headBean != null) {
                if (headBean.getBitmapListener() != null) {
                    BitmapListener bitmapListener1 = headBean.getBitmapListener();
                    if (bitmapListener1 != null) {
                        try {
                            bitmapListener1.onError(queryId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // The entry is removed only when a listener was present, so a bean without a
                    // listener stays in setLins.
                    setLins.remove(queryId);
                }
            }
        }

    }


    /**
     * Answers a request that will not be downloaded. Contacts of type 0 or 1 get a letter avatar,
     * groups (type 2) get a null bitmap, and any other type gets no callback at all. Nothing here
     * is cached or registered in setLins.
     */
    private void CallBackDefault(String QueryId, RingBean bean, int type, BitmapListener bitmapListener) {
        LogUtil.d(TAG, "CallBackDefault::type is: " + type);
        switch (type) {
            case 0:
            case 1:
                try {
                    bitmapListener.onListenerOk(QueryId, drawColor(bean));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    bitmapListener.onListenerOk(QueryId, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    //填充默认背景图和昵称
    private void getTextBitmap(final int position, final String QueryId, RingBean head) {

        // The letter avatar fills the member's position just like a loaded picture, so the count
        // in setListbitmap still advances. If drawColor returns null, the piece is dropped there.
        setListbitmap(position, QueryId, drawColor(head));

    }


    /**
     * 存入字节---------判断
     */

    private synchronized void setListbitmap(final int position, final String QueryId, final Bitmap bitmap) {
        // Adds one finished piece for a member and, once the last piece arrives, shapes all pieces
        // and composes the final avatar. The work is queued on the pool and done under the setLins
        // lock, so pieces arriving from Glide and from letter drawing are counted one at a time.
        try {
            ThreadPoolUtil.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (setLins) {

                    HeadViewBean headViewBean = setLins.get(QueryId);
                    // Pieces for an id that has already been completed, failed or cleared are
                    // discarded, and null pieces are not counted.
                    if (headViewBean == null || bitmap == null) {
                        return;
                    }
                    HashMap<Integer, Bitmap> bitmaps = headViewBean.getBitmaps();
                    if (bitmaps == null) {
                        bitmaps = new HashMap<Integer, Bitmap>();
                    }
                    // The map is keyed by position, so a second piece for the same position
                    // replaces the first instead of raising the count.
                    bitmaps.put(position, bitmap);
                    headViewBean.setBitmaps(bitmaps);
                    //所有头像都已就绪时，绘制
                    int headBeanSize = headViewBean.getHeadBeans().size();
                    // Shaping starts only when the number of distinct positions equals the number
                    // of members, for example three pieces for a three-member group.
                    if (bitmaps.size() == headBeanSize) {
                        switch (headBeanSize) {
                            // Each piece is turned by 45 degrees here because onDrawTwo rotates
                            // the canvas by -45. The two cancel, so both faces appear upright in
                            // the diagonal layout.
                            case 2:
                                //如果两个头像
                                //绘制两个头像
                                Bitmap bit1 = rotateBitmap(bitmaps.get(0), 45);
                                Bitmap bit2 = rotateBitmap(bitmaps.get(1), 45);
                                bitmaps.put(0, bit1);
                                bitmaps.put(1, bit2);
                                break;
                            case 3:
                                // gapCir turns each piece by minus its slot angle (0, 120, 240).
                                // onDrawThree turns the canvas by plus the same angle, so faces
                                // stay upright, and the 30-degree offset places the erased bite.
                                bit1 = gapCir(bitmaps.get(0), 30, 0, 3);
                                Bitmap bit3 = gapCir(bitmaps.get(1), 30, 120, 3);
                                Bitmap bit4 = gapCir(bitmaps.get(2), 30, 240, 3);
                                bitmaps.put(0, bit1);
                                bitmaps.put(1, bit3);
                                bitmaps.put(2, bit4);
                                break;
                            case 4:
                                // For four pieces, gapCir turns them by 45, -45, -135 and -225.
                                // onDrawFour adds -45 plus 0, 90, 180 and 270, so every net
                                // rotation is zero.
                                bit1 = gapCir(bitmaps.get(0), 45, 0, 4);
                                bit2 = gapCir(bitmaps.get(1), 45, 90, 4);
                                bit3 = gapCir(bitmaps.get(2), 45, 180, 4);
                                bit4 = gapCir(bitmaps.get(3), 45, 270, 4);
                                bitmaps.put(0, bit1);
                                bitmaps.put(1, bit2);
                                bitmaps.put(2, bit3);
                                bitmaps.put(3, bit4);
                                break;
                            case 5:
                            case 6:
                                // The five ring slots sit 72 degrees apart. gapCir2
                                // counter-rotates each piece by its slot angle to match the canvas
                                // rotation in onDrawFive and onDrawSix.
                                bit1 = gapCir2(bitmaps.get(0), 0);
                                bit2 = gapCir2(bitmaps.get(1), 72);
                                bit3 = gapCir2(bitmaps.get(2), 144);
                                bit4 = gapCir2(bitmaps.get(3), 216);
                                Bitmap bit5 = gapCir2(bitmaps.get(4), 288);
                                bitmaps.put(0, bit1);
                                bitmaps.put(1, bit2);
                                bitmaps.put(2, bit3);
                                bitmaps.put(3, bit4);
                                bitmaps.put(4, bit5);
                                break;
                        }
                        // onDraw runs while the lock is still held and reads the same bean, so the
                        // pieces cannot change during composition.
                        onDraw(QueryId);
                    }
                    }
                }
            });

        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a letter avatar. The avatar string selects one of the stock backgrounds and the first
     * character of the nickname is drawn on it. With avatar "3" and name "li", header_3 is drawn
     * with "L".
     */
    private Bitmap drawColor(RingBean headBean) {

        String url = headBean.getAvater();
        String nickName = headBean.getName();
        LogUtil.d(TAG, "drawColor::nickName is: " + nickName);
        //如果头像不是本地的
        if (TextUtils.isEmpty(url) || Patterns.WEB_URL.matcher(url).matches() || URLUtil.isValidUrl(url)) {
            Random random = new Random();
            int urlValid = random.nextInt(5) + 1;
            url = String.valueOf(urlValid);
        }
        //获取昵称第一个字符
        nickName = getOneString(nickName, nickName);
        LogUtil.d(TAG, "drawColor::oneString is: " + nickName + " and url is: " + url);
        //获取 bitmap
        Bitmap drawTextBitmap;
        //获取bitmap 样式
        switch (url) {
            case "1":
                //绘制文本并返回
                drawTextBitmap = drawTextToBitmap(R.mipmap.header_1, nickName);
                break;
            case "2":
                drawTextBitmap = drawTextToBitmap(R.mipmap.header_2, nickName);
                break;
            case "3":
                drawTextBitmap = drawTextToBitmap(R.mipmap.header_3, nickName);
                break;
            case "4":
                drawTextBitmap = drawTextToBitmap(R.mipmap.header_4, nickName);
                break;
            case "5":
                drawTextBitmap = drawTextToBitmap(R.mipmap.header_5, nickName);
                break;
            case "-1":
                //显示默认iv
                //不绘制文字
                drawTextBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.destory_header_litter);

                break;
            default:
                drawTextBitmap = drawTextToBitmap(R.mipmap.header_1, nickName);
                break;
        }
        return drawTextBitmap;

    }


    //获取nickName里的第一个字
    private String getOneString(String nickName, String canshu) {
        // Both arguments are the same value at every call in this class, so the result is the
        // first character of the nickname, or an empty string for an empty or null name.
        String one;
        //如果为空则采用 参数值
        if (TextUtils.isEmpty(nickName)) {
            if (!TextUtils.isEmpty(canshu)) {
                one = TakeFirstOfString(canshu);
            } else {
                one = "";
            }
        } else {
            one = TakeFirstOfString(nickName);
        }

        return one;
    }

    //取字符串的第一个字符,并识别字母大写
    private String TakeFirstOfString(String string) {
        String first;
        if (!TextUtils.isEmpty(string)) {
            // Only the first UTF-16 char is taken. A Latin letter is upper-cased, and any other
            // character, such as a digit or a CJK character, is kept as is.
            first = string.substring(0, 1);
            Pattern p = Pattern.compile("[a-zA-Z]");
            Matcher m = p.matcher(first);
            if (m.matches()) {
                first = first.toUpperCase();
            }
        } else {
            first = "";
        }
        return first;
    }


    //绘制默认背景和昵称文字
    //1.传入字符和背景颜色
    //数字在头像上居中显示
    // gravity="center" android:textSize="16sp" android:textColor="#ffffff"

    private Bitmap drawTextToBitmap(int iv, String nickear) {
        //存储bitmap
        try {

            // Decodes the background resource, makes a mutable copy, and draws the letter centred
            // on it in white. Returns null when decoding, copying or drawing fails, including on
            // out-of-memory.
            Resources resources = context.getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(resources, iv);

            Bitmap.Config bitmapConfig = bitmap.getConfig();
            // set default bitmap config if none
            if (bitmapConfig == null)
                bitmapConfig = Bitmap.Config.ARGB_8888;
            // resource bitmaps are imutable,
            // so we need to convert it to mutable one
            //复制 只读图为可读图
            bitmap = BitmapFactory.decodeResource(resources, iv).copy(bitmapConfig, true);
            // The resource is decoded a second time, and the copy is the mutable version used for
            // drawing. The text size is half the shorter side, so a 120-pixel background gets
            // 60-pixel text.
            int h = bitmap.getHeight();
            int w = bitmap.getWidth();
            int x = Math.min(h, w);

            // new antialised Paint
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            //根据x大小计算字体
            paint.setTextSize(x / 2);//绘制大小
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            // text added to bitmap
            //居中
            float textx = (w - paint.measureText(nickear)) / 2f;

            // Horizontal centring uses the measured text width. Vertically the baseline is the
            // centre plus half of (|ascent| - descent). For example, h 100, ascent -40 and descent
            // 10 give 50 + 15 = 65.
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            //居中
            float texty = h / 2 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
            canvas.drawText(nickear, textx, texty, paint);
            //drawText:这里的y轴，是基于基线的y坐标，水平绘制文本的基线的y坐标
            return bitmap;
        } catch (OutOfMemoryError Error) {
            Error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 图片圆角处理
     * 将矩形图片转为圆角或者圆形图片
     * (大头针，不大于半圆，只能变成圆形)
     *
     * @return BitMap
     */
    private Bitmap toRoundBitmap(Bitmap bitmap) {
        // Cuts a square from the picture and masks it to a circle. A landscape picture gives its
        // centre square. For a portrait picture, the square starts at the top edge, so its lower
        // part is left out.
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float roundPx;
            float left, top, right, bottom;
            int diameter;
            // Portrait or square: 100x200 gives a 100x100 output, with source rect (0,0,100,100)
            // and corner radius 50.
            if (width <= height) {
                roundPx = width / 2;
                top = 0;
                bottom = width;
                left = 0;
                right = width;
                height = width;
                diameter = width;
            } else {
                // Landscape: 200x100 gives clip 50, source rect (50,0,150,100), and a 100x100
                // output with corner radius 50.
                roundPx = height / 2;
                float clip = (width - height) / 2;

                left = clip;
                right = width - clip;
                top = 0;
                bottom = height;
                width = height;
                diameter = height;
            }
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
            Rect dst = new Rect(0, 0, diameter, diameter);
            RectF rectF = new RectF(dst);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            // A round rect whose corner radius is half its side is a full circle. It is drawn
            // first as the mask.
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            // SRC_IN keeps the picture's pixels only where the mask circle was drawn, leaving the
            // corners transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, src, dst, paint);

            return output;
        } catch (OutOfMemoryError Error) {
            Error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    //压缩维度
    public Bitmap scaleWithWH(Bitmap src, double w, double h) {
        // Scales a bitmap to exactly w by h pixels without keeping its aspect ratio. A zero target
        // dimension or a null source returns the source unchanged.
        if (w == 0 || h == 0 || src == null) {
            return src;
        } else {
            // 记录src的宽高
            int width = src.getWidth();
            int height = src.getHeight();
            // 创建一个matrix容器
            Matrix matrix = new Matrix();
            // 计算缩放比例
            float sx = (float) (w / width);
            // For example, 200x100 scaled to 50x50 uses sx 0.25 and sy 0.5.
            float sy = (float) (h / height);
            // 开始缩放
            matrix.postScale(sx, sy);
            // 创建缩放后的图片
            return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
        }
    }


    /**
     * 让某个头像缺失一块
     *
     * @param bitmap 原始bitmap
     * @param delta  旋转度数
     * @param gap    缺口大小
     * @param typr   头像个数
     * @return 新bitmap
     */
    private Bitmap gapCir(Bitmap bitmap, int gap, int delta, int typr) {
        // Rotates a piece with rotateBitmap, then erases a disc just outside its lower edge in a
        // frame turned by gap degrees, leaving a curved notch. Returns null if rotation or drawing
        // fails, and setListbitmap stores that null as the piece.
        Bitmap newBitmap;
        float realdelta;
        // For four members the rotation is gap - delta; otherwise it is -delta. With gap 45 and
        // delta 90 that is -45, and with gap 30 and delta 120 it is -120.
        if (typr == 4) {
            realdelta = gap - delta;
        } else {
            realdelta = -delta;
        }
        try {
            newBitmap = rotateBitmap(bitmap, realdelta);
            if (newBitmap == null) {
                return null;
            }
            int w = newBitmap.getWidth();
            int h = newBitmap.getHeight();

            // r is half the shorter side, so the erasing disc has the same radius as the face
            // circle.
            int r = Math.min(w, h) / 2;

            Canvas canvas = new Canvas(newBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            paint.setXfermode(xfermode);
            // The canvas is turned about the centre by gap degrees, so the disc centre is placed
            // gap degrees around from straight below the centre.
            canvas.rotate(gap, w / 2, h / 2);

            // With a 140x140 piece, r is 70 and distance 100, so the erasing disc is centred 100
            // pixels from the centre. It removes the 30-pixel band of the face circle on that
            // side.
            int distance = 10 * r / 7;
            int left = w / 2;
            int top = h / 2 + distance;
            int width = r;
            int height = r;
            // DST_OUT clears destination pixels wherever the white disc is drawn, whatever its
            // colour.
            canvas.drawCircle(left, top, width, paint);
            paint.setXfermode(null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            newBitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
            newBitmap = null;
        }

        return newBitmap;

    }


    /**
     * 让某个头像缺失一块
     *
     * @param bitmap 原始bitmap
     * @param delta  旋转度数
     * @return 新bitmap
     */
    private Bitmap gapCir2(Bitmap bitmap, int delta) {
        // Same idea as gapCir for the five-member ring: it counter-rotates by delta, then erases a
        // filled chord in a frame turned by 54 degrees.
        float realdelta;
        Bitmap newBitmap;
        realdelta = -delta;
        try {
            newBitmap = rotateBitmap(bitmap, realdelta);
            if (newBitmap == null) {
                return null;
            }
            int w = newBitmap.getWidth();
            int h = newBitmap.getHeight();
            int r = Math.min(w, h);
            Canvas canvas = new Canvas(newBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            paint.setXfermode(xfermode);
            // The canvas is turned about the centre by 54 degrees, so the erased segment lies 54
            // degrees around from straight below the centre.
            canvas.rotate(54, w / 2, h / 2);

            // For a 160x160 piece, the oval spans x 0 to 160 and y 130 to 310, centred at y 220.
            // The upper half-arc covers y 130 to 220, so the erased strip is y 130 to 160 in the
            // turned frame.
            int left = w / 2 - r * 1 / 2;
            int top = h / 2 + r * 5 / 16;
            int right = w / 2 + r * 1 / 2;
            int bottom = h / 2 + r * 23 / 16;
            Rect rect = new Rect(left, top, right, bottom);
            RectF oval = new RectF(rect);
            // With useCenter false and a FILL style, the arc is filled as the region between the
            // arc and its chord.
            canvas.drawArc(oval, 180, 180, false, paint);
            paint.setXfermode(null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            newBitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
            newBitmap = null;
        }

        return newBitmap;

    }


    /**
     * 旋转bitmap
     *
     * @param degrees
     * @param bmp
     * @return
     */
    private Bitmap rotateBitmap(Bitmap bmp, float degrees) {
        // Rotates a bitmap and crops the centre square whose side is the shorter side of the
        // input, so the output has that square size at any angle. Returns null for a null input or
        // on failure.
        if (bmp == null) {
            LogUtil.d("error", "rotateBitmap----> null");
            return null;
        }
        Bitmap bitmap;
        //android存在bitmap escape的情况，需要try-catch起来
        try {
            int Withd = bmp.getWidth();
            int Heigh = bmp.getHeight();

            //根据长和宽中最短的那条边做正方形
            int NEWSUMM = Math.min(Withd, Heigh);

            Matrix matrix = new Matrix();
            matrix.setRotate(degrees);
            // For angles that are not multiples of 90, createBitmap returns a larger bitmap that
            // holds the whole rotated image with transparent corners.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, Withd, Heigh, matrix, false);

            //NEWSUMM<Width,Height 的情况下； 选出 最短的边，上下左右的偏移量为width，height-min的一半
            // NEWSUMM<Height,Width 的情况下；选出最短的边，上下左右的偏移量为width-min，height的一半
            //NEWSUMM=Width=Height;没有偏移
            int Flag = rotatedBitmap.getWidth() - NEWSUMM;
            // For example, a 100x100 piece rotated by 45 degrees grows to about 141x141, so the
            // crop starts about 20 pixels in on each axis and yields 100x100.
            int tempW = Flag / 2;
            int flagH = rotatedBitmap.getHeight() - NEWSUMM;
            int tempH = flagH / 2;
            //返回头像
            Bitmap croppedBitmap = Bitmap.createBitmap(rotatedBitmap, tempW, tempH, NEWSUMM, NEWSUMM);
            // createBitmap can return its source object itself, so the intermediate is recycled
            // only when it is a distinct bitmap.
            if (rotatedBitmap != croppedBitmap) {
                if (!(rotatedBitmap.isRecycled())) {
                    rotatedBitmap.recycle();
                }
            }
            bitmap = croppedBitmap;
        } catch (OutOfMemoryError Error) {
            Error.printStackTrace();
            bitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;

    }


    /**
     * 将所有小头像绘制成最终头像
     *
     * @param QueryId
     */
    private void onDraw(String QueryId) {
        // Composes the final avatar on a square canvas. For one contact, the single piece is
        // scaled into a centred square. For a group, a base circle is filled and the per-count
        // layout method is called. The result goes to setFile, and any failure is reported through
        // ReturnRrror.
        LogUtil.d(TAG, "===onDraw===draw avatar begin");
        // Called only from setListbitmap while it holds the setLins lock, so the bean is present
        // here.
        HeadViewBean headViewBean = setLins.get(QueryId);

        HashMap<Integer, Bitmap> bitmaps = headViewBean.getBitmaps();
        if (bitmaps == null) {
            LogUtil.d(TAG, "===onDraw===bitmaps is null");
            return;
        }


        //存储位图集合

        int size = bitmaps.size();
        LogUtil.d(TAG, "===onDraw===bitmaps size is: " + size);
        // Sizes come from the stored tile radius. For example, 40 gives Radius 80, a 320-pixel
        // canvas, margin 4 and a content radius of 156. A single contact with the default 100
        // gives an 800-pixel canvas and a content radius of 390.
        int Radius = headViewBean.getContentRadius() * 2;//****半径

        int Huabu = Radius * 4;//****画布
        int warring = Radius / 20;//预警
        int contentRadius = Radius * 2 - warring;//绘制半径应该缩短一点,实际绘制时半径，避免白圈儿,***内容半径
        Bitmap bitmapold;
        Canvas canvas;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        try {

            bitmapold = Bitmap.createBitmap(Huabu, Huabu, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmapold);
            boolean isDarkMode = SPCommonUtils.getInstance().getThemeNight();
            int type = headViewBean.getType();
            // For a contact, the transparent fill and the paint colour do not change the result:
            // the piece is drawn with this paint, and the masked circle plus transparent corners
            // give the round shape.
            if (type != 2) {
                //画布背景填充透明
                paint.setColor(Color.TRANSPARENT);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(0, 0, Huabu, Huabu, paint);
                paint.setAntiAlias(true);
                //单聊
                paint.setColor(isDarkMode ? Color.parseColor("#202123") : Color.WHITE);
                // A missing or null piece at position 0 makes drawBitmap throw, which is caught
                // below and reported as an error.
                canvas.drawBitmap(bitmaps.get(0), null,
                        new Rect(Huabu / 2 - contentRadius, Huabu / 2 - contentRadius,
                                Huabu / 2 + contentRadius, Huabu / 2 + contentRadius), paint);
            } else {
                //画布背景填充透明
                paint.setColor(Color.TRANSPARENT);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(0, 0, Huabu, Huabu, paint);
                //填充圆底色
                paint.setColor(isDarkMode ? Color.parseColor("#252628") : Color.parseColor("#f5f5f5"));
                paint.setStyle(Paint.Style.FILL);
                // The filled circle is the group's backdrop. The paint is then set to the
                // background colour, which the layout methods use to fill separators.
                canvas.drawCircle(Huabu / 2, Huabu / 2, contentRadius, paint);
                //画布填充白色背景/ 背景颜色变了
                paint.setColor(isDarkMode ? Color.parseColor("#202123") : Color.WHITE);
                paint.setStyle(Paint.Style.FILL);

                // The layout is chosen by the number of pieces, which equals the number of
                // members. Six is handled here although intAvatarDataAndCreateNew keeps at most
                // five.
                switch (size) {
                    case 1:
                        onDrawOne(canvas, bitmaps, paint, Huabu, Huabu, contentRadius);
                        break;
                    case 2:
                        onDrawTwo(canvas, bitmaps, paint, Huabu, Huabu, contentRadius);
                        break;
                    case 3:
                        onDrawThree(canvas, bitmaps, paint, Huabu, Huabu, contentRadius);
                        break;
                    case 4:
                        onDrawFour(canvas, bitmaps, paint, Huabu, Huabu, contentRadius);
                        break;
                    case 5:
                        onDrawFive(canvas, bitmaps, paint, Huabu, Huabu, contentRadius);
                        break;
                    case 6:
                        onDrawSix(canvas, bitmaps, paint, Huabu, Huabu, contentRadius);
                        break;
                }

            }

            // The composed bitmap is cached and delivered. Callback then recycles the member
            // pieces but not this bitmap.
            setFile(QueryId, bitmapold);
        } catch (OutOfMemoryError Error) {
            Error.printStackTrace();
            // Out-of-memory while creating the canvas bitmap ends the request with onError rather
            // than leaving it pending.
            ReturnRrror(QueryId);
        } catch (Exception e) {
            e.printStackTrace();
            ReturnRrror(QueryId);
        }

    }

    /**
     * Places five pieces around a ring 72 degrees apart, each turned about the canvas centre. The
     * sixth piece goes in the middle on a filled disc of the background colour. Exceptions are
     * printed and swallowed, so a missing piece leaves a partial image that is still cached.
     */
    private void onDrawSix(Canvas canvas, HashMap<Integer, Bitmap> bitmaps, Paint paint, int Huabu, int wight, int contentRadius) throws Exception {

        try {
            // Each ring tile has a radius of two fifths of the content radius and touches the
            // outer edge. For content radius 156, that is 62: the top tile spans x 98 to 222 and y
            // 4 to 128 on a 320 canvas.
            int radius1 = contentRadius * 2 / 5;
            Bitmap bitmap1 = bitmaps.get(0);
            Bitmap bitmap2 = bitmaps.get(1);
            Bitmap bitmap3 = bitmaps.get(2);
            Bitmap bitmap4 = bitmaps.get(3);
            Bitmap bitmap5 = bitmaps.get(4);
            Bitmap bitmap6 = bitmaps.get(5);

            canvas.drawBitmap(bitmap1, null,
                    new Rect(Huabu / 2 - radius1,
                            Huabu / 2 - contentRadius,
                            Huabu / 2 + radius1,
                            Huabu / 2 - contentRadius + radius1 * 2), paint);
            canvas.save();
            // save and restore around each rotation keep the angles absolute. Without them the
            // second rotation would add to the first and the slots would be placed at 72, 216, and
            // so on.
            canvas.rotate(72, Huabu / 2, wight / 2);
            canvas.drawBitmap(bitmap2, null,
                    new Rect(Huabu / 2 - radius1,
                            Huabu / 2 - contentRadius,
                            Huabu / 2 + radius1,
                            Huabu / 2 - contentRadius + radius1 * 2), paint);
            canvas.restore();

            canvas.save();
            canvas.rotate(144, Huabu / 2, wight / 2);
            canvas.drawBitmap(bitmap3, null,
                    new Rect(Huabu / 2 - radius1,
                            Huabu / 2 - contentRadius,
                            Huabu / 2 + radius1,
                            Huabu / 2 - contentRadius + radius1 * 2), paint);
            canvas.restore();

            canvas.save();
            canvas.rotate(216, Huabu / 2, wight / 2);
            canvas.drawBitmap(bitmap4, null,
                    new Rect(Huabu / 2 - radius1,
                            Huabu / 2 - contentRadius,
                            Huabu / 2 + radius1,
                            Huabu / 2 - contentRadius + radius1 * 2), paint);
            canvas.restore();

            canvas.save();
            canvas.rotate(288, Huabu / 2, wight / 2);
            canvas.drawBitmap(bitmap5, null,
                    new Rect(Huabu / 2 - radius1,
                            Huabu / 2 - contentRadius,
                            Huabu / 2 + radius1,
                            Huabu / 2 - contentRadius + radius1 * 2), paint);
            canvas.restore();

            paint.setStyle(Paint.Style.FILL);
            // The centre disc uses the paint's background colour from onDraw. The sixth piece is
            // inset by one eighth of the radius (7 pixels for 62), so a rim of background shows
            // around it.
            canvas.drawCircle(Huabu / 2, Huabu / 2, radius1, paint);
            int i = radius1 / 8;
            canvas.drawBitmap(bitmap6, null,
                    new Rect(Huabu / 2 - radius1 + i,
                            Huabu / 2 - radius1 + i,
                            Huabu / 2 + radius1 - i,
                            Huabu / 2 + radius1 - i), paint);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Places five pieces around a ring at 0, 72, 144, 216 and 288 degrees, using the same tile
     * geometry as onDrawSix. Exceptions are printed and not rethrown.
     */
    private void onDrawFive(Canvas canvas, HashMap<Integer, Bitmap> bitmaps, Paint paint, int Huabu, int wight, int contentRadius) throws Exception {

        try {
            Bitmap bitmap1 = bitmaps.get(0);
            Bitmap bitmap2 = bitmaps.get(1);
            Bitmap bitmap3 = bitmaps.get(2);
            Bitmap bitmap4 = bitmaps.get(3);
            Bitmap bitmap5 = bitmaps.get(4);

            // This save/restore pair wraps no transformation, so the first tile is drawn in the
            // canvas's unrotated frame.
            canvas.save();
            int radius = contentRadius * 2 / 5;
            canvas.drawBitmap(bitmap1, null,
                    new Rect(Huabu / 2 - radius,
                            Huabu / 2 - contentRadius,
                            Huabu / 2 + radius,
                            Huabu / 2 - contentRadius + radius * 2), paint);
            canvas.restore();

            canvas.save();
            canvas.rotate(72, Huabu / 2, wight / 2);
            canvas.drawBitmap(bitmap2, null,
                    new Rect(Huabu / 2 - radius,
                            Huabu / 2 - contentRadius,
                            Huabu / 2 + radius,
                            Huabu / 2 - contentRadius + radius * 2), paint);
            canvas.restore();

            canvas.save();
            canvas.rotate(144, Huabu / 2, wight / 2);
            canvas.drawBitmap(bitmap3, null,
                    new Rect(Huabu / 2 - radius,
                            Huabu / 2 - contentRadius,
                            Huabu / 2 + radius,
                            Huabu / 2 - contentRadius + radius * 2), paint);
            canvas.restore();

            canvas.save();
            canvas.rotate(216, Huabu / 2, wight / 2);
            canvas.drawBitmap(bitmap4, null,
                    new Rect(Huabu / 2 - radius,
                            Huabu / 2 - contentRadius,
                            Huabu / 2 + radius,
                            Huabu / 2 - contentRadius + radius * 2), paint);
            canvas.restore();

            canvas.save();
            canvas.rotate(288, Huabu / 2, wight / 2);
            canvas.drawBitmap(bitmap5, null,
                    new Rect(Huabu / 2 - radius,
                            Huabu / 2 - contentRadius,
                            Huabu / 2 + radius,
                            Huabu / 2 - contentRadius + radius * 2), paint);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Places four pieces at the diagonals. It does so by turning the whole canvas -45 degrees
     * first and then drawing at 0, 90, 180 and 270 degrees inside save/restore pairs. Exceptions
     * are printed and not rethrown.
     */
    private void onDrawFour(Canvas canvas, HashMap<Integer, Bitmap> bitmaps, Paint paint, int Huabu, int wight, int contentRadius) throws Exception {
        try {
            // This rotation is never restored, so it is added to each later rotation, giving slots
            // at -45, 45, 135 and 225 degrees.
            canvas.rotate(-45, Huabu / 2, wight / 2);
            Bitmap bitmap1 = bitmaps.get(0);
            Bitmap bitmap2 = bitmaps.get(1);
            Bitmap bitmap3 = bitmaps.get(2);
            Bitmap bitmap4 = bitmaps.get(3);

            // The tile radius is 19/40 of the content radius, so content radius 156 gives 2964/40
            // = 74 after integer division.
            int radius1 = contentRadius * 19 / 40;
            canvas.drawBitmap(bitmap1, null,
                    new Rect(Huabu / 2 - radius1,
                            Huabu / 2 - contentRadius,
                            Huabu / 2 + radius1,
                            Huabu / 2 - contentRadius + radius1 * 2), paint);

            canvas.save();
            canvas.rotate(90, Huabu / 2, wight / 2);
            canvas.drawBitmap(bitmap2, null,
                    new Rect(Huabu / 2 - radius1,
                            Huabu / 2 - contentRadius,
                            Huabu / 2 + radius1,
                            Huabu / 2 - contentRadius + radius1 * 2), paint);
            canvas.restore();


            canvas.save();

            canvas.rotate(180, Huabu / 2, wight / 2);
            canvas.drawBitmap(bitmap3, null,
                    new Rect(Huabu / 2 - radius1,
                            Huabu / 2 - contentRadius,
                            Huabu / 2 + radius1,
                            Huabu / 2 - contentRadius + radius1 * 2), paint);
            canvas.restore();


            canvas.save();
            canvas.rotate(270, Huabu / 2, wight / 2);

            canvas.drawBitmap(bitmap4, null,
                    new Rect(Huabu / 2 - radius1,
                            Huabu / 2 - contentRadius,
                            Huabu / 2 + radius1,
                            Huabu / 2 - contentRadius + radius1 * 2), paint);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Places three pieces at 0, 120 and 240 degrees about the canvas centre, each tile touching
     * the outer edge. Exceptions are printed and not rethrown.
     */
    private void onDrawThree(Canvas canvas, HashMap<Integer, Bitmap> bitmaps, Paint paint, int Huabu, int wight, int contentRadius) throws Exception {

        try {
            Bitmap bitmap1 = bitmaps.get(0);
            Bitmap bitmap2 = bitmaps.get(1);
            Bitmap bitmap3 = bitmaps.get(2);
            // The tile radius is 21/40 of the content radius, so content radius 156 gives 3276/40
            // = 81 after integer division.
            int radius1 = contentRadius * 21 / 40;
            canvas.drawBitmap(bitmap1, null,
                    new Rect(Huabu / 2 - radius1,
                            Huabu / 2 - contentRadius,
                            Huabu / 2 + radius1,
                            Huabu / 2 - contentRadius + radius1 * 2), paint);
            //旋转后画第二个人头
            canvas.save();
            canvas.rotate(120, Huabu / 2, wight / 2);
            canvas.drawBitmap(bitmap2, null,
                    new Rect(Huabu / 2 - radius1,
                            Huabu / 2 - contentRadius,
                            Huabu / 2 + radius1,
                            Huabu / 2 - contentRadius + radius1 * 2), paint);
            canvas.restore();


            canvas.save();

            canvas.rotate(240, Huabu / 2, wight / 2);
            canvas.drawBitmap(bitmap3, null,
                    new Rect(Huabu / 2 - radius1,
                            Huabu / 2 - contentRadius,
                            Huabu / 2 + radius1,
                            Huabu / 2 - contentRadius + radius1 * 2), paint);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Draws two overlapping pieces along the diagonal. The first is at the top of a canvas turned
     * -45 degrees, and the second is at the bottom with a background-coloured rim where they
     * overlap. Unlike the other layouts, a failure is rethrown so onDraw reports an error.
     */
    private void onDrawTwo(Canvas canvas, HashMap<Integer, Bitmap> bitmaps, Paint paint, int Huabu, int wight, int contentRadius1) throws Exception {
        try {
            canvas.save();
            Bitmap bitmap1 = bitmaps.get(0);
            Bitmap bitmap2 = bitmaps.get(1);
            // Each piece has a radius of 11/20 of the content radius and a rim of one eleventh of
            // that. For content radius 156: piece radius 85, rim 7, height 170. Piece one spans y
            // 4 to 174 and piece two y 146 to 316, overlapping by 28 pixels.
            int contentRadius = contentRadius1 * 11 / 20;
            int strokeall = contentRadius / 11;
            //小头像的高
            int heigh;

            heigh = contentRadius * 2;
            canvas.rotate(-45, Huabu / 2, wight / 2);

            canvas.drawBitmap(bitmap1, null,
                    new Rect(Huabu / 2 - contentRadius,
                            Huabu / 2 - contentRadius1,
                            Huabu / 2 + contentRadius,
                            Huabu / 2 - contentRadius1 + heigh), paint);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(strokeall);
            // The filled chord from 230 to 330 degrees covers the top of the second piece's slot,
            // grown by the rim width. It paints over the part of the first piece that overlaps.
            // The second piece is drawn afterwards on top, so only a thin ring of background
            // colour remains between them.
            canvas.drawArc(new RectF(
                    new Rect(Huabu / 2 - contentRadius - strokeall,
                            Huabu / 2 + contentRadius1 - heigh - strokeall,
                            Huabu / 2 + contentRadius + strokeall,
                            Huabu / 2 + contentRadius1 + strokeall)), 230, 100, false, paint);
            canvas.drawBitmap(bitmap2, null,
                    new Rect(Huabu / 2 - contentRadius,
                            Huabu / 2 + contentRadius1 - heigh,
                            Huabu / 2 + contentRadius,
                            Huabu / 2 + contentRadius1), paint);
        } catch (Exception e) {
            e.printStackTrace();
            // A new plain Exception is thrown, so the original cause is only visible in the
            // printed stack trace.
            throw new Exception();
        }

    }


    /**
     * canvas.drawBitmap()：
     * 第一个参数是图片的bitmap对象
     * 第二个是对图片的限制，一般传null，表示不限制。第三个参数为图片的显示区域（相对于手机屏幕），第四个为画笔
     * 显示图片区域大小，超过原始图片的会根据情况拉伸
     */
    private void onDrawOne(Canvas canvas, HashMap<Integer, Bitmap> bitmaps, Paint paint, int Huabu, int wight, int contentRadius1) throws Exception {
        // Draws the single member of a one-person group inside the backdrop circle, inset by one
        // tenth of the content radius. For 156 the inset is 15, so the piece spans 19 to 301 on a
        // 320 canvas. A missing piece leaves only the backdrop.
        Bitmap bitmap1;
        try {
            bitmap1 = bitmaps.get(0);
            if (bitmap1 == null) {
                return;
            }
            //(int left, int top, int right, int bottom)
            int i = contentRadius1 / 10;
            canvas.drawBitmap(bitmap1, null,
                    new Rect(Huabu / 2 - contentRadius1 + i, Huabu / 2 - contentRadius1 + i,
                            Huabu / 2 + contentRadius1 - i, Huabu / 2 + contentRadius1 - i), paint);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Per-request state stored in setLins: the request type, the member entries, the scaled tile
     * radius, the listener to notify, and the finished pieces by position.
     */
    class HeadViewBean {
        //头像类型
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        //每个小头像的bitmap--位置和bitmap
        private HashMap<Integer, Bitmap> bitmaps;

        /**
         * Position-keyed pieces. Null for cache-hit entries, and an empty map from creation for
         * drawn requests.
         */
        HashMap<Integer, Bitmap> getBitmaps() {
            return bitmaps;
        }

        void setBitmaps(HashMap<Integer, Bitmap> bitmaps) {
            this.bitmaps = bitmaps;
        }

        //回调监听--一个而已
        private BitmapListener bitmapListener;

        /**
         * Holds one listener; getBitmap and generateData overwrite it when the same id is
         * requested again.
         */
        BitmapListener getBitmapListener() {
            return bitmapListener;
        }

        void setBitmapListener(BitmapListener bitmapListener) {
            this.bitmapListener = bitmapListener;
        }

        //存储和头像相关的内容的集合
        private List<RingBean> headBeans;

        /**
         * List order defines piece positions, and its size is the count setListbitmap waits for.
         */
        List<RingBean> getHeadBeans() {
            return headBeans;
        }

        void setHeadBeans(List<RingBean> headBeans) {
            this.headBeans = headBeans;
        }

        //内容半径--内容大小--根据传进来与长和宽比较--长按定义
        private int ContentRadius;

        /**
         * Already scaled by member count in intAvatarDataAndCreateNew; onDraw doubles it to size
         * the canvas.
         */
        int getContentRadius() {
            return ContentRadius;
        }

        void setContentRadius(int contentRadius) {
            ContentRadius = contentRadius;
        }


    }

    /**
     * 对外提供接口
     */
    public interface BitmapListener {
        /**
         * Receives the query id of a request that failed after it was registered. Exceptions
         * thrown here are caught and printed by the caller.
         */
        void onError(String errorId) throws Exception;

        /**
         * Receives the query id and the result. The bitmap is null for types 4 and 7 and for
         * groups answered by CallBackDefault, so implementations must accept null.
         */
        void onListenerOk(String id, Bitmap bitmapNew) throws Exception;
    }

}
