/*
 * Binds each message of a one-to-one chat into a RecyclerView row, choosing a layout from the
 * bean's item type and filling it with text, call records, images, video thumbnails, voice clips,
 * files, contact cards, locations, gifts, timed messages or system notices. convert first syncs
 * the row's multi-select checkbox, then hands the row to one handler per type. The handlers share
 * helpers for the header timestamp, the send-progress and failure icons, and rebuilding missing
 * thumbnails from base64 data. Taps and long presses on bubbles go to the OnItemClickListener
 * registered through addItemClickListener, while call records, gifts and timed messages also act
 * locally. Shared state is the multi-select flag and CheckCount, which setMultiSelection(false)
 * resets, plus the read flags of gifts and timed messages, which are written to the bean and to
 * TempChatMessageHelper.
 */
package com.ixletro.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.ixletro.data.sql.sqlhelper.TempChatMessageHelper;
import com.ixletro.joylibrary.MyConfig;
import com.ixletro.joylibrary.bean.chatbean.GiftBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatAddrssBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatBaseBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatBcardBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatFileBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatGiftBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatImageBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatReplyBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatRevokeBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatTextBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatVideoBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatVoiceBean;
import com.ixletro.joylibrary.html.MTagHandler;
import com.ixletro.joylibrary.html.URLImageParser;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.NettyMsgUtils;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.SPUserKeyUtils;
import com.ixletro.joylibrary.utils.TextVUtils;
import com.ixletro.joylibrary.utils.TimeUtils;
import com.ixletro.picturevideoviewer.show.view.RingBean;
import com.ixletro.picturevideoviewer.show.view.RingHeadNetWork;
import com.ixletro.video.R;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.utils.DateTime;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.utils.ToastUtil;
import com.ixletro.video.utils.Utils;
import com.ixletro.video.view.dialog.CallDialog;
import com.ixletro.video.view.uploadImageChatLodingView;
import com.ixletro.video.widget.CustomProgressBarTwo;
import com.ixletro.video.widget.GifTextView;
import com.ixletro.webrtc.manager.WebRtcManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Multi-type adapter whose view types are the int codes registered in the constructor. Each
 * handler casts the bean to the subclass its type implies, so a bean whose type code does not
 * match its class throws ClassCastException during binding.
 */
public class SingleChatAdapter extends BaseMultiItemQuickAdapter<ChatBaseBean, BaseViewHolder> {


    /**
     * Host activity, used for resources, Glide requests, the call dialog, toasts and runOnUiThread
     * in the contact-card avatar callbacks.
     */
    private Activity context;
    /**
     * Application-wide Gson, passed to NettyMsgUtils whenever a thumbnail file is written from
     * base64 data; the gift handlers build their own Gson instances for parsing.
     */
    private Gson mGson;
    private static final String TAG = "SingleChatAdapter";

    /**
     * Single receiver for row gestures, set by addItemClickListener; until then it is null and the
     * guarded click handlers do nothing.
     */
    private SingleChatAdapter.OnItemClickListener onItemClickListener;
    /**
     * When true, convert shows each row's checkbox and wires it to CheckCount; when false,
     * checkboxes are hidden and their listener is removed.
     */
    private boolean isMultiSelection;
    /**
     * Holds a color resource id rather than a resolved color; each use passes it through
     * ContextCompat.getColor at bind time.
     */
    private int chat_item_content_text_color;
    /**
     * Peer user id from the constructor, used only by showCallDialog as the call target and as the
     * stored P2P peer id.
     */
    private int callUid;

    /**
     * Call-record icons in pairs, voice at even indices and video at odd ones; handlers use 2 and
     * 3 for ordinary records and 4 and 5 for missed ones.
     */
    private static final int[] CALL_IMGS = {R.mipmap.voice_black, R.mipmap.video_black,
            R.mipmap.voice_green, R.mipmap.video_green,
            R.mipmap.voice_red, R.mipmap.video_red};
    /**
     * Placeholder bubbles for burn-after-reading rows: index 0 for locations, 1 for contact cards
     * and 3 for voice, while index 4 is the drawable placed beside the burn label.
     */
    private static final int[] BUBBLE_IMGS = {R.mipmap.bubble_address, R.mipmap.bubble_contact,
            R.mipmap.bubble_text, R.mipmap.bubble_voice, R.mipmap.fire_yellow, R.mipmap.fire_xiao};

    /**
     * Callbacks the host implements; the adapter passes bean fields and row views so the host can
     * open viewers, play or download media, retry sends or show a long-press menu.
     */
    public interface OnItemClickListener {

        void onHeaderClick(ChatBaseBean chatBaseBean);

        /**
         * fp identifies the message, read receives the bean's burn flag and decryError whether
         * decryption failed.
         */
        void onTextClick(String fp, boolean read, boolean decryError);


        /**
         * Used for both images and videos; requestPath receives the message fp, read the burn flag
         * and fuid the bean's uid.
         */
        void onImageClick(ImageView imageView, String requestPath, boolean read, int fuid);

        /**
         * Received voice passes both the playback and the download bar; sent voice passes null for
         * progress_down because the clip is already local.
         */
        void onVoiceClick(ChatBaseBean voiceBean, ImageView ivVoice, CustomProgressBarTwo customProgressBar, CustomProgressBarTwo progress_down);

        /**
         * receive is true from received file rows and false from sent ones; requestPath again
         * carries the fp.
         */
        void onFileClick(ChatFileBean fileBean, boolean receive,String requestPath, boolean read, int fuid);

        void BcardClick(ChatBcardBean chatBcardBean);

        /**
         * content receives the message fp, and p is 2 for received locations and 1 for sent ones.
         */
        void addressClick(String latitude, String longitude, String content, boolean readBurn,
                          int p);

        /**
         * Fired when a timed message is revealed: on touch-down of a timed text, or on long press
         * of an already downloaded timed image.
         */
        void onTimeMsgRead(String fp);

        /**
         * Fired when a timed image that has not been downloaded is tapped, so the host can start
         * the download.
         */
        void onTimedMsgClick(ChatBaseBean timeMsg);


        /**
         * Receives CheckCount after every checkbox change, including the case where an eleventh
         * selection is rejected and the count stays at 10.
         */
        void multiselectionCount(int count);

        /**
         * messageContentView is the text view for text rows and null for every other bubble.
         */
        void onLongPressMessageClick(View view, int adapterPosition, ChatBaseBean chatBaseBean, View messageContentView);

        void onNotifyClick();

        /**
         * Fired from a failed-send icon; the position is read at click time with
         * getAdapterPosition, so it reflects inserts and removals since binding.
         */
        void onFailClick(int adapterPosition, ChatBaseBean data);

        /**
         * Fired from the underlined link in a verification row.
         */
        void revalidationClick();
    }

    /**
     * Leaving multi-select clears every bean's check flag and zeroes CheckCount, so the next
     * session starts with nothing selected; entering it keeps existing flags. notifyDataSetChanged
     * rebinds all rows so convert can show or hide every checkbox.
     */
    public void setMultiSelection(boolean multiSelection) {
        isMultiSelection = multiSelection;
        if (!multiSelection) {
            List<ChatBaseBean> data = getData();
            for (ChatBaseBean datum : data) {
                datum.setCheck(false);
            }
            CheckCount = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Number of beans checked in the current multi-select session, capped at 10 by the checkbox
     * listener in convert; it is changed only there and reset by setMultiSelection(false).
     */
    private int CheckCount;

    /**
     * Collects the checked beans in adapter order into a new list; when nothing is checked the
     * list is empty.
     */
    public List<ChatBaseBean> getCheckFp() {
        List<ChatBaseBean> mFpList = new ArrayList<>();
        List<ChatBaseBean> data = getData();
        for (ChatBaseBean datum : data) {
            if (datum.isCheck()) {
                mFpList.add(datum);
            }
        }
        return mFpList;

    }

    /**
     * Starts with no data; rows are supplied later through the base adapter. fuid becomes callUid,
     * the target of calls started from call-record rows.
     */
    public SingleChatAdapter(Activity mContext, int fuid) {
        super(null);

        // Codes 1 to 7 are received bubbles and 8, 9 and 16 to 20 their sent counterparts in the
        // same order: text, image, voice, card, file, video, address. Every code registered here
        // needs a case in convert's switch.
        addItemType(1, R.layout.item_chat_accept_text);
        addItemType(2, R.layout.item_chat_accept_image);
        addItemType(3, R.layout.item_chat_accept_voice);
        addItemType(4, R.layout.item_chat_accept_bcard);
        addItemType(5, R.layout.item_chat_accept_file);
        addItemType(6, R.layout.item_chat_accept_video);
        addItemType(7, R.layout.item_chat_accept_addrss);

        addItemType(8, R.layout.item_chat_send_text);
        addItemType(9, R.layout.item_chat_send_image);
        addItemType(16, R.layout.item_chat_send_voice);
        addItemType(17, R.layout.item_chat_send_bcard);
        addItemType(18, R.layout.item_chat_send_file);
        addItemType(19, R.layout.item_chat_send_video);
        addItemType(20, R.layout.item_chat_send_addrss);
        // 24, 25, 32 and 37 are system rows: revoke notice, notify row, verification prompt and
        // unread divider.
        addItemType(24, R.layout.item_chat_revoke);
        addItemType(25, R.layout.item_chat_notify);
        addItemType(32, R.layout.item_chat_verification);
        // Reply and forward rows have their own layouts but share the plain text handlers: 33 and
        // 35 go to HandlerAcceptText, 34 and 36 to HandlerSendText.
        addItemType(34, R.layout.item_chat_reply_right_text);
        addItemType(33, R.layout.item_chat_reply_left_text);
        addItemType(36, R.layout.item_chat_forward_right_text);
        addItemType(35, R.layout.item_chat_forward_left_text);
        addItemType(37, R.layout.item_chat_unread);
        // 21 and 22 are received and sent timed messages; 38 and 39 sent and received gifts.
        addItemType(22, R.layout.item_chat_send_timemsg);
        addItemType(21, R.layout.item_chat_accept_timemsg);
        addItemType(39, R.layout.item_chat_accept_gift);
        addItemType(38, R.layout.item_chat_send_gift);
        // Type 40 reuses the received-text layout; HandlerUnknown fills it with a fixed notice
        // instead of the message content.
        addItemType(40, R.layout.item_chat_accept_text);

        this.context = mContext;
        this.callUid = fuid;
        mGson = Iapplication.getInstance().getmGson();
        chat_item_content_text_color = R.color.white;
    }

    @Override
    protected void convert(BaseViewHolder holder, ChatBaseBean data) {
       CheckBox cb_group_menber = holder.getView(R.id.checkbox);
        // Some layouts have no checkbox, so getView returns null and the block is skipped.
        if (cb_group_menber!=null){
            if (isMultiSelection) {
                // Counts only real transitions: unchecked to checked adds one while fewer than 10
                // are checked, checked to unchecked subtracts one, and equal states leave the
                // count alone. With 10 checked, an eleventh tick reverts the box, shows a toast
                // and returns; the revert re-enters this listener with isChecked and check both
                // false, which only rewrites the false flag and reports 10.
                cb_group_menber.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    boolean check = data.isCheck();
                    if (!check && isChecked) {
                        if (CheckCount < 10) {
                            CheckCount++;
                        } else {
                            cb_group_menber.setChecked(false);
                            ToastUtil.showShort(context.getResources().getString(R.string.multiSelectOver10));
                            return;
                        }
                    }
                    else  if (check && !isChecked) {
                        CheckCount--;
                    }
                    data.setCheck(isChecked);
                    if (onItemClickListener !=null){
                        onItemClickListener.multiselectionCount(CheckCount);
                    }

                });
                if (cb_group_menber.getVisibility() == View.GONE) {
                    cb_group_menber.setVisibility(View.VISIBLE);
                }
                // Set after the listener is attached, so a recycled box whose state differs fires
                // the listener; isChecked then equals data.isCheck(), neither branch runs, and
                // CheckCount is unchanged.
                cb_group_menber.setChecked(data.isCheck());
            } else {
                if (cb_group_menber.getVisibility() == View.VISIBLE)
                    cb_group_menber.setVisibility(View.GONE);
                // Removing the listener means hidden checkboxes, or later setChecked calls on
                // them, cannot alter CheckCount or bean flags.
                cb_group_menber.setOnCheckedChangeListener(null);

            }
        }
        // Dispatches on the registered item type; an unregistered type reaches default, which does
        // nothing.
        switch (holder.getItemViewType()) {
            case 1: {
                HandlerAcceptText(holder, data);
            }
            break;
            case 2: {
                HandlerAcceptImage(holder, data);
            }
            break;
            case 3: {
                HandlerAcceptVoice(holder, data);
            }
            break;
            case 4: {
                HandlerAcceptBcard(holder, data);
            }
            break;
            case 5: {
                HandlerAcceptFile(holder, data);
            }
            break;
            case 6: {
                HandlerAcceptVideo(holder, data);
            }
            break;
            case 7: {
                HandlerAcceptAddrss(holder, data);
            }
            break;
            case 8: {
                HandlerSendText(holder, data);
            }
            break;
            case 9: {
                HandlerSendImage(holder, data);
            }
            break;
            case 16: {
                HandlerSendVoice(holder, data);
            }
            break;
            case 17: {
                HandlerSendBcard(holder, data);
            }
            break;
            case 18: {
                HandlerSendFile(holder, data);
            }
            break;
            case 19: {
                HandlerSendVideo(holder, data);
            }
            break;
            case 20: {
                HandlerSendAddrss(holder, data);
            }
            break;
            case 24: {
                HandlerSendRevoke(holder, data);
            }
            break;
            case 25: {
                HandlerSendNotify(holder, data);
            }
            break;
            case 32: {
                HandlerSendVerification(holder, data);
            }
            break;
            case 34:{
                HandlerSendText(holder, data);
            }
            break;
            case 33:{
                HandlerAcceptText(holder, data);

            }
            break;
            case 36:{
                HandlerSendText(holder, data);
            }
            break;
            case 35:{

                HandlerAcceptText(holder, data);
            }
            break;
            case 37:{
                HandlerUnreadHint(holder, data);
            }
            break;
            case 38:{
                HandlerSendGift(holder, data);
            }
            break;
            // Received gift rows hide the checkbox even in multi-select mode, overriding the block
            // above, so it is not visible on these rows.
            case 39:{
                // 设置成默认不显示多选框
                cb_group_menber.setVisibility(View.GONE);
                HandlerAcceptGift(holder, data);
            }
            break;
            case 21:{
                HandlerAcceptTimeMsg(holder, data);
            }
            break;
            case 22:{
                HanderSendTimeMsg(holder, data);
            }
            break;
            case 40:{
                HandlerUnknown(holder, data);
            }
            break;

            default:
                break;

        }


    }

    /**
     * Fallback for type 40: shows the notice string in place of the content, plus the
     * decryption-error notice when flagged, then the header timestamp and the hidden name label.
     */
    private void HandlerUnknown(BaseViewHolder holder, ChatBaseBean data) {
        GifTextView chat_item_content_text = holder.getView(R.id.chat_item_content_text);
        LinearLayout textLL = holder.getView(R.id.textLL);
        RelativeLayout rl_burn = holder.getView(R.id.rl_burn);
        TextView tv_notify = holder.getView(R.id.tv_notify);
        if (data.isDecryError()) {
            tv_notify.setVisibility(View.VISIBLE);
        } else {
            tv_notify.setVisibility(View.GONE);
        }
        // Kept selectable like ordinary received text.
        chat_item_content_text.setTextIsSelectable(true);
        chat_item_content_text.setText(context.getResources().getString(R.string.vesion_low));
        chat_item_content_text.setTextColor(ContextCompat.getColor(context, chat_item_content_text_color));
        setMessageTime(holder, data);
        setHead(holder, data);
        showName(holder);
    }

    /**
     * Received gift rows start closed, showing only the price. A tap opens the bubble, loads the
     * image and text, and records the opened state on the bean, reusing the timed-message read
     * flag, and in storage by fp. On later binds opened gifts go straight to the open layout.
     */
    private void HandlerAcceptGift(BaseViewHolder holder, ChatBaseBean data) {
        setMessageTime(holder, data);
        // 初始展示的是收到礼物但未打开的布局,初始化这些控件
        RelativeLayout not_read_gift_ll = holder.getView(R.id.not_read_gift_ll);
        RelativeLayout read_gift_ll = holder.getView(R.id.read_gift_ll);
        TextView gift_show_diamond = holder.getView(R.id.gift_show_diamond);
        TextView send_gift_desc = holder.getView(R.id.send_gift_desc);
        TextView send_gift_name = holder.getView(R.id.send_gift_name);
        ImageView send_gift_iv = holder.getView(R.id.gift_show_iv);
        //解析数据
        ChatGiftBean chatGiftBean = (ChatGiftBean) data;
        String content = chatGiftBean.getContent();
        Gson gson = new Gson();
        // The stored content has two layers: it is parsed as a ChatGiftBean whose own content is
        // the GiftBean JSON. If either layer is missing, fromJson returns null and the next call
        // throws NullPointerException.
        content = gson.fromJson(content, ChatGiftBean.class).getContent();
        GiftBean giftBean = gson.fromJson(content, GiftBean.class);
        String url = giftBean.getUrl();
        String name = giftBean.getName();
        String desc = giftBean.getDesc();
        boolean diamond = giftBean.isDiamond();
        int price = giftBean.getPrice();
        // 根据是否读取过来设置可见
        if (data.isTimeMsgRead()) {
            not_read_gift_ll.setVisibility(View.GONE);
            read_gift_ll.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(url)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(send_gift_iv);
            send_gift_desc.setText(desc);
            send_gift_name.setText(name);
        } else {
            not_read_gift_ll.setVisibility(View.VISIBLE);
            read_gift_ll.setVisibility(View.GONE);
            gift_show_diamond.setText(String.format(context.getResources().getString(R.string.price_show_diamond), String.valueOf(price)));
            // 没读的只设置点击从气泡中将未读隐藏,已读浮现
            not_read_gift_ll.setOnClickListener(v -> {
                not_read_gift_ll.setVisibility(View.GONE);
                read_gift_ll.setVisibility(View.VISIBLE);
                //图片显示
                Glide.with(context)
                        .load(url)
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(send_gift_iv);
                //展示文本
                send_gift_desc.setText(desc);
                send_gift_name.setText(name);
                // 设置这条消息已读
                data.setTimeMsgRead(true);
                //设置数据库中的这条消息已读
                TempChatMessageHelper.getSingleton().changeTimeMsgReadStatus(chatGiftBean.getFp());
            });
        }
        //根据是否为钻石购买显示文本
        if (!diamond) {
            gift_show_diamond.setText(String.format(context.getResources().getString(R.string.price_show), String.valueOf(price)));
        } else {
            gift_show_diamond.setText(String.format(context.getResources().getString(R.string.price_show_diamond), String.valueOf(price)));
        }
    }

    /**
     * Sent gifts always show open. Their content is a single layer of GiftBean JSON, unlike
     * received gifts, and senderState adds the progress or failure icons.
     */
    private void HandlerSendGift(BaseViewHolder holder, ChatBaseBean bean) {
        setMessageTime(holder, bean);
        // 价格
        TextView gift_show_diamond = holder.getView(R.id.gift_show_diamond);
        // 礼物图标
        ImageView gift_iv = holder.getView(R.id.gift_show_iv);
        // 礼物名称
        TextView gift_desc = holder.getView(R.id.gift_title);
        // 礼物描述
        TextView gift_name = holder.getView(R.id.gift_desc);
        // 解析数据
        ChatGiftBean giftMsg = (ChatGiftBean) bean;
        String content = giftMsg.getContent();
        GiftBean giftBean = new Gson().fromJson(content, GiftBean.class);
        int price = giftBean.getPrice();
        String url = giftBean.getUrl();
        String name = giftBean.getName();
        String desc = giftBean.getDesc();
        //设置显示内容
        gift_desc.setText(name);
        gift_name.setText(desc);
        gift_show_diamond.setText(String.format(context.getResources().getString(R.string.price_show_diamond), String.valueOf(price)));
        // 设置图标
        Glide.with(context)
                .load(url)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(gift_iv);
        senderState(holder, bean);
    }

    /**
     * Received location bubble. A burn location hides the address behind a placeholder bubble and
     * a burn label; INVISIBLE keeps the content's space so the bubble size does not change.
     * Otherwise the white bubble shows title, subtitle and the contact label.
     */
    private void HandlerAcceptAddrss(BaseViewHolder holder, ChatBaseBean data) {
        LinearLayout addrLL = holder.getView(R.id.addrLL);
        TextView titleTv = holder.getView(R.id.title_address);
        TextView addrssTv = holder.getView(R.id.addrssTv);
        LinearLayout ll_address = holder.getView(R.id.ll_address);
        TextView tv_burn = holder.getView(R.id.tv_burn);
        TextView tv_contact_card = holder.getView(R.id.tv_contact_card);
        if (data.isReadBurn()) {
            addrLL.setBackgroundResource(BUBBLE_IMGS[0]);
            ll_address.setVisibility(View.INVISIBLE);
            tv_burn.setVisibility(View.VISIBLE);
            TextVUtils.setDrawable(context, tv_burn, BUBBLE_IMGS[4], TextVUtils.Direction.LEFT_TYPE, 0, 10);
            tv_contact_card.setVisibility(View.GONE);
        } else {
            addrLL.setBackgroundResource(R.mipmap.bubble_white);
            ll_address.setVisibility(View.VISIBLE);
            tv_burn.setVisibility(View.GONE);
            tv_contact_card.setVisibility(View.VISIBLE);
        }
        ChatAddrssBean addrssBean = (ChatAddrssBean) data;
        setMessageTime(holder, data);
        setHead(holder, data);
        showName(holder);
        boolean is_forward = data.isIs_forward();
        int chat_type = data.getChat_type();
        setBroadCastFlag(holder, chat_type, false);
        LogUtil.d(TAG, "HandlerAcceptAddrss::forward is: " + is_forward + " chat type is: " + chat_type);
        LinearLayout addr_forward_accept = holder.getView(R.id.addr_forward_accept);

        // The forward banner is shown or hidden on every bind, so a recycled row never keeps
        // another message's banner.
        if (is_forward) {
            addr_forward_accept.setVisibility(View.VISIBLE);
        } else {
            addr_forward_accept.setVisibility(View.GONE);
        }

        // Opens the map only when both coordinates are non-empty; with either missing the tap does
        // nothing. The fp goes in the content argument and 2 marks a received location.
        addrLL.setOnClickListener(v -> {
            String latitude = addrssBean.getLatitude();
            String longitude = addrssBean.getLongitude();
            if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {

            } else {
                if (onItemClickListener != null) {
                    onItemClickListener.addressClick(latitude, longitude, addrssBean.getFp(), addrssBean.isReadBurn(), 2);
                }
            }

        });
        // Returning true consumes the long press, so the tap listener does not also fire when the
        // finger lifts.
        addrLL.setOnLongClickListener(v -> {

            if (onItemClickListener != null) {

                onItemClickListener.onLongPressMessageClick(addrLL, holder.getAdapterPosition(), addrssBean, null);
            }
            return true;
        });


        // Title comes from the address field and the second line from the subtitle.
        titleTv.setText(addrssBean.getAddr());
        addrssTv.setText(addrssBean.getSubtitle());
    }

    /**
     * Received video bubble: a lock icon for encrypted content, a notice strip for burn or
     * forwarded messages, a box sized from the video's aspect ratio, and a thumbnail rebuilt from
     * the message's base64 data when no file exists yet. Burn videos get a blurred thumbnail, and
     * taps go to onImageClick with the fp.
     */
    private void HandlerAcceptVideo(BaseViewHolder holder, ChatBaseBean data) {
        ChatVideoBean videoBean = (ChatVideoBean) data;
        boolean encry = videoBean.isEncry();
        ImageView lock_icon = holder.getView(R.id.lock_icon);
        if (encry) {
            lock_icon.setVisibility(View.VISIBLE);
        } else {
            lock_icon.setVisibility(View.GONE);
        }
        setMessageTime(holder, data);
        setHead(holder, data);
        showName(holder);
        boolean is_forward = data.isIs_forward();
        int chat_type = data.getChat_type();
        setBroadCastFlag(holder, chat_type, false);
        LogUtil.d(TAG, "HandlerAcceptVideo::forward is: " + is_forward + " chat type is: " + chat_type);
        TextView left_top_notify = holder.getView(R.id.left_top_notify);
        RelativeLayout rl_notify = holder.getView(R.id.rl_notify);
        // Burn takes precedence over forwarding: a burn video shows the green burn notice even
        // when forwarded. Otherwise the drawable is cleared with -1 and the strip is shown only
        // for forwards.
        if (data.isReadBurn()) {
            TextVUtils.setDrawable(context, left_top_notify, BUBBLE_IMGS[4], TextVUtils.Direction.LEFT_TYPE, 0, 10);
            left_top_notify.setTextColor(context.getResources().getColor(R.color.color_349f10));
            left_top_notify.setVisibility(View.VISIBLE);
            left_top_notify.setText(context.getString(R.string.burn_after_readding));

            rl_notify.setVisibility(View.VISIBLE);
        } else {
            TextVUtils.setDrawable(context, left_top_notify, -1, null, 0, 10);
            if (is_forward) {
                left_top_notify.setVisibility(View.VISIBLE);
                rl_notify.setVisibility(View.VISIBLE);
            } else {
                left_top_notify.setVisibility(View.GONE);
                rl_notify.setVisibility(View.GONE);
            }
        }
        ImageView ImgView = holder.getView(R.id.ImgView);
        RelativeLayout vLL = holder.getView(R.id.vLL);

        float height = videoBean.getHeight();
        float width = videoBean.getWidth();

        // Default Glide decode size, used when the bean has no positive width and height; the box
        // then keeps its layout size.
        int cw = 100;
        int ch = 200;

        // Sizing: with ratio width / height above 1 the width is capped at Utils.Maxwidth,
        // otherwise at Utils.Max2width; widths under the cap are kept unless they do not exceed
        // Utils.minwidth, which replaces them, and each branch sets height to width / ratio. For a
        // 1920x1080 source the ratio is about 1.78, so the box is Maxwidth wide and Maxwidth /
        // 1.78 high.
        if (height > 0 && width > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vLL.getLayoutParams();
            float val = width / height;
            if (val > 1) {
                if (width > Utils.Maxwidth) {
                    layoutParams.width = Utils.Maxwidth;
                    cw = Utils.Maxwidth;
                    layoutParams.height = (int) (Utils.Maxwidth / val);
                    ch = layoutParams.height;
                } else {
                    if ((int) width > Utils.minwidth) {
                        layoutParams.width = (int) width;
                        cw = (int) width;
                    } else {
                        layoutParams.width = Utils.minwidth;
                        cw = Utils.minwidth;
                    }

                    layoutParams.height = (int) (layoutParams.width / val);
                    ch = layoutParams.height;
                }
            } else {
                if (width > Utils.Max2width) {
                    layoutParams.width = Utils.Max2width;
                    cw = Utils.Max2width;
                    layoutParams.height = (int) (Utils.Max2width / val);
                    ch = layoutParams.height;
                } else {
                    if ((int) width > Utils.minwidth) {
                        layoutParams.width = (int) width;
                        cw = (int) width;
                    } else {
                        layoutParams.width = Utils.minwidth;
                        cw = Utils.minwidth;
                    }
                    layoutParams.height = (int) (layoutParams.width / val);
                    ch = layoutParams.height;
                }

            }
            // The params are changed in place, so they are set back for the view to request a new
            // layout at the computed size.
            vLL.setLayoutParams(layoutParams);
        }
        String videoUrlHash = videoBean.getVideoUrlHash();
        String videoThumbnail = videoBean.getVideoThumbnail();
        // Normal thumbnails live in the external cache dir; burn messages, whether flagged burn or
        // clicked as burn, use a burn folder under the documents dir. The file name is the video
        // hash followed by "thumbnail.png".
        String path = Iapplication.getInstance().getExternalCacheDir().getPath() + "/";
        if (data.isReadBurn() || data.isClickReadBurn()) {
            path = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)).getPath() + "//burn/";
        }
        String thumbnailPath = path + videoUrlHash + "thumbnail.png";
        File thumbnailFile = new File(thumbnailPath);
        // A missing thumbnail is written from the base64 data only when that data is present and
        // the name resolves inside the chosen folder; otherwise Glide is given a missing file and
        // shows R.drawable.loding_error.
        if (!thumbnailFile.exists()) {
            if (!TextUtils.isEmpty(videoThumbnail) && isInsideDir(path, videoUrlHash + "thumbnail.png")) {
                byte[] mBitmapByte = Base64.decode(videoThumbnail, Base64.DEFAULT);
                NettyMsgUtils.getInstance(mGson).getFileByBytes(mBitmapByte, path, videoUrlHash + "thumbnail.png");
            }
        }
        // Non-zero only for burn videos, and only used to decide whether the blur transform is
        // added.
        int blurRadius = data.isReadBurn() ? 15 : 0;
        if (context != null) {
            // override(cw, ch) decodes at the box size computed above, and centerCrop fills that
            // box without distortion.
            RequestOptions requestOptions = new RequestOptions().error(R.drawable.loding_error).centerCrop().override(cw, ch)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(thumbnailFile).transition(DrawableTransitionOptions.withCrossFade())
                    .apply(requestOptions);

            if (blurRadius > 0) {
                requestBuilder.transform(new BlurTransformation(15))
                        .into(ImgView);
            } else {
                requestBuilder.into(ImgView);
            }
        }
        // Long press consumes the gesture and hands the host the image view as the anchor for its
        // menu.
        ImgView.setOnLongClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(ImgView, holder.getAdapterPosition(), videoBean, null);
            }
            return true;
        });
        ImgView.setOnClickListener(v -> {
            if (onItemClickListener != null) {

                onItemClickListener.onImageClick(ImgView, videoBean.getFp(), data.isReadBurn(), videoBean.getUid());
            }
        });
    }

    /**
     * Received file bubble: a lock badge for encrypted files, a category-specific burn background
     * for burn files, the forward banner, the file icon, name and size, plus tap and long-press
     * callbacks.
     */
    private void HandlerAcceptFile(final BaseViewHolder holder, final ChatBaseBean data) {
        ChatFileBean fileBean = (ChatFileBean) data;
        boolean encry = fileBean.isEncry();
        ImageView lock_icon = holder.getView(R.id.lock_icon);
        if (encry) {
            lock_icon.setVisibility(View.VISIBLE);
            // The lock badge depends on the file category: one image when Utils reports "unknown",
            // another for every recognized category.
            String fileTypeText = Utils.getInstance().getFileType(fileBean.getExtension());
            if (fileTypeText.equals("unknown")) {
                lock_icon.setImageResource(R.mipmap.suo_4txtother);
            } else {
                lock_icon.setImageResource(R.mipmap.suo_4media);
            }
        } else {
            lock_icon.setVisibility(View.GONE);
        }


        setMessageTime(holder, data);
        setHead(holder, data);
        showName(holder);
        int chat_type = data.getChat_type();
        setBroadCastFlag(holder, chat_type, false);
        LogUtil.d(TAG, "HandlerAcceptFile:: chat type is: " + chat_type);

        LinearLayout fileLL = holder.getView(R.id.fileLL);
        LinearLayout ll_file = holder.getView(R.id.ll_file);
        TextView fileNameTv = holder.getView(R.id.fileNameTv);
        TextView fileSizeTv = holder.getView(R.id.fileSizeTv);
        LinearLayout file_forward_accepte = holder.getView(R.id.file_forward_accepte);
        ImageView IdImg = holder.getView(R.id.IdImg);
        TextView tv_burn = holder.getView(R.id.tv_burn);
        // Burn files get a background chosen by the category string from Utils.getFileType; the
        // name row goes INVISIBLE so the bubble keeps its size, and the size text is hidden.
        if (data.isReadBurn()) {
            switch (Utils.getInstance().getFileType(fileBean.getExtension())) {
                case "mp3": {
                    fileLL.setBackgroundResource(R.mipmap.burning_after_reading_mp3);
                }
                break;
                case "txt": {
                    fileLL.setBackgroundResource(R.mipmap.burning_after_reading_txt);
                }
                break;
                case "word": {
                    fileLL.setBackgroundResource(R.mipmap.burning_after_reading_word);
                }
                break;
                case "excel": {
                    fileLL.setBackgroundResource(R.mipmap.burning_after_reading_excel);
                }
                break;
                case "ppt": {
                    fileLL.setBackgroundResource(R.mipmap.burning_after_reading_ppt);
                }
                break;
                case "pdf": {
                    fileLL.setBackgroundResource(R.mipmap.burning_after_reading_pdf);
                }
                break;
                case "zip": {
                    fileLL.setBackgroundResource(R.mipmap.burning_after_reading_zip);
                }
                break;
                case "unknown": {
                    fileLL.setBackgroundResource(R.mipmap.burning_after_reading_weizhi);
                }
                break;
            }

            ll_file.setVisibility(View.INVISIBLE);
            tv_burn.setVisibility(View.VISIBLE);
            TextVUtils.setDrawable(context, tv_burn, BUBBLE_IMGS[4], TextVUtils.Direction.LEFT_TYPE, 0, 10);
            fileSizeTv.setVisibility(View.GONE);
        } else {
            fileLL.setBackgroundResource(R.mipmap.bubble_white);
            ll_file.setVisibility(View.VISIBLE);
            tv_burn.setVisibility(View.GONE);
            fileSizeTv.setVisibility(View.VISIBLE);
        }

        if (data.isIs_forward()) {
            file_forward_accepte.setVisibility(View.VISIBLE);
        } else {
            file_forward_accepte.setVisibility(View.GONE);
        }


        fileLL.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {

                onItemClickListener.onLongPressMessageClick(fileLL, holder.getAdapterPosition(), fileBean, null);
            }
            return true;
        });
        fileLL.setOnClickListener(v -> {
            if (onItemClickListener != null) {

                // true marks this as a received file so the host can tell it from a sent one.
                onItemClickListener.onFileClick(fileBean, true, fileBean.getFp(), fileBean.isReadBurn(), fileBean.getUid());
            }
        });
        String fileName = fileBean.getFileName();
        String extension = fileBean.getExtension();
        LogUtil.d(TAG, "HandlerSendFile::fileName is: " + fileName + " and extension is: " + extension);
        IdImg.setImageResource(Utils.getInstance().getFileIcon(extension));
        // A name "report" with extension "pdf" shows "report.pdf"; an empty or null extension
        // shows the name alone.
        fileName = !TextUtils.isEmpty(extension) ? fileName + "." + extension : fileName;
        fileNameTv.setText(fileName);
        // The size label is whatever Utils.formetFileSize makes of the bean's raw size value.
        String formetFileSize = Utils.getInstance().formetFileSize(fileBean.getFileSize());
        fileSizeTv.setText(formetFileSize);

    }

    /**
     * Received contact card bubble. Burn cards show a placeholder; otherwise the card shows name,
     * formatted id and avatar. A web-URL avatar is loaded through Glide with a circle crop, and
     * any other value goes to RingHeadNetWork, which calls back later with a bitmap.
     */
    private void HandlerAcceptBcard(BaseViewHolder holder, ChatBaseBean data) {
        LinearLayout bcardLL = holder.getView(R.id.bcardLL);
        ImageView IdImg = holder.getView(R.id.IdImg);
        TextView nameTv = holder.getView(R.id.nameTv);
        TextView batmsgidTv = holder.getView(R.id.batmsgidTv);
        LinearLayout ll_card = holder.getView(R.id.ll_card);
        TextView tv_burn = holder.getView(R.id.tv_burn);
        TextView tv_contact_card = holder.getView(R.id.tv_contact_card);
        if (data.isReadBurn()) {
            bcardLL.setBackgroundResource(BUBBLE_IMGS[1]);
            ll_card.setVisibility(View.INVISIBLE);
            tv_burn.setVisibility(View.VISIBLE);
            TextVUtils.setDrawable(context, tv_burn, BUBBLE_IMGS[4], TextVUtils.Direction.LEFT_TYPE, 0, 10);
            tv_contact_card.setVisibility(View.GONE);
        } else {
            bcardLL.setBackgroundResource(R.mipmap.bubble_white);
            ll_card.setVisibility(View.VISIBLE);
            tv_burn.setVisibility(View.GONE);
            tv_contact_card.setVisibility(View.VISIBLE);
        }

        ChatBcardBean bcardBean = (ChatBcardBean) data;
        setMessageTime(holder, data);
        setHead(holder, data);
        showName(holder);
        LinearLayout contact_forward_accepte = holder.getView(R.id.contact_forward_accepte);
        boolean is_forward = data.isIs_forward();
        int chat_type = data.getChat_type();
        setBroadCastFlag(holder, chat_type, false);
        LogUtil.d(TAG, "HandlerAcceptBcard::forward is: " + is_forward + " and chat type is: " + chat_type);
        if (is_forward) {
            contact_forward_accepte.setVisibility(View.VISIBLE);
        } else {
            contact_forward_accepte.setVisibility(View.GONE);
        }


        bcardLL.setOnClickListener(v -> {
            if (onItemClickListener != null) {

                onItemClickListener.BcardClick(bcardBean);
            }
        });
        bcardLL.setOnLongClickListener(v -> {

            if (onItemClickListener != null) {

                onItemClickListener.onLongPressMessageClick(bcardLL, holder.getAdapterPosition(), bcardBean, null);
            }
            return true;
        });

        // Double quotes are stripped first, so a value stored with surrounding quotes still passes
        // the URL test below.
        String businessCardImgPath = bcardBean.getBusinessCardImgPath().replace("\"", "");
        String businessCardName = bcardBean.getBusinessCardName();
        if (Patterns.WEB_URL.matcher(businessCardImgPath).matches() || URLUtil.isValidUrl(businessCardImgPath)) {
            Glide.with(context).load(businessCardImgPath).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(IdImg);
        } else {
            if (Patterns.WEB_URL.matcher(businessCardImgPath).matches() || URLUtil.isValidUrl(businessCardImgPath)) {

                Glide.with(context).load(businessCardImgPath).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(IdImg);
            } else {
                // Type 1 and the name and avatar fields are what RingHeadNetWork receives to build
                // the avatar bitmap.
                RingBean ringBean = new RingBean();
                ringBean.setName(businessCardName);
                ringBean.setAvater(businessCardImgPath);
                ringBean.setType(1);
                // The tag records which card the view is showing now; each callback compares it
                // with its own tag, so a bitmap that arrives after the view was recycled for
                // another card is dropped.
                IdImg.setTag(businessCardImgPath + businessCardName);
                // getHeight is 0 until the view has been laid out, so the first bind of a fresh
                // row passes 0 as the requested size.
                RingHeadNetWork.getInstence().getBitmap(ringBean, IdImg.getHeight(), new RingHeadNetWork.BitmapListener() {

                    @Override
                    public void onListenerOk(String tag, Bitmap bitmap) {
                        if (context != null) {
                            // View updates are posted with runOnUiThread so they run on the main
                            // thread whatever thread delivers the callback.
                            context.runOnUiThread(() -> {
                                if (tag.equalsIgnoreCase(String.valueOf(IdImg.getTag()))) {
                                    if (bitmap != null) {
                                        IdImg.setImageBitmap(bitmap);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String tag) {
                        if (context != null) {
                            context.runOnUiThread(() -> {
                                if (tag.equalsIgnoreCase(String.valueOf(IdImg.getTag()))) {
                                    IdImg.setImageResource(R.mipmap.logo1);
                                }
                            });
                        }
                    }
                });
            }
        }
        nameTv.setText(businessCardName);
        // The bat_id_format resource is filled with the card's BatMsgId through String.format.
        batmsgidTv.setText(String.format(context.getString(R.string.bat_id_format), bcardBean.getBatMsgId()));
    }


    /**
     * Received voice bubble. A local clip means it is playable, so the play icon and playback bar
     * are shown. Otherwise the download bar shows progress and, when the download status is 3, an
     * error icon and message. Burn clips show a placeholder bubble with the burn label.
     */
    private void HandlerAcceptVoice(final BaseViewHolder holder, final ChatBaseBean data) {
        RelativeLayout voiceLL = holder.getView(R.id.voiceLL);
        LinearLayout ll_voice = holder.getView(R.id.ll_voice);
        TextView tv_burn = holder.getView(R.id.tv_burn);
        ImageView iv_voice = holder.getView(R.id.iv_voice);
        CustomProgressBarTwo progress_voice = holder.getView(R.id.progress_voice);
        CustomProgressBarTwo progress_down = holder.getView(R.id.progress_down);
        TextView error_show = holder.getView(R.id.error_show);
        if (data.isReadBurn()) {
            voiceLL.setBackgroundResource(BUBBLE_IMGS[3]);
            ll_voice.setVisibility(View.INVISIBLE);
            tv_burn.setVisibility(View.VISIBLE);
            TextVUtils.setDrawable(context, tv_burn, BUBBLE_IMGS[4], TextVUtils.Direction.LEFT_TYPE, 0, 10);


        } else {
            voiceLL.setBackgroundResource(R.mipmap.bubble_white);
            ll_voice.setVisibility(View.VISIBLE);
            tv_burn.setVisibility(View.GONE);
        }
        ChatVoiceBean voiceBean = (ChatVoiceBean) data;
        int totol = voiceBean.getTotol();
        int progress = voiceBean.getProgress();

        setMessageTime(holder, data);
        setHead(holder, data);
        showName(holder);
        int chat_type = data.getChat_type();
        LogUtil.d(TAG, "HandlerAcceptVoice::chat type is: " + chat_type);
        setBroadCastFlag(holder, chat_type, false);

        TextView voicetime = holder.getView(R.id.voicetime);
        String localPath = voiceBean.getLocalPath();
        // With no local path, a unique path with a fixed suffix under the documents dir is built,
        // so the existence check below fails and the row shows its download state; new File(null)
        // would throw instead.
        if (TextUtils.isEmpty(localPath)) {
            localPath = Objects.requireNonNull(Iapplication.getInstance()
                    .getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)).getPath() + "/" + TimeUtils.getCurrentTime() + "nullerror.c";
        }
        File file = new File(localPath);
        if (file.exists()) {
            iv_voice.setImageResource(R.drawable.accept_voice_selector);
            progress_voice.setVisibility(View.VISIBLE);
            progress_down.setVisibility(View.GONE);
        } else {
            int mediamsg_download_status = data.getMediamsg_download_status();
            LogUtil.d(TAG, "HandlerAcceptVoice::mediamsg_download_status is: " + mediamsg_download_status);
            // 3: 下载失败
            if (mediamsg_download_status == 3) {
                iv_voice.setImageResource(R.mipmap.exclamatory);
                error_show.setVisibility(View.VISIBLE);
                error_show.setText(showErrorMsg(data.getmErrorInfo()));
            } else {
                iv_voice.setImageResource(R.mipmap.download_1);
                error_show.setVisibility(View.GONE);
            }
            progress_voice.setVisibility(View.GONE);
            progress_down.setVisibility(View.VISIBLE);
            // Fraction downloaded scaled to the bar's maximum: progress 30 of totol 120 with a
            // maximum of 100 gives 0.25 × 100 = 25. The cast to float keeps the division from
            // truncating to 0.
            progress_down.setProgress((int) ((float) progress / totol * progress_down.getMaxProgress()));
        }
        // The duration is followed by a fixed suffix character.
        voicetime.setText(voiceBean.getVoicetime() + "\u301E");
        // Both bars go to the host so it can drive whichever one is visible.
        voiceLL.setOnClickListener(v -> {
            if (onItemClickListener != null) {

                onItemClickListener.onVoiceClick(voiceBean, iv_voice, progress_voice, progress_down);
            }
        });
        voiceLL.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {

                onItemClickListener.onLongPressMessageClick(voiceLL, holder.getAdapterPosition(), voiceBean, null);
            }
            return true;
        });
    }

    /**
     * Received image bubble: a lock icon, a notice strip for burn or forwarded images, a box sized
     * from the image's aspect ratio, a loading spinner, and a thumbnail rebuilt from base64 data
     * when missing. Burn images are blurred.
     */
    private void HandlerAcceptImage(final BaseViewHolder holder, final ChatBaseBean data) {
        ChatImageBean chatImageBean = (ChatImageBean) data;
        ImageView lock_icon = holder.getView(R.id.lock_icon);
        if (chatImageBean.isEncry()) {
            lock_icon.setVisibility(View.VISIBLE);
        } else {
            lock_icon.setVisibility(View.GONE);
        }
        setMessageTime(holder, data);
        setHead(holder, data);
        showName(holder);
        RelativeLayout imgRl = holder.getView(R.id.imgRl);
        boolean is_forward = data.isIs_forward();
        TextView left_top_notify = holder.getView(R.id.left_top_notify);
        RelativeLayout rl_notify = holder.getView(R.id.rl_notify);
        int chat_type = data.getChat_type();
        setBroadCastFlag(holder, chat_type, false);
        LogUtil.d(TAG, "HandlerAcceptImage::forward is: " + is_forward + " and chat type is: " + chat_type);
        int deleteTime = data.getDeleteTime();
        // The burn notice appears only for burn images with deleteTime 0; a burn image with a
        // non-zero deleteTime takes the forward branch.
        if (data.isReadBurn() && deleteTime == 0) {
            left_top_notify.setTextColor(ContextCompat.getColor(context, R.color.color_349f10));
            left_top_notify.setVisibility(View.VISIBLE);
            left_top_notify.setText(context.getString(R.string.burn_after_readding));
            TextVUtils.setDrawable(context, left_top_notify, BUBBLE_IMGS[4], TextVUtils.Direction.LEFT_TYPE, 0, 10);

            rl_notify.setVisibility(View.VISIBLE);
        } else {

            TextVUtils.setDrawable(context, left_top_notify, -1, null, 0, 10);
            if (is_forward) {
                left_top_notify.setVisibility(View.VISIBLE);
                rl_notify.setVisibility(View.VISIBLE);
            } else {
                left_top_notify.setVisibility(View.GONE);
                rl_notify.setVisibility(View.GONE);
            }
        }
        ImageView ImgView = holder.getView(R.id.ImgView);

        float height = chatImageBean.getHeight();
        float width = chatImageBean.getWidth();

        int cw = 100;
        int ch = 200;

        // Same sizing rule as the received video box, applied to the image container.
        if (height > 0 && width > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgRl.getLayoutParams();
            float val = width / height;
            if (val > 1) {
                if (width > Utils.Maxwidth) {
                    layoutParams.width = Utils.Maxwidth;
                    cw = Utils.Maxwidth;
                    layoutParams.height = (int) (Utils.Maxwidth / val);
                    ch = layoutParams.height;
                } else {

                    if ((int) width > Utils.minwidth) {
                        layoutParams.width = (int) width;
                        cw = (int) width;
                    } else {
                        layoutParams.width = Utils.minwidth;
                        cw = Utils.minwidth;
                    }
                    layoutParams.height = (int) (layoutParams.width / val);
                    ch = layoutParams.height;
                }
            } else {
                if (width > Utils.Max2width) {
                    layoutParams.width = Utils.Max2width;
                    cw = Utils.Max2width;
                    layoutParams.height = (int) (Utils.Max2width / val);
                    ch = layoutParams.height;
                } else {
                    if ((int) width > Utils.minwidth) {
                        layoutParams.width = (int) width;
                        cw = (int) width;
                    } else {
                        layoutParams.width = Utils.minwidth;
                        cw = Utils.minwidth;
                    }
                    layoutParams.height = (int) (layoutParams.width / val);
                    ch = layoutParams.height;
                }

            }
            imgRl.setLayoutParams(layoutParams);
        }

        // The spinner is shown on every bind and hidden by the request listener once Glide either
        // succeeds or fails.
        ProgressBar loding_progress = holder.getView(R.id.loding_progress);
        loding_progress.setVisibility(View.VISIBLE);
        LogUtil.d(TAG, "HandlerAcceptImage::burn state is: " + data.isReadBurn());
        int blurRadius = data.isReadBurn() ? 15 : 0;
        String thumbnail = chatImageBean.getThumbnail();
        String imageUrlHash = chatImageBean.getImageUrlHash();
        String path = Iapplication.getInstance().getExternalCacheDir().getPath() + "/";
        // Burn thumbnails, flagged or clicked as burn, go to a burn folder under the pictures dir
        // instead of the cache dir.
        if (data.isReadBurn() || data.isClickReadBurn()) {
            path = Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/burn/";
        }
        String thumbnailPath = path + imageUrlHash + "thumbnail.png";
        File thumbnailFile = new File(thumbnailPath);
        if (!thumbnailFile.exists()) {
            if (!TextUtils.isEmpty(thumbnail) && isInsideDir(path, imageUrlHash + "thumbnail.png")) {
                byte[] mBitmapByte = Base64.decode(thumbnail, Base64.DEFAULT);
                NettyMsgUtils.getInstance(mGson).getFileByBytes(mBitmapByte, path, imageUrlHash + "thumbnail.png");
            }
        }
        if (context != null) {
            LogUtil.d(TAG, "HandlerAcceptImage::cw is: " + cw + " and ch is: " + ch);
            RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                    .load(thumbnailFile)
                    .override(cw, ch)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.loding_error)
                    .listener(new RequestListener<Drawable>() {
                        // Returning false lets Glide go on to set the error drawable or the image;
                        // the listener only hides the spinner.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            loding_progress.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            loding_progress.setVisibility(View.GONE);
                            return false;
                        }
                    });
            if (blurRadius > 0) {
                requestBuilder.transform(new BlurTransformation(15)).into(ImgView);
            } else {
                requestBuilder.into(ImgView);
            }
        }

        ImgView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                getParentPosition(data);

                // The viewer is opened by fp, with the burn flag so the host can apply burn
                // handling.
                onItemClickListener.onImageClick(ImgView, data.getFp(), data.isReadBurn(), data.getUid());
            }
        });
        ImgView.setOnLongClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(ImgView, holder.getAdapterPosition(), chatImageBean, null);
            }
            return true;
        });
    }

    /**
     * Received timed message, type 21. Status 1 means an image and anything else text. Images:
     * read shows the expired label, downloaded allows a long-press reveal, downloading disables
     * input, and otherwise a tap starts the download. Text: the content appears only while the
     * bubble is held; release or the countdown ending marks it read and rebinds the row.
     */
    private void HandlerAcceptTimeMsg(BaseViewHolder holder, ChatBaseBean data) {
        int status = data.getStatus();
        boolean timeMsgRead = data.isTimeMsgRead();
        int deleteTime = data.getDeleteTime();
        LogUtil.d(TAG, "HandlerAcceptTimeMsg::timeMsgRead is: " + timeMsgRead);
        GifTextView chat_item_content_text = holder.getView(R.id.chat_item_content_text);
        LinearLayout textLL = holder.getView(R.id.textLL);
        ImageView time_accept_iv = holder.getView(R.id.time_accept_iv);
        ImageView time_accept_picture_iv = holder.getView(R.id.time_accept_picture_iv);
        TextView time_accept_tv = holder.getView(R.id.time_accept_tv);
        ProgressBar progress_bar = holder.getView(R.id.progress_bar);
        // Hidden on every bind; only the touch-down handler shows it.
        progress_bar.setVisibility(View.GONE);
        if (status == 1) {
            ChatImageBean imageBean = (ChatImageBean) data;
            time_accept_picture_iv.setVisibility(View.VISIBLE);
            time_accept_iv.setVisibility(View.GONE);
            time_accept_picture_iv.setImageResource(R.mipmap.time_images);

            String imageUrlHash = imageBean.getImageUrlHash();
            // A downloaded timed image is looked for at BAT_DOWNLOAD_DIR + hash + "." + extension,
            // and whether that file exists decides between the reveal and download states.
            String localPath = MyConfig.BAT_DOWNLOAD_DIR + imageUrlHash + "." + imageBean.getExtension();
            LogUtil.d(TAG, "HandlerAcceptTimeMsg localPath:" + localPath);
            if (timeMsgRead) {
                time_accept_tv.setText(context.getResources().getString(R.string.time_show_4));
                // Each state clears the listeners it does not use, because the recycled textLL may
                // still carry those of another message.
                textLL.setOnClickListener(null);
                textLL.setOnLongClickListener(null);
            } else {
                if (new File(localPath).exists()) {
                    LogUtil.d(TAG, "HandlerAcceptText::have local file");
                    time_accept_tv.setText(context.getResources().getString(R.string.time_show_2));
                    textLL.setOnLongClickListener(v -> {
                        // Long press reports the reveal to the host and marks the message read in
                        // storage by fp.
                        onItemClickListener.onTimeMsgRead(imageBean.getFp());
                        TempChatMessageHelper.getSingleton().changeTimeMsgReadStatus(imageBean.getFp());
                        return true;
                    });
                    textLL.setOnClickListener(null);
                } else {
                    int mediamsg_download_status = data.getMediamsg_download_status();
                    LogUtil.d(TAG, "HandlerAcceptText::timeMsg_download_status is: " + mediamsg_download_status);
                    // 1: 下载中
                    if (mediamsg_download_status == 1) {
                        time_accept_tv.setText(context.getResources().getString(R.string.download_ing));
                        textLL.setOnClickListener(null);
                        textLL.setOnLongClickListener(null);

                    } else {
                        // 3: 下载失败
                        if (mediamsg_download_status == 3) {
                            // Same mapping as showErrorMsg: a String error is shown as it is, an
                            // Integer code is turned into text by Utils, and anything else keeps
                            // the generic failure string.
                            String text = context.getResources().getString(R.string.media_download_fail);
                            Object errorInfo = imageBean.getmErrorInfo();
                            if (errorInfo instanceof String) {
                                text = String.valueOf(errorInfo);
                            } else if (errorInfo instanceof Integer) {
                                int codeError = (int) errorInfo;
                                text = Utils.getInstance().getFileErrorNotifyText(context, codeError);
                            }
                            time_accept_tv.setText(text);
                        } else {
                            time_accept_tv.setText(context.getResources().getString(R.string.download_img));
                        }
                        // The label switches to downloading right away; the download itself is
                        // left to the host.
                        textLL.setOnClickListener(v -> {
                            time_accept_tv.setText(context.getResources().getString(R.string.download_ing));
                            if (onItemClickListener != null) {
                                onItemClickListener.onTimedMsgClick(data);
                            }

                        });
                        textLL.setOnLongClickListener(null);
                    }
                }
            }
            chat_item_content_text.setText(context.getResources().getString(R.string.time_show_3));

            // Image timed messages use no touch handling, so any touch listener left by a recycled
            // text row is removed.
            textLL.setOnTouchListener(null);
        } else {
            ChatTextBean textBean = (ChatTextBean) data;
            time_accept_iv.setVisibility(View.VISIBLE);
            time_accept_picture_iv.setVisibility(View.GONE);
            // Read and unread text messages differ only in the icon and label; neither shows the
            // content at bind time.
            if (timeMsgRead) {
                time_accept_iv.setImageResource(R.drawable.circle_close);
                time_accept_tv.setText(context.getResources().getString(R.string.time_show_4));
            } else {
                time_accept_iv.setImageResource(R.drawable.circle_show);
                time_accept_tv.setText(context.getResources().getString(R.string.time_show_2));
            }
            chat_item_content_text.setText(context.getResources().getString(R.string.time_show_1));
            TextVUtils.setDrawable(context, chat_item_content_text, -1, null, 0, 0);
            chat_item_content_text.setTextColor(ContextCompat.getColor(context, chat_item_content_text_color));
            textLL.setOnTouchListener(null);
            textLL.setOnLongClickListener(null);
            chat_item_content_text.setOnClickListener(null);
            chat_item_content_text.setOnLongClickListener(null);

            // Only unread messages get the reveal gesture; the text content is put on screen only
            // inside the touch handler below.
            if (!timeMsgRead) {
                // deleteTime is in seconds: 10 gives a 10 000 ms timer ticking every second. The
                // timer is created on each bind but starts only on touch-down.
                CustomCountDownTimer countDownTimer = new CustomCountDownTimer(data.getDeleteTime() * 1000, 1000, progress_bar, new CustomCountListener() {
                    @Override
                    public void Success() {
                        progress_bar.setVisibility(View.GONE);
                        chat_item_content_text.setTextIsSelectable(false);

                        time_accept_tv.setVisibility(View.VISIBLE);
                        time_accept_tv.setText(context.getResources().getString(R.string.time_show_4));
                        chat_item_content_text.setText(context.getResources().getString(R.string.time_show_1));
                        textLL.setOnTouchListener(null);
                        TempChatMessageHelper.getSingleton().changeTimeMsgReadStatus(data.getFp());
                        data.setTimeMsgRead(true);
                        notifyItemChanged(holder.getAdapterPosition());

                    }
                });
                // Touch-down shows the content, fills the bar to deleteTime and starts the
                // countdown. Touch-up hides the content, marks the message read in storage and on
                // the bean, rebinds the row and cancels the timer so Success is not called as
                // well. Returning false leaves the event to the view's other handlers.
                textLL.setOnTouchListener((v, event) -> {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        onItemClickListener.onTimeMsgRead(data.getFp());
                        progress_bar.setVisibility(View.VISIBLE);

                        int deleteTime1 = data.getDeleteTime();
                        // Max and progress are both set in seconds so onTick's remaining-seconds
                        // values move the bar down: with deleteTime 10, about 3 s in it shows 7.
                        progress_bar.setMax(deleteTime1);
                        progress_bar.setProgress(deleteTime1);
                        countDownTimer.start();
                        time_accept_iv.setImageResource(R.drawable.circle_close);
                        time_accept_tv.setVisibility(View.GONE);
                        chat_item_content_text.setTextIsSelectable(true);
                        chat_item_content_text.setTextColor(ContextCompat.getColor(context, chat_item_content_text_color));
                        if (data.isDecryError()) {
                            chat_item_content_text.setTextIsSelectable(false);
                            TextVUtils.setDrawable(context, chat_item_content_text, R.mipmap.decry_error, TextVUtils.Direction.RIGHT_TYPE, 0, 10);
                        } else {
                            chat_item_content_text.setTextIsSelectable(true);
                            TextVUtils.setDrawable(context, chat_item_content_text, -1, null, 0, 0);
                        }
                        // Content from uid 1 is HTML, rendered by Html.fromHtml with an image
                        // getter and a custom tag handler; other senders' text has each literal
                        // backslash-n pair turned into a line break.
                        if (textBean.getUid() == 1) {

                            LogUtil.d(TAG, "before recive html content is: " + textBean.getContent());
                            String html = textBean.getContent();
                            LogUtil.d(TAG, "after recive html content is: " + html + " getLanguageForServer(context) is: " + getLanguage(context).toLowerCase().trim());

                            chat_item_content_text.setText(Html.fromHtml(html, new URLImageParser(chat_item_content_text), new MTagHandler(context, chat_item_content_text.getTextColors())));
                        } else {
                            LogUtil.d(TAG, "before recive content is: " + textBean.getContent());
                            String content = ((ChatTextBean) data).getContent().replaceAll("\\\\n", "\n");
                            LogUtil.d(TAG, "after recive content is: " + content);
                            chat_item_content_text.setSpanText(Iapplication.getInstance().getDelyHander(), content, true);
                        }
                    } else if (action == MotionEvent.ACTION_UP) {
                        progress_bar.setVisibility(View.GONE);

                        chat_item_content_text.setTextIsSelectable(false);
                        time_accept_tv.setVisibility(View.VISIBLE);
                        time_accept_tv.setText(context.getResources().getString(R.string.time_show_4));
                        chat_item_content_text.setText(context.getResources().getString(R.string.time_show_1));
                        // The rebind below sees the read flag and attaches no touch listener, so
                        // the message cannot be revealed a second time.
                        textLL.setOnTouchListener(null);
                        TempChatMessageHelper.getSingleton().changeTimeMsgReadStatus(data.getFp());
                        data.setTimeMsgRead(true);
                        notifyItemChanged(holder.getAdapterPosition());
                        countDownTimer.cancel();
                    }
                    return false;
                });
            }
        }
        setBroadCastFlag(holder, status, false);
        setMessageTime(holder, data);
        setHead(holder, data);
        showName(holder);
    }

    /**
     * Received text row, also used for reply rows (33) and forward rows (35). Three cases: a video
     * call record (status 91) or a voice call record (92), both only when not burn, and everything
     * else, which covers burn placeholders, decryption errors and real text.
     */
    private void HandlerAcceptText(BaseViewHolder holder, ChatBaseBean data) {
        GifTextView chat_item_content_text = holder.getView(R.id.chat_item_content_text);
        LinearLayout textLL = holder.getView(R.id.textLL);

        RelativeLayout rl_burn = holder.getView(R.id.rl_burn);
        TextView tv_notify = holder.getView(R.id.tv_notify);
        if (data.isDecryError()) {
            tv_notify.setVisibility(View.VISIBLE);
        } else {
            tv_notify.setVisibility(View.GONE);
        }
        ChatTextBean textBean = (ChatTextBean) data;
        int status = data.getStatus();
        int call_state = data.getCall_state();
        boolean isReadBurn = data.isReadBurn();
        int chat_type = data.getChat_type();
        String call_time = data.getCall_time();

        LogUtil.d(TAG, "HandlerAcceptText::call_time is: " + call_time + " and call_state is: " + call_state);
        setBroadCastFlag(holder, chat_type, false);
        // 91: 视频通话, 92: 语音通话
        if (status == 91 && !isReadBurn) {
            rl_burn.setVisibility(View.GONE);
            textLL.setVisibility(View.VISIBLE);
            chat_item_content_text.setTextIsSelectable(false);
            chat_item_content_text.setOnClickListener(v -> showCallDialog(false));
            textLL.setOnClickListener(v -> showCallDialog(false));
            if (call_state == 1) {
                TextVUtils.setDrawable(context, chat_item_content_text, CALL_IMGS[3], TextVUtils.Direction.LEFT_TYPE, -8, 20);
                chat_item_content_text.setTextColor(ContextCompat.getColor(context, chat_item_content_text_color));
                chat_item_content_text.setText(context.getResources().getString(R.string.cancel_call));
            } else if (call_state == 3 || call_state == 2) {
                TextVUtils.setDrawable(context, chat_item_content_text, CALL_IMGS[5], TextVUtils.Direction.LEFT_TYPE, -8, 20);
                chat_item_content_text.setTextColor(ContextCompat.getColor(context, R.color.color_f74c31));
                chat_item_content_text.setText(context.getResources().getString(R.string.miss_video));
            } else if (call_state == 4) {
                TextVUtils.setDrawable(context, chat_item_content_text, CALL_IMGS[3], TextVUtils.Direction.LEFT_TYPE, -8, 20);
                chat_item_content_text.setTextColor(ContextCompat.getColor(context, chat_item_content_text_color));
                if (call_time.equalsIgnoreCase("0s")) {
                    chat_item_content_text.setText(context.getResources().getString(R.string.in_call));
                } else {
                    chat_item_content_text.setText(String.format(context.getResources().getString(R.string.duration), data.getCall_time()));
                }
            }
        } else if (status == 92 && !isReadBurn) {
            rl_burn.setVisibility(View.GONE);
            textLL.setVisibility(View.VISIBLE);
            chat_item_content_text.setTextIsSelectable(false);
            chat_item_content_text.setOnClickListener(v -> showCallDialog(true));
            textLL.setOnClickListener(v -> showCallDialog(true));
            if (call_state == 1) {
                TextVUtils.setDrawable(context, chat_item_content_text, CALL_IMGS[2], TextVUtils.Direction.LEFT_TYPE, -10, 20);
                chat_item_content_text.setTextColor(ContextCompat.getColor(context, chat_item_content_text_color));
                chat_item_content_text.setText(context.getResources().getString(R.string.cancel_call));
            } else if (call_state == 3) {
                TextVUtils.setDrawable(context, chat_item_content_text, CALL_IMGS[4], TextVUtils.Direction.LEFT_TYPE, -10, 20);
                chat_item_content_text.setTextColor(ContextCompat.getColor(context, R.color.color_f74c31));
                chat_item_content_text.setText(context.getResources().getString(R.string.miss_voice));
            } else if (call_state == 2) {
                TextVUtils.setDrawable(context, chat_item_content_text, CALL_IMGS[2], TextVUtils.Direction.LEFT_TYPE, -10, 20);
                chat_item_content_text.setTextColor(ContextCompat.getColor(context, chat_item_content_text_color));
                chat_item_content_text.setText(context.getResources().getString(R.string.cancel_call));
            } else if (call_state == 4) {
                TextVUtils.setDrawable(context, chat_item_content_text, CALL_IMGS[2], TextVUtils.Direction.LEFT_TYPE, -10, 20);
                chat_item_content_text.setTextColor(ContextCompat.getColor(context, chat_item_content_text_color));
                if (call_time.equalsIgnoreCase("0s")) {
                    chat_item_content_text.setText(context.getResources().getString(R.string.in_call));
                } else {
                    chat_item_content_text.setText(String.format(context.getResources().getString(R.string.duration), data.getCall_time()));
                }
            }
        } else {
            // Plain text resets the click listeners first, so a recycled call-record row cannot
            // keep opening a call dialog.
            chat_item_content_text.setTextIsSelectable(true);
            chat_item_content_text.setTextColor(ContextCompat.getColor(context, chat_item_content_text_color));
            chat_item_content_text.setOnClickListener(null);
            textLL.setOnClickListener(null);
            // A burn text hides the bubble and shows the rl_burn placeholder; the content is
            // reached only by tapping that placeholder, which calls onTextClick.
            if (isReadBurn) {
                if (rl_burn != null) {
                    LogUtil.d(TAG, "HandlerAcceptText::show burn view");
                    rl_burn.setVisibility(View.VISIBLE);
                }
                textLL.setVisibility(View.GONE);
                long time = data.getTime();
            } else {
                if (rl_burn != null) {
                    rl_burn.setVisibility(View.GONE);
                }
                textLL.setVisibility(View.VISIBLE);
                // A decryption failure disables selection and puts the error icon to the right of
                // the text; otherwise the drawable is cleared with -1.
                if (data.isDecryError()) {
                    chat_item_content_text.setTextIsSelectable(false);
                    TextVUtils.setDrawable(context, chat_item_content_text, R.mipmap.decry_error, TextVUtils.Direction.RIGHT_TYPE, 0, 10);

                } else {
                    chat_item_content_text.setTextIsSelectable(true);
                    TextVUtils.setDrawable(context, chat_item_content_text, -1, null, 0, 0);
                }
                if (textBean.getUid() == 1) {

                    LogUtil.d(TAG, "before recive html content is: " + textBean.getContent());
                    String html = textBean.getContent();
                    LogUtil.d(TAG, "after recive html content is: " + html + " getLanguageForServer(context) is: " + getLanguage(context).toLowerCase().trim());

                    chat_item_content_text.setText(Html.fromHtml(html, new URLImageParser(chat_item_content_text), new MTagHandler(context, chat_item_content_text.getTextColors())));
                } else {
                    LogUtil.d(TAG, "before recive content is: " + textBean.getContent());
                    String content = ((ChatTextBean) data).getContent().replaceAll("\\\\n", "\n");
                    LogUtil.d(TAG, "after recive content is: " + content);
                    chat_item_content_text.setSpanText(Iapplication.getInstance().getDelyHander(), content, true);
                }
            }
        }

        setMessageTime(holder, data);
        setHead(holder, data);
        showName(holder);

        textLL.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {

                onItemClickListener.onLongPressMessageClick(textLL, holder.getAdapterPosition(), data, chat_item_content_text);
            }
            return true;
        });

        // Call records keep their dialog tap; every other row reports taps to the host with the fp
        // and the burn and decryption flags.
        if ((status != 91 && status != 92) || isReadBurn) {
            chat_item_content_text.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onTextClick(data.getFp(), data.isReadBurn(), data.isDecryError());
                }
            });
        }
        // Not every layout using this handler has rl_burn, so its listener is set only when the
        // view exists.
        if (rl_burn != null) {
            rl_burn.setOnClickListener(v -> {
                if (onItemClickListener != null) {

                    onItemClickListener.onTextClick(data.getFp(), data.isReadBurn(), data.isDecryError());
                }
            });
        }

        chat_item_content_text.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {

                onItemClickListener.onLongPressMessageClick(textLL, holder.getAdapterPosition(), data, chat_item_content_text);
            }
            return true;
        });
        // Reply rows show the quoted message above the text; the expand icon appears only when the
        // quote's one-line width is larger than its view.
        ChatReplyBean leftReplyBean = textBean.getReplyBean();
        if (leftReplyBean != null) {
            RelativeLayout view_reply = holder.getView(R.id.left_view_reply);
            TextView reply_name = holder.getView(R.id.left_reply_name);
            TextView reply_time = holder.getView(R.id.left_reply_time);
            TextView reply_content = holder.getView(R.id.left_reply_content);
            ImageView expand_iv = holder.getView(R.id.expand_iv);
            // Widths are known only after layout, so measuring waits for the first global layout
            // and unregisters the listener first so it runs once. A quote measuring 300 px in a
            // 200 px view shows the expand icon.
            reply_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    reply_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    TextPaint textPaint = reply_content.getPaint();
                    textPaint.setTextSize(reply_content.getTextSize());
                    int width = (int) textPaint.measureText(String.valueOf(reply_content.getText()));
                    if (width > reply_content.getWidth()) {
                        expand_iv.setVisibility(View.VISIBLE);
                    } else {
                        expand_iv.setVisibility(View.GONE);
                    }
                }
            });

            // getMaxLines() == 1 means the quote is collapsed; each tap switches between one line
            // and unlimited lines and swaps the icon to match.
            expand_iv.setOnClickListener(v -> {
                if (reply_content.getMaxLines() == 1) {
                    reply_content.setSingleLine(false);
                    expand_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.collapse));
                } else {
                    reply_content.setSingleLine(true);
                    expand_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.expand));
                }
            });
            view_reply.setVisibility(View.VISIBLE);
            reply_name.setText(leftReplyBean.getName());
            // The quote's time is formatted as hours and minutes by TimeUtils.getHHmm.
            reply_time.setText(TimeUtils.getHHmm(leftReplyBean.getTime(),context));
            reply_content.setText(leftReplyBean.getContent());
        } else {
            LogUtil.d(TAG, "left reply bean is null!!!");
        }
    }

    /**
     * Every handler that calls this hides the member-name label.
     */
    private void showName(BaseViewHolder holder) {
        TextView group_menber_name = holder.getView(R.id.group_menber_name);
        group_menber_name.setVisibility(View.GONE);
    }

    /**
     * Language code of the configuration's locale; used only in log output.
     */
    private String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    private void HandlerUnreadHint(BaseViewHolder helper, ChatBaseBean data) {
        TextView tv_unread = helper.getView(R.id.tv_unread);


    }

    /**
     * Verification notice, type 32: a fixed prompt plus an underlined link that calls
     * revalidationClick.
     */
    private void HandlerSendVerification(BaseViewHolder helper, ChatBaseBean data) {
        ChatTextBean textBean = (ChatTextBean) data;
        TextView verification = helper.getView(R.id.verification);
        TextView read_chick = helper.getView(R.id.cerification_chick);
        setMessageTime(helper, data);
        String revalidation = context.getResources().getString(R.string.revalidation);
        String revalidation_click = context.getResources().getString(R.string.revalidation_click);
        verification.setText(revalidation);
        // setFlags replaces the whole flag set, which is why anti-aliasing is switched back on
        // right after the underline is applied.
        read_chick.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        read_chick.getPaint().setAntiAlias(true);//抗锯齿

        read_chick.setText(revalidation_click);

        read_chick.setOnClickListener(view -> {
            if (onItemClickListener != null) {

                onItemClickListener.revalidationClick();
            }
        });

    }


    /**
     * The revoke notice text is built by Utils.getNotifyMsg from the bean's message.
     */
    private void HandlerSendRevoke(BaseViewHolder holder, ChatBaseBean data) {
        ChatRevokeBean chatRevokeBean = (ChatRevokeBean) data;
        setMessageTime(holder, data);
        holder.setText(R.id.revokeTv, Utils.getInstance().getNotifyMsg(context, chatRevokeBean.getMsg()));
    }


    /**
     * Sent location bubble: always the white bubble with title and subtitle, the forward banner,
     * and send-state icons from senderState; taps report 1 as the direction.
     */
    private void HandlerSendAddrss(BaseViewHolder holder, ChatBaseBean data) {
        ChatAddrssBean addrssBean = (ChatAddrssBean) data;

        setSendBurn(holder, data);
        setMessageTime(holder, data);
        setHead(holder, data);
        setBroadCastFlag(holder, data.getChat_type(), true);
        boolean is_forward = data.isIs_forward();
        LogUtil.d(TAG, "HandlerSendAddrss::forward is: " + is_forward);
        LinearLayout addr_forward_send = holder.getView(R.id.addr_forward_send);

        if (is_forward) {
            addr_forward_send.setVisibility(View.VISIBLE);
        } else {
            addr_forward_send.setVisibility(View.GONE);
        }


        LinearLayout addrLL = holder.getView(R.id.addrLL);

        TextView titleTv = holder.getView(R.id.title_address);
        TextView addrssTv = holder.getView(R.id.addrssTv);
        addrLL.setBackgroundResource(R.mipmap.bubble_white);
        // Same coordinate check as the received side: the tap does nothing unless both latitude
        // and longitude are non-empty.
        addrLL.setOnClickListener(v -> {
            String latitude = addrssBean.getLatitude();
            String longitude = addrssBean.getLongitude();
            if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {

            } else {
                if (onItemClickListener != null) {
                    onItemClickListener.addressClick(latitude, longitude, addrssBean.getFp(), addrssBean.isReadBurn(), 1);
                }
            }

        });
        addrLL.setOnLongClickListener(v -> {

            if (onItemClickListener != null) {

                onItemClickListener.onLongPressMessageClick(addrLL, holder.getAdapterPosition(), addrssBean, null);
            }
            return true;
        });


        titleTv.setText(addrssBean.getAddr());
        addrssTv.setText(addrssBean.getSubtitle());
        senderState(holder, data);
    }

    /**
     * Sent video: an upload overlay driven by sendState, the duration once sent, a retry icon on
     * failure, a box sized like the received side, and a local or rebuilt thumbnail.
     */
    private void HandlerSendVideo(BaseViewHolder holder, ChatBaseBean data) {

        setSendBurn(holder, data);
        ChatVideoBean chatVideoBean = (ChatVideoBean) data;
        boolean encry = chatVideoBean.isEncry();
        String fp = chatVideoBean.getFp();
        ImageView lock_icon = holder.getView(R.id.lock_icon);
        if (encry) {
            lock_icon.setVisibility(View.VISIBLE);
        } else {
            lock_icon.setVisibility(View.GONE);
        }
        setMessageTime(holder, data);
        setHead(holder, data);
        setBroadCastFlag(holder, data.getChat_type(), true);
        boolean is_forward = data.isIs_forward();
        LogUtil.d(TAG, "HandlerSendVideo::forward is: " + is_forward);
        TextView right_top_notify = holder.getView(R.id.right_top_notify);
        if (is_forward) {
            right_top_notify.setVisibility(View.VISIBLE);
        } else {
            right_top_notify.setVisibility(View.GONE);
        }
        uploadImageChatLodingView uploadImage = holder.getView(R.id.uploadImage);
        // Reset first so a recycled overlay does not show another message's progress before this
        // bean's state is applied.
        uploadImage.setTemporaryProgress(0);
        uploadImage.setCurrentProgress(0);
        ImageView chat_item_fail = holder.getView(R.id.chat_item_fail);
        ImageView ImgView = holder.getView(R.id.ImgView);
        TextView video_time = holder.getView(R.id.video_time);

        int sendState = chatVideoBean.getSendState();
        LogUtil.d(TAG, "HandlerSendVideo::sendState is: " + sendState);
        // sendState 3 is uploading (overlay state 1 with the bean's progress), 1 or 5 is sent
        // (overlay state 3 with the duration), 2 is failed (overlay state 4 plus the retry icon),
        // and 4 maps to overlay state 2. Any other value leaves the overlay as just reset.
        switch (sendState) {
            case 3: {
                chat_item_fail.setVisibility(View.GONE);
                video_time.setVisibility(View.GONE);
                uploadImage.setState(1);
                int currentProgress = chatVideoBean.getCurrentProgress();
                LogUtil.d(TAG, "HandlerSendVideo::currentProgress is: " + currentProgress);
                uploadImage.setCurrentProgress(currentProgress);
            }
            break;
            case 1:
            case 5: {
                chat_item_fail.setVisibility(View.GONE);
                video_time.setVisibility(View.VISIBLE);
                int videotime = chatVideoBean.getVideotime();
                // Minutes and seconds from whole seconds: 125 gives "2:5", since the seconds are
                // not zero-padded.
                video_time.setText(videotime / 60 + ":" + videotime % 60);
                uploadImage.setState(3);
            }
            break;
            case 2: {
                chat_item_fail.setVisibility(View.VISIBLE);
                video_time.setVisibility(View.GONE);
                uploadImage.setState(4);
                chat_item_fail.setOnClickListener(v -> {
                    if (onItemClickListener != null) {

                        onItemClickListener.onFailClick(holder.getAdapterPosition(), data);
                    }
                });
            }
            break;
            case 4: {
                chat_item_fail.setVisibility(View.GONE);
                video_time.setVisibility(View.GONE);
                uploadImage.setState(2);
            }
            break;
        }
        uploadImageChatLodingView finalUploadImage = uploadImage;

        // Overlay callbacks: suspend shows the failure icon and stores state 2 for the fp,
        // viewclick opens the viewer, and Complete marks the bean sent (1) and moves the overlay
        // to state 3, matching the 1/5 case above.
        uploadImage.setOnStateClickListener(new uploadImageChatLodingView.OnStateClickListener() {
            @Override
            public void suspend() {
                chat_item_fail.setVisibility(View.VISIBLE);
                // 挂起
                TempChatMessageHelper.getSingleton().
                        modifyMessageState(fp, 2);
            }

            @Override
            public void viewclick() {
                if (onItemClickListener != null) {

                    onItemClickListener.onImageClick(ImgView, fp, chatVideoBean.isReadBurn(), chatVideoBean.getUid());
                }
            }

            @Override
            public void Complete() {
                // 标识上传成功
                chatVideoBean.setSendState(1);
                finalUploadImage.setState(3);

            }
        });
        uploadImage.setOnLongClickListener(v -> {

            if (onItemClickListener != null) {

                onItemClickListener.onLongPressMessageClick(ImgView, holder.getAdapterPosition(), data, null);
            }
            return true;
        });
        RelativeLayout vLL = holder.getView(R.id.vLL);
        float height = chatVideoBean.getHeight();
        float width = chatVideoBean.getWidth();
        int cw = 100;
        int ch = 200;
        if (height > 0 && width > 0) {
            // Sent layouts put the box inside a LinearLayout, hence the different params cast; the
            // sizing rule is the same as on the received side.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vLL.getLayoutParams();
            float val = width / height;
            if (val > 1) {
                if (width > Utils.Maxwidth) {
                    layoutParams.width = Utils.Maxwidth;
                    cw = Utils.Maxwidth;
                    layoutParams.height = (int) (Utils.Maxwidth / val);
                    ch = layoutParams.height;
                } else {
                    if ((int) width > Utils.minwidth) {
                        layoutParams.width = (int) width;
                        cw = (int) width;
                    } else {
                        layoutParams.width = Utils.minwidth;
                        cw = Utils.minwidth;
                    }
                    layoutParams.height = (int) (layoutParams.width / val);
                    ch = layoutParams.height;
                }
            } else {
                if (width > Utils.Max2width) {
                    layoutParams.width = Utils.Max2width;
                    cw = Utils.Max2width;
                    layoutParams.height = (int) (Utils.Max2width / val);
                    ch = layoutParams.height;
                } else {
                    if ((int) width > Utils.minwidth) {
                        layoutParams.width = (int) width;
                        cw = (int) width;
                    } else {
                        layoutParams.width = Utils.minwidth;
                        cw = Utils.minwidth;
                    }
                    layoutParams.height = (int) (layoutParams.width / val);
                    ch = layoutParams.height;
                }

            }
            vLL.setLayoutParams(layoutParams);
        }
        String localVideoThumbnail = chatVideoBean.getLocalVideoThumbnail();
        LogUtil.d(TAG, "HandlerSendVideo::localVideoThumbnail is: " + localVideoThumbnail);

        // Prefers the locally recorded thumbnail; an empty value becomes a unique path that does
        // not exist, so the fallback below runs.
        String url = TextUtils.isEmpty(localVideoThumbnail) ?
                Objects.requireNonNull(
                        Iapplication.getInstance()
                                .getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS))
                        .getPath() + "/" + TimeUtils.getCurrentTime() + "nullerror.b" :
                localVideoThumbnail;
        String videoUrlHash = chatVideoBean.getVideoUrlHash();
        String videoThumbnail = chatVideoBean.getVideoThumbnail();
        // The fallback is <external cache>/<hash>.png, written from base64 data under the same
        // inside-folder check as the received side.
        String path = Objects.requireNonNull(Iapplication.getInstance().getExternalCacheDir()).getPath() + "/" + videoUrlHash + ".png";
        File thumbnailFile = new File(url);
        if (!thumbnailFile.exists()) {
            thumbnailFile = new File(path);
            if (!thumbnailFile.exists()) {
                if (!TextUtils.isEmpty(videoThumbnail) && isInsideDir(Objects.requireNonNull(Iapplication.getInstance().
                        getExternalCacheDir()).getPath() + "/", videoUrlHash + ".png")) {
                    byte[] mBitmapByte = Base64.decode(videoThumbnail, Base64.DEFAULT);
                    NettyMsgUtils.getInstance(mGson).getFileByBytes(
                            mBitmapByte, Objects.requireNonNull(Iapplication.getInstance().
                                    getExternalCacheDir()).getPath() + "/", videoUrlHash + ".png");
                }
            }
        }
        // If neither file exists and nothing was written, Glide shows the loding_error drawable.
        Glide.with(context)
                .load(thumbnailFile)
                .error(R.drawable.loding_error)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .override(cw, ch)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ImgView);
    }

    /**
     * Sent file bubble: lock badge by category for encrypted files, forward banner, icon, name and
     * size, and send-state icons; taps report false as the receive flag.
     */
    private void HandlerSendFile(BaseViewHolder holder, ChatBaseBean data) {

        ChatFileBean fileBean = (ChatFileBean) data;
        boolean encry = fileBean.isEncry();
        ImageView lock_icon = holder.getView(R.id.lock_icon);
        if (encry) {
            lock_icon.setVisibility(View.VISIBLE);
            String fileNature = Utils.getInstance().getFileType(fileBean.getExtension());
            if (fileNature.equals("unknown")) {
                lock_icon.setImageResource(R.mipmap.suo_4txtother);
            } else {
                lock_icon.setImageResource(R.mipmap.suo_4media);
            }
        } else {
            lock_icon.setVisibility(View.GONE);
        }

        setSendBurn(holder, data);
        setMessageTime(holder, data);
        setHead(holder, data);
        setBroadCastFlag(holder, data.getChat_type(), true);

        LinearLayout fileLL = holder.getView(R.id.fileLL);
        TextView fileNameTv = holder.getView(R.id.fileNameTv);
        TextView fileSizeTv = holder.getView(R.id.fileSizeTv);
        LinearLayout file_forward_send = holder.getView(R.id.file_forward_send);
        ImageView IdImg = holder.getView(R.id.IdImg);

        if (data.isIs_forward()) {
            file_forward_send.setVisibility(View.VISIBLE);
        } else {
            file_forward_send.setVisibility(View.GONE);
        }


        fileLL.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {

                onItemClickListener.onLongPressMessageClick(fileLL, holder.getAdapterPosition(), data, null);
            }
            return true;
        });
        fileLL.setOnClickListener(v -> {
            if (onItemClickListener != null) {

                onItemClickListener.onFileClick(fileBean, false, fileBean.getFp(), fileBean.isReadBurn(), fileBean.getUid());
            }
        });
        String fileName = fileBean.getFileName();
        String extension = fileBean.getExtension();
        LogUtil.d(TAG, "HandlerSendFile::fileName is: " + fileName + " and extension is: " + extension);
        IdImg.setImageResource(Utils.getInstance().getFileIcon(extension));
        // Same name rule as the received file: the extension is appended after a dot only when
        // non-empty.
        fileName = !TextUtils.isEmpty(extension) ? fileName + "." + extension : fileName;
        fileNameTv.setText(fileName);
        String formetFileSize = Utils.getInstance().formetFileSize(fileBean.getFileSize());
        fileSizeTv.setText(formetFileSize);
        senderState(holder, data);
    }

    /**
     * Sent contact card: the same avatar logic as the received card, without the burn placeholder,
     * plus send-state icons.
     */
    private void HandlerSendBcard(BaseViewHolder holder, ChatBaseBean data) {
        setSendBurn(holder, data);
        ChatBcardBean bcardBean = (ChatBcardBean) data;
        setMessageTime(holder, data);
        setHead(holder, data);
        setBroadCastFlag(holder, data.getChat_type(), true);
        boolean is_forward = data.isIs_forward();
        LogUtil.d(TAG, "HandlerSendBcard::forward is: " + is_forward);
        LinearLayout contact_forward_send = holder.getView(R.id.contact_forward_send);
        if (is_forward) {
            contact_forward_send.setVisibility(View.VISIBLE);
        } else {
            contact_forward_send.setVisibility(View.GONE);
        }


        LinearLayout bcardLL = holder.getView(R.id.bcardLL);
        ImageView IdImg = holder.getView(R.id.IdImg);
        TextView nameTv = holder.getView(R.id.nameTv);
        TextView batmsgidTv = holder.getView(R.id.batmsgidTv);

        bcardLL.setOnClickListener(v -> {
            if (onItemClickListener != null) {

                onItemClickListener.BcardClick(bcardBean);
            }
        });
        bcardLL.setOnLongClickListener(v -> {

            if (onItemClickListener != null) {

                onItemClickListener.onLongPressMessageClick(bcardLL, holder.getAdapterPosition(), data, null);
            }
            return true;
        });

        String businessCardImgPath = bcardBean.getBusinessCardImgPath().replace("\"", "");
        String businessCardName = bcardBean.getBusinessCardName();
        if (Patterns.WEB_URL.matcher(businessCardImgPath).matches() || URLUtil.isValidUrl(businessCardImgPath)) {
            Glide.with(context).load(businessCardImgPath).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(IdImg);
        } else {
            RingBean ringBean = new RingBean();
            ringBean.setName(businessCardName);
            ringBean.setAvater(businessCardImgPath);
            ringBean.setType(1);
            // The tag guards recycled views exactly as on the received card: callbacks apply their
            // result only while the tag still matches.
            IdImg.setTag(businessCardImgPath + businessCardName);
            RingHeadNetWork.getInstence().getBitmap(ringBean, IdImg.getHeight(), new RingHeadNetWork.BitmapListener() {

                @Override
                public void onListenerOk(String tag, Bitmap bitmap) {
                    if (context != null) {
                        context.runOnUiThread(() -> {


                            if (tag.equalsIgnoreCase(String.valueOf(IdImg.getTag()))) {
                                if (bitmap != null) {
                                    IdImg.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(String tag) {
                    if (context != null) {
                        context.runOnUiThread(() -> {
                            if (tag.equalsIgnoreCase(String.valueOf(IdImg.getTag()))) {
                                IdImg.setImageResource(R.mipmap.logo1);
                            }
                        });
                    }
                }
            });
        }
        nameTv.setText(businessCardName);
        batmsgidTv.setText(String.format(context.getString(R.string.bat_id_format), bcardBean.getBatMsgId()));
        senderState(holder, data);
    }

    /**
     * Sent voice bubble: duration label, send-state icons, and a tap that passes null as the
     * download bar because the clip is local.
     */
    private void HandlerSendVoice(BaseViewHolder holder, ChatBaseBean data) {
        setSendBurn(holder, data);
        ChatVoiceBean voiceBean = (ChatVoiceBean) data;
        setMessageTime(holder, data);
        setHead(holder, data);
        setBroadCastFlag(holder, data.getChat_type(), true);
        LinearLayout voiceLL = holder.getView(R.id.voiceLL);
        TextView voicetime = holder.getView(R.id.voicetime);

        ImageView iv_voice = holder.getView(R.id.iv_voice);
        CustomProgressBarTwo progress = holder.getView(R.id.progress);
        voiceLL.setOnClickListener(v -> {
            if (onItemClickListener != null) {

                onItemClickListener.onVoiceClick(data, iv_voice, progress, null);
            }
        });
        voiceLL.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {

                onItemClickListener.onLongPressMessageClick(voiceLL, holder.getAdapterPosition(), data, null);
            }
            return true;
        });
        voicetime.setText(voiceBean.getVoicetime() + "\u301E");
        senderState(holder, data);

    }

    /**
     * Sent image: lock icon, forward banner and a box sized like the other media, then uploadState
     * binds the overlay and thumbnail at the computed size.
     */
    private void HandlerSendImage(BaseViewHolder holder, ChatBaseBean data) {
        setSendBurn(holder, data);
        ChatImageBean chatImageBean = (ChatImageBean) data;
        boolean encry = chatImageBean.isEncry();
        ImageView lock_icon = holder.getView(R.id.lock_icon);
        if (encry) {
            lock_icon.setVisibility(View.VISIBLE);
        } else {
            lock_icon.setVisibility(View.GONE);
        }
        setMessageTime(holder, data);
        setHead(holder, data);
        setBroadCastFlag(holder, data.getChat_type(), true);
        RelativeLayout imgContent = holder.getView(R.id.imgContent);
        boolean is_forward = data.isIs_forward();
        LogUtil.d(TAG, "HandlerSendImage::forward is: " + is_forward);
        TextView right_top_notify = holder.getView(R.id.right_top_notify);
        if (is_forward) {
            right_top_notify.setVisibility(View.VISIBLE);
        } else {
            right_top_notify.setVisibility(View.GONE);
        }

        float height = chatImageBean.getHeight();
        float width = chatImageBean.getWidth();

        int cw = 100;
        int ch = 200;
        if (height > 0 && width > 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgContent.getLayoutParams();
            float val = width / height;
            if (val > 1) {
                if (width > Utils.Maxwidth) {
                    layoutParams.width = Utils.Maxwidth;
                    cw = Utils.Maxwidth;
                    layoutParams.height = (int) (Utils.Maxwidth / val);
                    ch = layoutParams.height;
                } else {
                    if ((int) width > Utils.minwidth) {
                        layoutParams.width = (int) width;
                        cw = (int) width;
                    } else {
                        layoutParams.width = Utils.minwidth;
                        cw = Utils.minwidth;
                    }
                    layoutParams.height = (int) (layoutParams.width / val);
                    ch = layoutParams.height;
                }
            } else {
                if (width > Utils.Max2width) {
                    layoutParams.width = Utils.Max2width;
                    cw = Utils.Max2width;
                    layoutParams.height = (int) (Utils.Max2width / val);
                    ch = layoutParams.height;
                } else {
                    if ((int) width > Utils.minwidth) {
                        layoutParams.width = (int) width;
                        cw = (int) width;
                    } else {
                        layoutParams.width = Utils.minwidth;
                        cw = Utils.minwidth;
                    }
                    layoutParams.height = (int) (layoutParams.width / val);
                    ch = layoutParams.height;
                }

            }
            imgContent.setLayoutParams(layoutParams);
        }

        uploadState(holder, chatImageBean, cw, ch);

    }

    /**
     * Upload overlay for sent images: 1 or 5 map to overlay state 4, 3 to state 1, 4 to state 2,
     * and 2 to state 4 with the retry icon; Complete also ends in state 4. The thumbnail is the
     * local path if it exists, then BAT_CACHE_DIR/<hash>.png.
     */
    private void uploadState(BaseViewHolder holder, ChatImageBean chatImageBean, int cw, int ch) {
        LogUtil.d(TAG, "uploadState::index is " + holder.getLayoutPosition()
                + " and chatImageBean is :" + chatImageBean.toString());
        uploadImageChatLodingView uploadImage = holder.getView(R.id.uploadImage);
        // Progress is zeroed before the state is applied so a recycled overlay starts clean.
        uploadImage.setTemporaryProgress(0);
        uploadImage.setCurrentProgress(0);
        ImageView chat_item_fail = holder.getView(R.id.chat_item_fail);
        ImageView ImgView = holder.getView(R.id.ImgView);
        int sendState = chatImageBean.getSendState();
        String fp = chatImageBean.getFp();
        switch (sendState) {
            case 1:
            case 5: {
                chat_item_fail.setVisibility(View.GONE);
                uploadImage.setState(4);
            }
            break;
            case 3: {
                chat_item_fail.setVisibility(View.GONE);
                uploadImage.setState(1);
            }
            break;
            case 4: {
                chat_item_fail.setVisibility(View.GONE);
                uploadImage.setState(2);
            }
            break;
            case 2: {
                chat_item_fail.setVisibility(View.VISIBLE);
                uploadImage.setState(4);
                chat_item_fail.setOnClickListener(v -> {
                    if (onItemClickListener != null) {

                        onItemClickListener.onFailClick(holder.getAdapterPosition(), chatImageBean);
                    }
                });
            }
            break;
        }
        String localImagePath = chatImageBean.getLocalThumbnail();
        LogUtil.d(TAG, "uploadState::localImagePath is: " + localImagePath);

        String url = TextUtils.isEmpty(localImagePath) ?
                Objects.requireNonNull(Iapplication.getInstance()
                        .getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS))
                        .getPath() + "/" + TimeUtils.getCurrentTime() + "nullerror.a" :
                localImagePath;

        String thumbnail = chatImageBean.getThumbnail();
        String imageUrlHash = chatImageBean.getImageUrlHash();
        String path = MyConfig.BAT_CACHE_DIR + imageUrlHash + ".png";
        File thumbnailFile = new File(url);
        if (!thumbnailFile.exists()) {
            thumbnailFile = new File(path);
            if (!thumbnailFile.exists()) {
                // A rebuilt thumbnail is written to the external cache dir under <hash>.png, and
                // only when the base64 data is present and the name stays inside that folder.
                if (!TextUtils.isEmpty(thumbnail) && isInsideDir(Objects.requireNonNull(Iapplication.getInstance()
                        .getExternalCacheDir()).getPath() + "/", imageUrlHash + ".png")) {
                    byte[] mBitmapByte = Base64.decode(thumbnail, Base64.DEFAULT);
                    NettyMsgUtils.getInstance(mGson).getFileByBytes(
                            mBitmapByte, Objects.requireNonNull(Iapplication.getInstance()
                                    .getExternalCacheDir()).getPath() + "/", imageUrlHash + ".png");
                }
            }
        }

        Glide.with(context)
                .load(thumbnailFile)
                .error(R.drawable.loding_error)
                .transition(DrawableTransitionOptions.withCrossFade())
                .centerCrop()
                .override(cw, ch)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ImgView);
        uploadImageChatLodingView finalUploadImage = uploadImage;
        // suspend stores state 2 for the fp and shows the failure icon; Complete marks the bean
        // sent so later binds take the 1/5 case.
        uploadImage.setOnStateClickListener(new uploadImageChatLodingView.OnStateClickListener() {
            @Override
            public void suspend() {
                chat_item_fail.setVisibility(View.VISIBLE);
                // 挂起
                TempChatMessageHelper.getSingleton().
                        modifyMessageState(fp, 2);
            }

            @Override
            public void viewclick() {
                if (onItemClickListener != null) {

                    onItemClickListener.onImageClick(ImgView, fp, chatImageBean.isReadBurn(), chatImageBean.getUid());
                }
            }

            @Override
            public void Complete() {
                // 标识上传成功
                chatImageBean.setSendState(1);
                finalUploadImage.setState(4);

            }
        });
        uploadImage.setOnLongClickListener(v -> {

            if (onItemClickListener != null) {

                onItemClickListener.onLongPressMessageClick(ImgView, holder.getAdapterPosition(), chatImageBean, null);
            }
            return true;
        });


    }

    /**
     * Sent timed message: the content area shows a fixed label and the delete time in seconds;
     * status 1 and other statuses differ only in clearing the text drawable. Long presses are
     * removed, so these rows get no context menu.
     */
    private void HanderSendTimeMsg(BaseViewHolder holder, ChatBaseBean data) {
        int status = data.getStatus();
        TextView timed_tv = holder.getView(R.id.timed_tv);
        GifTextView chat_item_content_text = holder.getView(R.id.chat_item_content_text);
        LinearLayout textLL = holder.getView(R.id.textLL);
        int deleteTime = data.getDeleteTime();
        if (status == 1) {
            // time_show is filled with deleteTime as a string, e.g. 10 gives the label for ten
            // seconds.
            timed_tv.setText(String.format(context.getString(R.string.time_show), String.valueOf(deleteTime)));
            chat_item_content_text.setText(context.getString(R.string.time_msg));


        } else {
            timed_tv.setText(String.format(context.getString(R.string.time_show), String.valueOf(deleteTime)));
            chat_item_content_text.setText(context.getString(R.string.time_msg));
            TextVUtils.setDrawable(context, chat_item_content_text, -1, null, 0, 0);

        }
        setSendBurn(holder, data);
        setMessageTime(holder, data);
        setHead(holder, data);
        setBroadCastFlag(holder, data.getChat_type(), true);
        senderState(holder, data);
        textLL.setOnLongClickListener(null);
        chat_item_content_text.setOnLongClickListener(null);
    }


    /**
     * Sent text row, also used for reply rows (34) and forward rows (36): call records for
     * statuses 91 and 92, otherwise the message text; both paths add send-state icons.
     */
    private void HandlerSendText(BaseViewHolder holder, ChatBaseBean data) {

        ChatTextBean textBean = (ChatTextBean) data;
        GifTextView chat_item_content_text = holder.getView(R.id.chat_item_content_text);
        LinearLayout textLL = holder.getView(R.id.textLL);

        int status = data.getStatus();
        int call_state = data.getCall_state();
        boolean isReadBurn = data.isReadBurn();
        String call_time = data.getCall_time();
        LogUtil.d(TAG, "HandlerSendText::status is: " + status + " and call state is: " + call_state +
                " and call_time is: " + call_time + " and readBurn is: " + isReadBurn);
        // 91: 视频通话, 92: 语音通话
        if (status == 91) {
            chat_item_content_text.setTextIsSelectable(false);
            chat_item_content_text.setOnClickListener(v -> showCallDialog(false));
            textLL.setOnClickListener(v -> showCallDialog(false));
            TextVUtils.setDrawable(context, chat_item_content_text, CALL_IMGS[3], TextVUtils.Direction.LEFT_TYPE, -8, 20);
            if (call_state == 1) {
                chat_item_content_text.setText(context.getResources().getString(R.string.cancel_call));
            } else if (call_state == 2) {
                chat_item_content_text.setText(context.getResources().getString(R.string.call_reject));
            } else if (call_state == 3) {
                chat_item_content_text.setText(context.getResources().getString(R.string.miss_video));
            } else if (call_state == 4) {
                if (call_time.equalsIgnoreCase("0s")) {
                    chat_item_content_text.setText(context.getResources().getString(R.string.in_call));
                } else {
                    chat_item_content_text.setText(String.format(context.getResources().getString(R.string.duration), data.getCall_time()));
                }
            }
            senderState(holder, data);
        } else if (status == 92) {
            chat_item_content_text.setTextIsSelectable(false);
            chat_item_content_text.setOnClickListener(v -> showCallDialog(true));
            textLL.setOnClickListener(v -> showCallDialog(true));
            TextVUtils.setDrawable(context, chat_item_content_text, CALL_IMGS[2], TextVUtils.Direction.LEFT_TYPE, -10, 20);
            if (call_state == 1) {
                chat_item_content_text.setText(context.getResources().getString(R.string.cancel_call));
            } else if (call_state == 2) {
                chat_item_content_text.setText(context.getResources().getString(R.string.call_reject));
            } else if (call_state == 3) {
                chat_item_content_text.setText(context.getResources().getString(R.string.miss_voice));
            } else if (call_state == 4) {
                if (call_time.equalsIgnoreCase("0s")) {
                    chat_item_content_text.setText(context.getResources().getString(R.string.in_call));
                } else {
                    chat_item_content_text.setText(String.format(context.getResources().getString(R.string.duration), data.getCall_time()));
                }
            }
            senderState(holder, data);

        } else {
            // Plain text clears the call-dialog taps a recycled call row may have left, and binds
            // the content only when it is non-empty.
            chat_item_content_text.setOnClickListener(null);
            textLL.setOnClickListener(null);
            String content = textBean.getContent();
            if (!TextUtils.isEmpty(content)) {
                chat_item_content_text.setSpanText(Iapplication.getInstance().getDelyHander(),
                        content, true);
            }
            TextVUtils.setDrawable(context, chat_item_content_text, -1, null, 0, 0);
            senderState(holder, data);
            chat_item_content_text.setTextIsSelectable(true);
        }
        setBroadCastFlag(holder, data.getChat_type(), true);
        setSendBurn(holder, data);
        setMessageTime(holder, data);
        setHead(holder, data);

        textLL.setOnLongClickListener(v -> {

            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(textLL, holder.getAdapterPosition(),
                        data, chat_item_content_text);
            }
            return true;
        });
        chat_item_content_text.setOnLongClickListener(v -> {

            if (onItemClickListener != null) {

                onItemClickListener.onLongPressMessageClick(textLL, holder.getAdapterPosition(),
                        data, chat_item_content_text);
            }
            return true;
        });
        // Same quote view as on the received side, using the right-hand view ids.
        ChatReplyBean rightReplyBean = textBean.getReplyBean();
        if (rightReplyBean != null) {
            RelativeLayout view_reply = holder.getView(R.id.right_view_reply);
            TextView reply_name = holder.getView(R.id.right_reply_name);
            TextView reply_time = holder.getView(R.id.right_reply_time);
            TextView reply_content = holder.getView(R.id.right_reply_content);
            ImageView expand_iv = holder.getView(R.id.expand_iv);
            reply_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    reply_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    TextPaint textPaint = reply_content.getPaint();
                    textPaint.setTextSize(reply_content.getTextSize());
                    int width = (int) textPaint.measureText(String.valueOf(reply_content.getText()));
                    if (width > reply_content.getWidth()) {
                        expand_iv.setVisibility(View.VISIBLE);
                    } else {
                        expand_iv.setVisibility(View.GONE);
                    }
                }
            });

            expand_iv.setOnClickListener(v -> {
                if (reply_content.getMaxLines() == 1) {
                    reply_content.setSingleLine(false);
                    expand_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.collapse));
                } else {
                    reply_content.setSingleLine(true);
                    expand_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.expand));
                }
            });
            view_reply.setVisibility(View.VISIBLE);
            reply_name.setText(rightReplyBean.getName());
            reply_time.setText(TimeUtils.getHHmm(rightReplyBean.getTime(),context));
            reply_content.setText(rightReplyBean.getContent());
        } else {
            LogUtil.d(TAG, "right reply bean is null!!!");
        }
    }

    private void setHead(BaseViewHolder holder, ChatBaseBean data) {
    }

    /**
     * Shows the header timestamp only when the bean is flagged showTime. The stored time is
     * shifted by the difference kept in SPUserKeyUtils, and a result of zero or less falls back to
     * now: time 5000 with a difference of 8000 gives -3000, so the current time is shown.
     */
    private void setMessageTime(BaseViewHolder holder, ChatBaseBean data) {
        long time = data.getTime();
        long diffTime = SPUserKeyUtils.getInstance().getDiffTime();
        LogUtil.d(TAG, "setMessageTime::time is: " + time + " and diffTime is: " + diffTime);
        time = time - diffTime;
        if (time <= 0) {
            time = System.currentTimeMillis();
        }
        if (holder != null) {
            boolean showTime = data.isShowTime();
            TextView ShowTimeTv = holder.getView(R.id.ShowTimeTv);
            if (showTime) {
                ShowTimeTv.setVisibility(View.VISIBLE);
                ShowTimeTv.setText(DateTime.getInstens().getTimePoint1(time));
            } else {
                ShowTimeTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据发送状态显示发送中进度或失败图标
     *
     * @param holder baseViewHolder
     * @param data   message
     */
    private void senderState(BaseViewHolder holder, ChatBaseBean data) {
        // Only beans with sendingMode 1 get indicators; the others keep the layout's default
        // visibility. Call records hide both icons. INVISIBLE rather than GONE keeps the failure
        // icon's space, so the bubble does not shift between states.
        int sendingMode = data.getSendingMode();
        if (sendingMode == 1) {
            ProgressBar bar = holder.getView(R.id.chat_item_progress);
            ImageView fail = holder.getView(R.id.chat_item_fail);
            int chatState = data.getStatus();
            if (chatState == 91 || chatState == 92) {
                bar.setVisibility(View.GONE);
                fail.setVisibility(View.INVISIBLE);
            } else {
                //发送和失败
                int sendState = data.getSendState();
                LogUtil.d(TAG, "senderState::sendState is: " + sendState+" chatState:"+chatState);
                // sendState 3 shows the spinner, 2 or 4 shows the retry icon wired to onFailClick,
                // and 1 or 5 hides both; any other value leaves the views unchanged.
                switch (sendState) {
                    case 3: {
                        bar.setVisibility(View.VISIBLE);
                        fail.setVisibility(View.INVISIBLE);
                    }
                    break;
                    case 2:
                    case 4: {
                        bar.setVisibility(View.GONE);
                        fail.setVisibility(View.VISIBLE);
                        fail.setOnClickListener(v -> {
                            if (onItemClickListener != null) {

                                onItemClickListener.onFailClick(holder.getAdapterPosition(), data);
                            }
                        });
                    }
                    break;
                    case 1:
                    case 5:
                    {
                        bar.setVisibility(View.GONE);
                        fail.setVisibility(View.INVISIBLE);
                        int status = data.getStatus();
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Logs the chat type and whether the row is sent.
     */
    private void setBroadCastFlag(BaseViewHolder holder, int chat_type, boolean send) {
        LogUtil.d(TAG, "setBroadCastFlag::chat type is: " + chat_type + " and sender is: " + send);
    }

    /**
     * The sent-row layouts carry no burn label, so only the burn state is logged.
     */
    private void setSendBurn(BaseViewHolder holder, ChatBaseBean data) {
        LogUtil.d(TAG, "setSendBurn::fp is: " + data.getFp() + " and burn is: " + data.isReadBurn());
    }

    /**
     * Replaces any previous listener; the adapter serves one receiver at a time.
     */
    public void addItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Shows a toast and returns while WebRtcManager.checkP2PState(callUid) is true. Otherwise it
     * shows a confirmation dialog, and on confirm requests a room with type 2 for voice or 3 for
     * video and stores that type and the peer id in SPCommonUtils.
     */
    private void showCallDialog(boolean audio) {
        if (this.context != null) {
            if (WebRtcManager.checkP2PState(callUid)) {
                if (context != null)
                    ToastUtil.showLong(context.getResources().getString(R.string.p2p_state_forbid));
                return;
            }
            CallDialog callDialog = new CallDialog(context, audio);
            callDialog.showDialog();
            callDialog.setOnDialogListener(() -> {
                // 2: 语音, 3: 视频
                if (audio) {
                    LogUtil.d(TAG, "showCallDialog::audio-->callUid:" + callUid);
                    TcpRequestHelper.getInstance().requestRoom(callUid, 2);
                    SPCommonUtils.getInstance().setP2PType(2);
                    SPCommonUtils.getInstance().setP2Pfid(callUid);
                } else {
                    LogUtil.d(TAG, "showCallDialog::video-->callUid:" + callUid);
                    TcpRequestHelper.getInstance().requestRoom(callUid, 3);
                    SPCommonUtils.getInstance().setP2PType(3);
                    SPCommonUtils.getInstance().setP2Pfid(callUid);
                }
            });
        } else {
            LogUtil.d(TAG, "showCallDialog::show call dialog error");
        }
    }


    /**
     * Called when the countdown completes without being cancelled.
     */
    private interface CustomCountListener {   //描述：自定义计时器的计时结束接口
        void Success();
    }

    /**
     * CountDownTimer that sets a ProgressBar to the whole seconds left on each tick and calls the
     * listener when time runs out; cancel stops it before onFinish.
     */
    private class CustomCountDownTimer extends CountDownTimer {  //描述：自定义计时器
        private ProgressBar progressBar;
        private CustomCountListener customCountListener;

        private CustomCountDownTimer(long mirollInFuture, long countDownInterval, ProgressBar progressBar, CustomCountListener customCountListener) {
            super(mirollInFuture, countDownInterval);
            this.progressBar = progressBar;
            this.customCountListener = customCountListener;

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors: 6999 ms left shows 6.
            progressBar.setProgress((int) (millisUntilFinished / 1000));//描述：按剩余秒数设置进度
        }

        @Override
        public void onFinish() {
            customCountListener.Success();
        }
    }

    /**
     * A String error is shown as it is, an Integer code is turned into text by
     * Utils.getFileErrorNotifyText, and null or any other type keeps the generic download-failure
     * string.
     */
    private String showErrorMsg(Object mErrorInfo) {
        String text = context.getResources().getString(R.string.media_download_fail);
        if (mErrorInfo instanceof String) {
            text = String.valueOf(mErrorInfo);
        } else if (mErrorInfo instanceof Integer) {
            int codeError = (int) mErrorInfo;
            text = Utils.getInstance().getFileErrorNotifyText(context, codeError);
        }
        return text;
    }

    /**
     * Notify rows (type 25) are left as inflated.
     */
    private void HandlerSendNotify(BaseViewHolder helper, ChatBaseBean data) {
    }

    /**
     * True only when name, resolved against dir with both paths made canonical, lands strictly
     * below dir. With dir "/cache/", "a.png" passes, "../a.png" resolves to "/a.png" and fails,
     * and an empty name resolves to dir itself and fails the separator prefix test. An IOException
     * during resolution also returns false, so no thumbnail is written.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
