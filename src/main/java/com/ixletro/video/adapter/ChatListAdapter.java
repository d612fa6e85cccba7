package com.ixletro.video.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixletro.data.sql.sqlbean.MChatListBean;
import com.ixletro.data.sql.sqlbean.TempChatListBean;
import com.ixletro.data.sql.sqlhelper.TempChatListHelper;
import com.ixletro.joylibrary.html.MTagHandler;
import com.ixletro.joylibrary.html.URLImageParser;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPUserKeyUtils;
import com.ixletro.picturevideoviewer.show.view.RingBean;
import com.ixletro.picturevideoviewer.show.view.RingHeadNetWork;
import com.ixletro.video.R;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.utils.CaluTextViewSize;
import com.ixletro.video.utils.DateTime;
import com.ixletro.video.utils.Utils;
import com.ixletro.video.widget.GifTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one chat-list row. Each bind resets the state that the row sets, because views are
 * recycled.
 */
public class ChatListAdapter extends BaseQuickAdapter<TempChatListBean, BaseViewHolder> {

    private Activity context;
    public OnExpandClickListener onExpandClickListener;
    private List<MChatListBean> checkedList;
    private OnChatCheckedListener onChatCheckedListener;
    private static final String TAG = "ChatListAdapter";

    public ChatListAdapter(Activity context) {
        super(R.layout.item_chat_list);
        this.context = context;
        checkedList = new ArrayList<>();
    }

    @Override
    protected void convert(BaseViewHolder helper, TempChatListBean item) {
        LogUtil.d(TAG,"convert adv:"+item.isAdv());

        RelativeLayout nomal_rl = helper.getView(R.id.nomal_rl);
        RelativeLayout temp_rl = helper.getView(R.id.temp_rl);
        // Only the normal layout is used; the temp layout is always hidden.
        temp_rl.setVisibility(View.GONE);
        nomal_rl.setVisibility(View.VISIBLE);
        helper.addOnClickListener(R.id.main);
        helper.addOnLongClickListener(R.id.main);

        ImageView plusIv = helper.getView(R.id.plus_iv);
        TextView timetv = helper.getView(R.id.timeTv);
        ImageView typeView = helper.getView(R.id.chat_type);
        TextView namebtview = helper.getView(R.id.userNikeName);
        ImageView sendFailTv = helper.getView(R.id.send_fail);
        GifTextView messageTv = helper.getView(R.id.msg_textView);
        ImageView userAvater = helper.getView(R.id.headImage);
        TextView draft_id = helper.getView(R.id.draft_id);
        ImageView iv_check = helper.getView(R.id.iv_check);  //选择框
        int pos = helper.getAdapterPosition();
        RelativeLayout nomal_bg = helper.getView(R.id.main);

        TypedValue tempchat_bg = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.ChatItemBg, tempchat_bg, true);

        String userName = item.getNickName();

        typeView.setVisibility(View.GONE);
        TextView delete = helper.getView(R.id.delete);
        TextView inTop = helper.getView(R.id.inTop);
        delete.setOnClickListener(v -> {
            if (null != onExpandClickListener) {
                onExpandClickListener.deleteChat(item);
            }
        });
        inTop.setOnClickListener(v -> {
            if (null != onExpandClickListener) {
                // This passes whether the row is pinned now (upTime > 0), so the listener can
                // toggle pinning.
                onExpandClickListener.inTopChat( item.getUpTime()>0?true:false, item);
            }
        });
        // Pinned rows get the tinted background and the "cancel top" label.
        if (item.getUpTime()>0){
            nomal_bg.setBackgroundColor(context.getResources().getColor(R.color.joy_color_05000000)); //05000000
            inTop.setText(context.getResources().getString(R.string.cnacel_top));
        } else {
            nomal_bg.setBackgroundColor(context.getResources().getColor(R.color.joy_color_00000000));
            inTop.setText(context.getResources().getString(R.string.in_top));
        }

        // getPlusStep() is unboxed here, so it must not be null.
        if (item.getPlusStep().intValue() == 0) {
            plusIv.setVisibility(View.GONE);
        } else {
            plusIv.setVisibility(View.VISIBLE);
        }

        showReadState(sendFailTv, item.getSourceType(), item.getSendState(),item.getIs_call());
        LogUtil.d(TAG, "chat list get nickname is: " + userName);
        // Nicknames longer than 20 characters are cut to 20 plus "...", e.g. 25 characters become
        // 23. The nickname must not be null.
        if(userName.length()>20) {
            userName = userName.substring(0,20)+"...";
        }
        namebtview.setText(userName);
        ImageView upImg = helper.getView(R.id.upImg);
        long oldMessageTime = item.getOldMessageTime();
        long diffTime = SPUserKeyUtils.getInstance().getDiffTime();
        LogUtil.d(TAG, "oldMessageTime is: " + oldMessageTime + " and diffTime is: " + diffTime);
        //可能出现time的时间为负值，则以当前时间为基准进行显示
        oldMessageTime = oldMessageTime - diffTime;
        if (oldMessageTime <= 0) {
            oldMessageTime = System.currentTimeMillis();
        }
        timetv.setText(DateTime.getInstens().getTimePoint(oldMessageTime));
        messageTv.setBitMapSize(15);
        String oldMessage = item.getOldMessage();
        int msgType = item.getStatus();
        String chatStr = Utils.getInstance().getShowOldMessage(context, msgType, oldMessage, "");
        // Rows with queryId 1 are rendered as HTML with image and tag handling. All others use
        // span text.
        if (item.getQueryId() == 1) {
            LogUtil.d(TAG, "use html show content");
            messageTv.setText(Html.fromHtml(chatStr, new URLImageParser(messageTv), new MTagHandler(context, messageTv.getTextColors())));
        } else {
            LogUtil.d(TAG, "use normal text show content");
            messageTv.setSpanText(Iapplication.getInstance().getDelyHander(), chatStr, true);
        }
        TextView tvNewMsgCount = helper.getView(R.id.tv_new_msg);  //未读消息数量的红点
        int unReadNum = item.getUnreadMsgCount();

        // Counts 1–99 show the exact number with a width sized to it. 100 and above show "99+"
        // with 10 extra width. 0 or less hides the badge.
        if ((unReadNum > 0) && (unReadNum < 100)) {
            //数字小于100的时候
            tvNewMsgCount.setVisibility(View.VISIBLE);
            tvNewMsgCount.setWidth(CaluTextViewSize.getInstance().caluSize(tvNewMsgCount.getTextSize(), String.valueOf(unReadNum)));
            tvNewMsgCount.setText(unReadNum + "");
        } else if (unReadNum > 99) {
            //数字大于99的时候
            tvNewMsgCount.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvNewMsgCount.getLayoutParams();
            layoutParams.width = CaluTextViewSize.getInstance().caluSize(tvNewMsgCount.getTextSize(), "99+") + 10;
            tvNewMsgCount.setLayoutParams(layoutParams);
            tvNewMsgCount.getLayoutParams().width = CaluTextViewSize.getInstance().caluSize(tvNewMsgCount.getTextSize(), "99+") + 10;
            tvNewMsgCount.setText("99+");
        } else {
            tvNewMsgCount.setVisibility(View.GONE);
        }

        setAvatar(context, item, userAvater);
        // A non-empty draft replaces the last-message preview and shows the draft label.
        TempChatListBean draftBean = TempChatListHelper.getSingleton().getTempChatListBean(item.getQueryId());
        if (draftBean != null) {
            String draft = draftBean.getDraftStr();
            if (!TextUtils.isEmpty(draft)) {
                draft_id.setVisibility(View.VISIBLE);
                draft_id.setText(context.getResources().getString(R.string.draft));
                // Only drafts that contain a full-width ＠, a space and an underscore go this way.
                // The first character is dropped, and the indices are taken from the shortened
                // string.
                if (draft.contains("＠") && draft.contains(" ") && draft.contains("_")) {
                    draft = draft.substring(1);
                    String numid;
                    String bogid;
                    int atIndex = 0;
                    int spaceIndex = 0;
                    int underscoreIndex = 0;
                    // Example: "x＠12 Bob_z" becomes "＠12 Bob_z", with atIndex=0, spaceIndex=3,
                    // underscoreIndex=7. That shows " Bob", including the leading space.
                    atIndex = draft.indexOf("＠");
                    spaceIndex = draft.indexOf(" ");
                    underscoreIndex = draft.indexOf("_");
                    if ((atIndex != -1) && (spaceIndex != -1) && (underscoreIndex != -1)) {
                        try {
                            numid = draft.substring(atIndex, spaceIndex);
                            bogid = draft.substring(spaceIndex, underscoreIndex);
                            messageTv.setText(bogid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    messageTv.setText(draft);
                }
            } else {
                draft_id.setVisibility(View.INVISIBLE);
                draft_id.setText("");
            }
        }
    }

    /**
     * The send-fail icon shows only for sourceType 1 rows that are not calls, and only when the
     * state is 2.
     */
    private void showReadState(ImageView sendFailTv, int type, int state, boolean isCallStatus) {
        LogUtil.d(TAG, "showReadState::sourceType is: " + type + " and send state is: " + state + " and call state is: " + isCallStatus);
        if (type == 1 && !isCallStatus) {
            switch (state) {
                case 1:
                    sendFailTv.setVisibility(View.GONE);
                    break;
                case 2:
                    // 发送失败
                    sendFailTv.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    sendFailTv.setVisibility(View.GONE);
                    break;
                default:
                    sendFailTv.setVisibility(View.GONE);
                    break;
            }
        } else {
            sendFailTv.setVisibility(View.GONE);
        }
    }

    public void setAvatar(final Activity activity, TempChatListBean mainBean, final ImageView userAvater) {
        String avaterUrl = mainBean.getUserAvatar();
        String nickName = mainBean.getNickName();
        if(!TextUtils.isEmpty(avaterUrl)){
            // Quote characters are stripped first so that a quoted URL still passes the URL checks
            // below.
            avaterUrl = avaterUrl.replace("\"","");
        }

        String finalUrl = avaterUrl;
        // Web URLs are loaded through Glide with a circle crop. Anything else, including empty,
        // goes to the generated ring avatar.
        if(!TextUtils.isEmpty(avaterUrl) && (Patterns.WEB_URL.matcher(avaterUrl).matches()|| URLUtil.isValidUrl(avaterUrl))) {
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            RequestBuilder builder = Glide.with(context).load(avaterUrl).apply(options)
                    .thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL);
            builder.into(userAvater);
            userAvater.setTag(null);
        } else {
            Glide.with(context).clear(userAvater);
            RingBean ringBean = new  RingBean();
            ringBean.setAvater(finalUrl);ringBean.setName(nickName);ringBean.setType(1);
            // The tag is URL plus nickname, so a late callback only applies if the view still
            // shows this row. A null URL gives "null" plus the nickname.
            userAvater.setTag(finalUrl+nickName);
            userAvater.setImageResource(R.mipmap.logo1);
            // getHeight() is 0 if the view has not been laid out yet.
            RingHeadNetWork.getInstence().getBitmap(ringBean,userAvater.getHeight(),new RingHeadNetWork.BitmapListener(){

                @Override
                public void onListenerOk(String key, Bitmap bitmap){
                    if (null!=activity){
                        // Views are touched only on the UI thread. Callbacks are dropped when no
                        // activity was given.
                        activity.runOnUiThread(() -> {
                            if(key.equalsIgnoreCase(String.valueOf(userAvater.getTag()))){
                                userAvater.setVisibility(View.VISIBLE);
                                // A bitmap of zero size falls back to the default logo.
                                if (RingHeadNetWork.getInstence().getBitmapSize(bitmap)<=0){
                                    LogUtil.e(TAG,"onLinsterok::load avatar bitmap is 0 size");
                                    userAvater.setImageResource(R.mipmap.logo1);
                                } else {
                                    userAvater.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(String key){
                    if (null!=activity){
                        activity.runOnUiThread(() -> {
                            // The error key is matched against the same URL-plus-nickname tag
                            // before the logo is reset.
                            if(key.equalsIgnoreCase(String.valueOf(userAvater.getTag()))) {
                                userAvater.setImageResource(R.mipmap.logo1);
                            }
                        });
                    }
                }
            });
        }
    }

    public void setOnChatCheckedListener(OnChatCheckedListener onChatCheckedListener) {
        this.onChatCheckedListener = onChatCheckedListener;
    }
    public void clearCheckedList() {
        if (checkedList != null) {
            checkedList.clear();
        }

    }
    public List<MChatListBean> getCheckedList() {
        return checkedList;
    }

    public interface OnChatCheckedListener {
        void onChecked(int position, MChatListBean chatListBean, boolean isChecked);
    }

    public interface OnExpandClickListener {
        /**
         * wasPinned is true when the row is pinned at the moment of the click.
         */
        void inTopChat(boolean wasPinned,TempChatListBean uidEntity);
        void deleteChat(TempChatListBean uidEntity);
    }

    public void setOnExpandClickListener(OnExpandClickListener onExpandClickListener) {
        this.onExpandClickListener = onExpandClickListener;
    }




}
