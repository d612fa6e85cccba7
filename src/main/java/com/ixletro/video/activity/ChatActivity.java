/*
 * Runs one temporary chat with a single peer. onCreate reads the peer id and header values from
 * the intent, registers with EventBus and MsgService, builds views and listeners, and loads the
 * newest rows from the temp-chat DAO. It then scrolls down and asks the server for the peer's
 * state. The shown list is rebuilt only in loadMessages, where loadCount sets how many of the
 * newest rows appear. Sends, deletions, acknowledgements and incoming messages each end in that
 * reload. Server replies come through ResWithData and ResNoData, which hop to the UI thread and
 * drop any reply whose label lacks TAG. onDestroy undoes the listener and EventBus registrations.
 */
package com.ixletro.video.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import batprotobuf.UsersMid;

import com.bigkoo.pickerview.lib.WheelView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixletro.data.greendao.TempChatMessageBeanDao;
import com.ixletro.data.sql.GreenDaoHelper;
import com.ixletro.data.sql.sqlbean.TempChatMessageBean;
import com.ixletro.data.sql.sqlbean.UserFriendsInfoBean;
import com.ixletro.data.sql.sqlhelper.TempChatListHelper;
import com.ixletro.data.sql.sqlhelper.TempChatMessageHelper;
import com.ixletro.data.sql.sqlhelper.UserFriendsHelper;
import com.ixletro.joylibrary.FontView.TMLTextView;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatBaseBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatBcardBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatFileBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatTextBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatVideoBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatVoiceBean;
import com.ixletro.joylibrary.bean.nio.single.ChatMessageBean;
import com.ixletro.joylibrary.bean.requestbean.BaseBean;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.picturevideoviewer.show.bean.ZlFullMeidoInfo;
import com.ixletro.video.R;
import com.ixletro.video.adapter.FeedsVpAdapter;
import com.ixletro.video.adapter.SingleChatAdapter;
import com.ixletro.video.base.MvpActivity;
import com.ixletro.video.fragment.ChatEmotionFragment;
import com.ixletro.video.fragment.ChatFunctionFragment;
import com.ixletro.video.netty.TempChatSenderManagement;
import com.ixletro.video.service.MsgService;
import com.ixletro.video.utils.AudioRecoderUtils;
import com.ixletro.video.utils.DateTime;
import com.ixletro.video.utils.GlobalOnItemClickManagerUtils;
import com.ixletro.video.utils.MediaManager;
import com.ixletro.video.utils.MediaViewerUtil;
import com.ixletro.video.utils.NettyFileUtils;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.utils.Utils;
import com.ixletro.video.utils.msgutils.TempChatDataToInterfaceData;
import com.ixletro.video.utils.notifyutils.NotifyUtils;
import com.ixletro.video.view.VoiceRectView;
import com.ixletro.video.view.pop.AutoDestoryTimePop;
import com.ixletro.video.view.pop.ChatFailPop;
import com.ixletro.video.view.pop.ChatMessageClick;
import com.ixletro.video.view.pop.ChatMorePop;
import com.ixletro.video.view.pop.PonyChatSetPop;
import com.ixletro.video.view.pop.TempChatMessageClick;
import com.ixletro.video.view.refresh.LocalRefreshFooter;
import com.ixletro.video.view.refresh.LocalRefreshHeader;
import com.ixletro.video.widget.CustomProgressBarTwo;
import com.ixletro.video.widget.NoScrollViewPager;
import com.ixletro.video.widget.StateButton;
import com.ixletro.webrtc.bean.WebRtcCodeBean;
import com.ixletro.webrtc.manager.WebRtcManager;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.ixletro.joylibrary.utils.NettyMsgUtils;

/**
 * The chat with one peer (extra "QueryId"; optional "avatar", "nickName", "friendtype",
 * "isSupport"). Messages are read from the temp chat table, newest page first, and shown through
 * SingleChatAdapter; texts, gifts and media go out through TempChatSenderManagement. The list
 * reloads when MsgService reports a chat message, an acknowledgement or an offline batch.
 */
public class ChatActivity extends MvpActivity implements MsgService.ResDataListener, SingleChatAdapter.OnItemClickListener,
        AudioRecoderUtils.OnAudioStatusUpdateListener {

    /**
     * Also the label given to MsgService.setDataListener and closeListener; ResWithData and
     * ResNoData ignore any reply whose label does not contain it.
     */
    public static final String TAG = "ChatActivity";
    /**
     * Rows added to the shown window on each pull-down, and the window's starting size.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Request code for ChooseGiftActivity, checked in onActivityResult together with result code
     * 211.
     */
    private static final int REQUEST_GIFT = 210;
    /**
     * Burn times offered for pictures, in seconds; 0 sends them without one.
     */
    private static final int[] BURN_TIMES = {0, 5, 10, 30, 60};

    /**
     * Peer messages that arrived while this screen was in the background; PonyMainActivity adds
     * them to the conversation's unread count and resets this.
     */
    public static int mRecevierMsgNum;

    /**
     * The peer's uid from the intent, 0 when the extra is missing. It filters the message queries
     * and addresses the peer requests.
     */
    int QueryId;

    RecyclerView mychatList;
    SmartRefreshLayout RefreshView;
    EditText editText;
    TextView voiceText;
    ImageView giftButton;
    ImageView emotionAdd;
    StateButton emotionSend;
    NoScrollViewPager viewpager;
    RelativeLayout emotionLayout;
    RelativeLayout voiceRl;
    LinearLayout moreLl;
    ImageView voiceIv;
    ImageView leftSlideIv;
    ImageView del1;
    ImageView del;
    VoiceRectView volaLeftIv;
    VoiceRectView volaRightIv;
    TextView timeTv;
    Button mButton;
    LinearLayout mShowMoreBg;
    TextView mShowDoneTv;
    LinearLayout mBottomFunction;
    RelativeLayout multi_selection;
    TMLTextView zhongTiTv;
    RelativeLayout mReplyView;
    TextView mReplyName;
    TextView mReplyTime;
    TextView mReplyContent;
    ImageView mCancelReply;
    View mReplyIndex;
    RecyclerView moreList;
    ViewPager vpItem;
    LinearLayout llContent;
    RelativeLayout rlTime;
    WheelView wheel;
    TextView tvCancel;
    TextView tvConfirm;
    ImageView ivTime;
    TextView free_num_tv;
    ImageView ivBack;
    ImageView ivHead;
    TextView tvNickName;
    ImageView tvVipLabel;
    View lineStatus;
    ImageView ivRight;
    ImageButton cancelMore;
    TMLTextView deletTv;
    TMLTextView forwardTv;
    LinearLayout llInfo;
    TextView tvStatus;
    LinearLayout llreChat;

    /**
     * Starts from the intent; showHeader fills it from the cached profile when empty, and a
     * contact reply in ResWithData replaces it.
     */
    private String avatar;
    private String nickName;
    /**
     * When true, initView hides the gift button.
     */
    private boolean isSupport;
    private SingleChatAdapter adapter;
    /**
     * How many of the newest rows are shown; pulling down adds a page.
     */
    private int loadCount = PAGE_SIZE;
    /**
     * Seconds picked on the wheel, always one of BURN_TIMES; 0 means no burn. Only pictures carry
     * it, in sendMedia.
     */
    private int burnTime;
    /**
     * True between onResume and onPause. It decides whether an incoming message clears the unread
     * count or adds to mRecevierMsgNum.
     */
    private boolean isForeground;
    /**
     * Toggled by the voice icon; it swaps the text field for the hold-to-talk button.
     */
    private boolean isVoiceMode;
    /**
     * Recomputed on each move of a voice press and read on release to cancel or keep the
     * recording.
     */
    private boolean isCancelRecord;
    /**
     * Raw x where the voice press began; the cancel slide is measured from it.
     */
    private float downX;
    /**
     * Time the last typing notice went out, used by the 3 s throttle in onTextChanged.
     */
    private long lastInputTime;
    /**
     * The status line's text to restore after a typing notice; updated whenever the online state
     * or last-seen time changes it.
     */
    private CharSequence statusText = "";
    private AudioRecoderUtils audioRecoderUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Intent intent = getIntent();
        QueryId = intent.getIntExtra("QueryId", 0);
        avatar = intent.getStringExtra("avatar");
        nickName = intent.getStringExtra("nickName");
        isSupport = intent.getBooleanExtra("isSupport", false);
        LogUtil.d(TAG, "onCreate::QueryId is: " + QueryId + " and friendtype is: " + intent.getIntExtra("friendtype", 0));
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Registered under TAG. onResume sets it again and onDestroy closes it by the same TAG.
        MsgService.setDataListener(this, TAG);
        initView();
        initListener();
        // loadMessages must come before scrollToBottom, which reads the adapter's count and does
        // nothing on an empty list.
        loadMessages();
        scrollToBottom();
        requestPeerInfo();
        // Reads only local rows, so it works before any server reply.
        confirmBurnRead();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // Coming to the front clears the background counter, this conversation's stored unread
        // count and its notification.
        mRecevierMsgNum = 0;
        MsgService.setDataListener(this, TAG);
        TempChatListHelper.getSingleton().SetUnreadToCount(QueryId, 0);
        NotifyUtils.getInstance().clearNotification(QueryId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MsgService.closeListener(TAG);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Pairs with attachToEditText in initView.
        GlobalOnItemClickManagerUtils.getInstance().ClearData();
        audioRecoderUtils.cancelRecord();
        MediaManager.getInstance().release();
    }

    private void initView() {
        showHeader();
        giftButton.setVisibility(isSupport ? View.GONE : View.VISIBLE);
        // The test button, whose click reruns requestPeerInfo, shows only in debug mode.
        mButton.setVisibility(SPCommonUtils.getInstance().isDebug() ? View.VISIBLE : View.GONE);
        mShowDoneTv.setText(R.string.new_msg);
        // The free-message bar stays hidden until the server reports a remaining count in
        // ResWithData.
        llreChat.setVisibility(View.GONE);

        mychatList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SingleChatAdapter(this, QueryId);
        adapter.addItemClickListener(this);
        mychatList.setAdapter(adapter);

        RefreshView.setRefreshHeader(new LocalRefreshHeader(this));
        RefreshView.setRefreshFooter(new LocalRefreshFooter(this));

        // Emoji picked in ChatEmotionFragment go into this field.
        GlobalOnItemClickManagerUtils.getInstance().attachToEditText(editText);
        List<Fragment> emotionPages = new ArrayList<>();
        emotionPages.add(new ChatEmotionFragment());
        viewpager.setAdapter(new FeedsVpAdapter(getSupportFragmentManager(), emotionPages));
        List<Fragment> functionPages = new ArrayList<>();
        functionPages.add(new ChatFunctionFragment());
        vpItem.setAdapter(new FeedsVpAdapter(getSupportFragmentManager(), functionPages));

        // Labels are built in BURN_TIMES order, so the wheel's index maps straight back to a time
        // in tvConfirm. For example, index 2 is labelled with "10" and sets burnTime to 10, and
        // index 0 shows the off label.
        List<String> burnItems = new ArrayList<>();
        for (int time : BURN_TIMES) {
            burnItems.add(time == 0 ? getString(R.string.read_delete_off) : getString(R.string.time_show, String.valueOf(time)));
        }
        wheel.setItems(burnItems);
        // Non-cyclic, so the wheel stops at the first and last entries instead of wrapping.
        wheel.setCyclic(false);

        audioRecoderUtils = new AudioRecoderUtils();
        audioRecoderUtils.setOnAudioStatusUpdateListener(this);
    }

    /**
     * Name and picture come from the intent, else from the cached profile; with neither, the
     * contact is asked for and the uid is shown meanwhile.
     */
    private void showHeader() {
        // Intent values take priority; the cached profile only fills fields the intent left empty.
        UserFriendsInfoBean friend = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(QueryId);
        if (friend != null) {
            if (TextUtils.isEmpty(nickName)) {
                nickName = friend.getNickname();
            }
            if (TextUtils.isEmpty(avatar)) {
                avatar = friend.getAvatar();
            }
        }
        // With no name from either source, the numeric uid is shown.
        tvNickName.setText(TextUtils.isEmpty(nickName) ? String.valueOf(QueryId) : nickName);
        // The VIP label needs a cached profile with a positive plus value.
        tvVipLabel.setVisibility(friend != null && friend.getPlus() > 0 ? View.VISIBLE : View.GONE);
        // Only values starting with "http" go to Glide; anything else, including null, shows the
        // default logo. A failed load falls back to the same logo.
        if (!TextUtils.isEmpty(avatar) && avatar.startsWith("http")) {
            Glide.with(this).load(avatar).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .error(R.mipmap.logo1).into(ivHead);
        } else {
            ivHead.setImageResource(R.mipmap.logo1);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        ivBack.setOnClickListener(v -> AppManager.getAppManager().simpleFinishActivity(this));
        ivHead.setOnClickListener(v -> openProfile());
        // Opens the chat settings pop with a ChatSetListener bound to this activity.
        ivRight.setOnClickListener(v -> new PonyChatSetPop(this).setChatFailPopListener(new ChatSetListener(this)));
        // The more menu's voice and video entries call with types 2 and 3. Its Retract entry asks
        // the server to delete the friend, and the confirming CRC_RES_DEL_FRIEND in ResNoData
        // closes this screen.
        llInfo.setOnClickListener(v -> new ChatMorePop(this, true).setPopListener(llInfo, new ChatMorePop.PopListener() {
            @Override
            public void voice() {
                call(2);
            }

            @Override
            public void video() {
                call(3);
            }

            @Override
            public void Retract() {
                TcpRequestHelper.getInstance().deleteFriend(QueryId);
            }
        }));
        giftButton.setOnClickListener(v -> AppManager.getAppManager().simpleStartActivityForResult(this,
                new Intent(this, ChooseGiftActivity.class), REQUEST_GIFT));
        // Toggles the emoji and more panels together, based on whether the emoji panel is showing
        // now.
        emotionAdd.setOnClickListener(v -> showPanels(emotionLayout.getVisibility() != View.VISIBLE));
        emotionSend.setOnClickListener(v -> sendText());
        voiceIv.setOnClickListener(v -> setVoiceMode(!isVoiceMode));
        // onVoiceTouch always returns true, which keeps the gesture so move and up events keep
        // arriving.
        voiceText.setOnTouchListener((v, event) -> onVoiceTouch(event));
        editText.setOnClickListener(v -> showPanels(false));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The typing state goes out at most once every 3 s.
                long now = System.currentTimeMillis();
                // Edits that leave the field empty send nothing.
                if (s.length() > 0 && now - lastInputTime > 3000) {
                    lastInputTime = now;
                    TempChatSenderManagement.getInstance().sendInput(QueryId);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ivTime.setOnClickListener(v -> {
            showPanels(false);
            rlTime.setVisibility(View.VISIBLE);
        });
        ivTime.setOnLongClickListener(v -> {
            // The long press offers a retention period instead of a burn time; the chosen number
            // goes to clearOlderMessages.
            new AutoDestoryTimePop(this).showPop(this::clearOlderMessages);
            return true;
        });
        tvCancel.setOnClickListener(v -> rlTime.setVisibility(View.GONE));
        tvConfirm.setOnClickListener(v -> {
            // The wheel's position indexes BURN_TIMES directly, so the two must stay the same
            // length and order.
            burnTime = BURN_TIMES[wheel.getCurrentItem()];
            // The timer icon shows as selected while a burn time above 0 is set.
            ivTime.setSelected(burnTime > 0);
            rlTime.setVisibility(View.GONE);
        });
        RefreshView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pulling down shows one more page of older rows, keeping the old top in view.
                int before = adapter.getData().size();
                loadCount += PAGE_SIZE;
                loadMessages();
                // Scrolls to the row that was first before the reload. For example, 20 rows shown
                // before and 40 after gives position 20, the old top row. Math.max keeps the
                // position at 0 when the count did not grow.
                mychatList.scrollToPosition(Math.max(0, adapter.getData().size() - before));
                RefreshView.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Loading at the bottom only rebuilds the same window and scrolls down; loadCount
                // is unchanged.
                loadMessages();
                scrollToBottom();
                RefreshView.finishLoadMore();
            }
        });
    }

    public void OnClick(View view) {
        // Dispatches clicks by view id; ids not listed here do nothing.
        switch (view.getId()) {
            case R.id.test_bt:
                requestPeerInfo();
                break;
            case R.id.show_more_bg:
                scrollToBottom();
                mShowMoreBg.setVisibility(View.GONE);
                break;
            case R.id.cancel_reply:
                mReplyView.setVisibility(View.GONE);
                break;
            case R.id.cancel_more:
            case R.id.forwardTv:
                setMultiSelection(false);
                break;
            case R.id.deletTv:
                // The checked rows are read while multi-selection is still on, and only then is
                // the mode left.
                deleteMessages(adapter.getCheckFp());
                setMultiSelection(false);
                break;
            default:
        }
    }

    private TempChatMessageBeanDao getMessageDao() {
        return GreenDaoHelper.getSingleTon().getmDaoSession().getTempChatMessageBeanDao();
    }

    /**
     * Reads the newest loadCount messages with this peer, oldest first. Typing notices (status
     * below 0) and read receipts (9) are stored rows but no messages.
     */
    private void loadMessages() {
        // Sorted newest first so that limit keeps the newest loadCount rows; the loop below
        // reverses them to read oldest to newest. For example, loadCount 40 with 35 stored rows
        // returns 35, and refresh is switched off below.
        List<TempChatMessageBean> rows = getMessageDao().queryBuilder()
                .where(TempChatMessageBeanDao.Properties.Fid.eq(QueryId),
                        TempChatMessageBeanDao.Properties.Status.ge(0),
                        TempChatMessageBeanDao.Properties.Status.notEq(9))
                .orderDesc(TempChatMessageBeanDao.Properties.ActualTime)
                .limit(loadCount)
                .list();
        List<ChatBaseBean> beans = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            // The converter can give null for a row, which is skipped, so the shown count can be
            // lower than the row count.
            ChatBaseBean bean = new TempChatDataToInterfaceData(rows.get(i)).bulid();
            if (bean != null) {
                beans.add(bean);
            }
        }
        LogUtil.d(TAG, "loadMessages::rows is: " + rows.size() + " and shown is: " + beans.size());
        // The adapter's own list is cleared and refilled in place, followed by a full data-set
        // change.
        adapter.getData().clear();
        adapter.getData().addAll(beans);
        adapter.notifyDataSetChanged();
        // Refresh stays on only while a full page came back, i.e. older rows may exist.
        RefreshView.setEnableRefresh(rows.size() >= loadCount);
    }

    private void scrollToBottom() {
        // Uses the adapter's item count, so an empty chat does not scroll.
        if (adapter.getItemCount() > 0) {
            mychatList.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * Online state, free messages and, when the peer is unknown here, the contact itself.
     */
    private void requestPeerInfo() {
        // The replies arrive in ResWithData: online state, free-message count, and the contact,
        // which then redraws the header.
        TcpRequestHelper.getInstance().getUserOnlineState(QueryId);
        TcpRequestHelper.getInstance().getFreeMsg();
        // The contact is requested only while no nickname is known from the intent or cache.
        if (TextUtils.isEmpty(nickName)) {
            TcpRequestHelper.getInstance().getContactByUid(QueryId);
        }
    }

    /**
     * Confirms to the server the peer's burn messages already read here, so it drops them.
     */
    private void confirmBurnRead() {
        // Selects this peer's rows not sent from this side (source type other than 1) whose burn
        // has already been read here.
        List<TempChatMessageBean> rows = getMessageDao().queryBuilder()
                .where(TempChatMessageBeanDao.Properties.Fid.eq(QueryId),
                        TempChatMessageBeanDao.Properties.SourceType.notEq(1),
                        TempChatMessageBeanDao.Properties.TimeMsgRead.eq(true))
                .list();
        List<String> fps = new ArrayList<>();
        for (TempChatMessageBean row : rows) {
            fps.add(row.getFp());
        }
        // No request goes out when no such rows exist.
        if (!fps.isEmpty()) {
            TcpRequestHelper.getInstance().requestOfflineBurnReadMsg(fps);
        }
    }

    /**
     * Empty or blank text sends nothing.
     */
    private void sendText() {
        String text = editText.getText().toString();
        // The trim check only decides whether to send; the text goes out untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        TempChatSenderManagement.getInstance().sendMessage(QueryId, text);
        editText.setText("");
        // Sending also closes the reply bar.
        mReplyView.setVisibility(View.GONE);
        onOwnMessagesAdded(1);
    }

    /**
     * Growing loadCount by the rows just added keeps the same older rows in view. For example, 20
     * shown plus 3 sent media gives a window of 23, so the oldest of the 20 stays.
     */
    private void onOwnMessagesAdded(int count) {
        loadCount += count;
        loadMessages();
        scrollToBottom();
    }

    /**
     * Sends the media picked in ChatFunctionFragment: pictures with the chosen burn time, videos
     * with a first-frame thumbnail. Each is stored at once and queued for upload.
     */
    public void sendMedia(List<LocalMedia> mediaList) {
        int sent = 0;
        for (LocalMedia media : mediaList) {
            // From API 29 the picker's copy path is used when it is set; otherwise the plain path.
            String path = Build.VERSION.SDK_INT >= 29 && !TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getAndroidQToPath() : media.getPath();
            // Media with an empty or missing path is skipped and not counted.
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                continue;
            }
            File file = new File(path);
            String name = Utils.getInstance().getFormatName(true, file.getName());
            String ext = Utils.getInstance().getFormatName(false, file.getName());
            ChatMessageBean bean = null;
            if (PictureMimeType.eqImage(media.getMimeType())) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds, decodeFile fills in only outWidth and outHeight and
                // decodes no pixels; those sizes are sent with the image.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                String thumbnail = NettyFileUtils.getInstance().getImageThumbnailPath(this, path, "." + ext);
                bean = TempChatSenderManagement.getInstance().sendImageStepOne(QueryId, options.outWidth, options.outHeight,
                        path, thumbnail == null ? path : thumbnail, name, ext, file.length(), false, burnTime);
            } else if (PictureMimeType.eqVideo(media.getMimeType())) {
                bean = sendVideo(file, name, ext);
            }
            // Only created beans are queued for upload and counted, so sent can be lower than the
            // list size and can be 0.
            if (bean != null) {
                TempChatSenderManagement.getInstance().addRquestTask(bean);
                sent++;
            }
        }
        // Sending closes the panels before the list reloads.
        showPanels(false);
        onOwnMessagesAdded(sent);
    }

    private ChatMessageBean sendVideo(File file, String name, String ext) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            // The retriever returns metadata as strings that can be null; null values become 0
            // below.
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String thumbnailPath = "";
            // With no time argument the retriever chooses the frame. A null frame leaves the
            // thumbnail path empty rather than failing the send.
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) {
                // Written to the app's external cache directory as the base name plus
                // "thumbnail.png"; try-with-resources closes the stream before the path is used.
                File thumbnail = new File(getExternalCacheDir(), name + "thumbnail.png");
                try (FileOutputStream out = new FileOutputStream(thumbnail)) {
                    frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                thumbnailPath = thumbnail.getPath();
            }
            return TempChatSenderManagement.getInstance().sendVideoStepOne(QueryId,
                    width == null ? 0 : Float.parseFloat(width), height == null ? 0 : Float.parseFloat(height),
                    thumbnailPath, file.getPath(), name, ext, file.length(),
                    duration == null ? 0 : (int) (Long.parseLong(duration) / 1000), false);
        } catch (Exception e) {
            // Any failure here, such as an unreadable source, an unparsable number or a failed
            // write, drops this video; sendMedia then neither queues nor counts it.
            LogUtil.e(TAG, "sendVideo::error: " + e.getMessage());
            return null;
        } finally {
            try {
                // Release runs on every path, and its own exception is only printed so it cannot
                // replace the return value.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The add button opens the emoji pages together with the album/camera panel; the keyboard and
     * the voice button give way to them.
     */
    private void showPanels(boolean show) {
        emotionLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        moreLl.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // Opening the panels hides the burn picker, leaves voice mode and closes the keyboard,
            // so one input surface shows at a time.
            rlTime.setVisibility(View.GONE);
            setVoiceMode(false);
            Utils.getInstance().closeJp(this);
        }
    }

    private void setVoiceMode(boolean voiceMode) {
        isVoiceMode = voiceMode;
        editText.setVisibility(voiceMode ? View.GONE : View.VISIBLE);
        voiceText.setVisibility(voiceMode ? View.VISIBLE : View.GONE);
        // Entering voice mode hides both panels and the keyboard; leaving it changes only the
        // field and button.
        if (voiceMode) {
            emotionLayout.setVisibility(View.GONE);
            moreLl.setVisibility(View.GONE);
            Utils.getInstance().closeJp(this);
        }
    }

    /**
     * Hold to record; sliding left past twice the hint's width and letting go cancels.
     */
    private boolean onVoiceTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press resets the cancel flag so that an earlier slide does not carry over.
                downX = event.getRawX();
                isCancelRecord = false;
                voiceRl.setVisibility(View.VISIBLE);
                del1.setVisibility(View.VISIBLE);
                del.setVisibility(View.GONE);
                timeTv.setText(formatRecordTime(0));
                audioRecoderUtils.startRecord(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // The threshold is twice the slide hint's width, but at least 60 dp. For example,
                // on a 3x screen a 40 px hint gives max(80, 180) = 180 px of leftward slide.
                isCancelRecord = downX - event.getRawX() > Math.max(leftSlideIv.getWidth() * 2, Utils.getInstance().dp2px(this, 60));
                del1.setVisibility(isCancelRecord ? View.GONE : View.VISIBLE);
                del.setVisibility(isCancelRecord ? View.VISIBLE : View.GONE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                voiceRl.setVisibility(View.GONE);
                // Only the last move counts: sliding back right before letting go keeps the
                // recording.
                if (isCancelRecord) {
                    audioRecoderUtils.cancelRecord();
                } else {
                    audioRecoderUtils.stopRecord();
                }
                break;
            default:
        }
        return true;
    }

    private String formatRecordTime(long ms) {
        // Shown as minutes and seconds with the seconds padded to two digits. For example, 75 400
        // ms is 75 s and shows "1:15", and 5 000 ms shows "0:05".
        long seconds = ms / 1000;
        return seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
    }

    @Override
    public void onUpdate(double db, long time) {
        // runOnUiThread runs the update at once on the UI thread and posts it from any other
        // thread; the null check skips it when the view is missing.
        runOnUiThread(() -> {
            if (timeTv != null) {
                timeTv.setText(formatRecordTime(time));
            }
        });
    }

    /**
     * The temp chat protocol has no voice message type, so a finished recording stays a local
     * file.
     */
    @Override
    public void onStop(long audioLength, String filePath, String onlyfileName, String fileext) {
        LogUtil.d(TAG, "onStop::voice length is: " + audioLength + " and file is: " + filePath);
    }

    @Override
    public void onError() {
        LogUtil.e(TAG, "record voice error");
        // On a recording error the hint overlay is hidden the same way as on release.
        runOnUiThread(() -> {
            if (voiceRl != null) {
                voiceRl.setVisibility(View.GONE);
            }
        });
    }

    private void setMultiSelection(boolean multiSelection) {
        adapter.setMultiSelection(multiSelection);
        multi_selection.setVisibility(multiSelection ? View.VISIBLE : View.GONE);
        cancelMore.setVisibility(multiSelection ? View.VISIBLE : View.GONE);
        llContent.setVisibility(multiSelection ? View.GONE : View.VISIBLE);
        ivRight.setVisibility(multiSelection ? View.GONE : View.VISIBLE);
        // The selection counter restarts at 0 on entering or leaving the mode; multiselectionCount
        // updates it afterwards.
        zhongTiTv.setText("0");
        if (multiSelection) {
            // Multi-selection closes the input panels and the reply bar.
            showPanels(false);
            mReplyView.setVisibility(View.GONE);
        }
    }

    private void deleteMessages(List<ChatBaseBean> beans) {
        for (ChatBaseBean bean : beans) {
            // Each bean's row is looked up by fp, and beans with no stored row are skipped. One
            // reload follows all the deletions.
            TempChatMessageBean row = TempChatMessageHelper.getSingleton().getOneMessage(bean.getFp());
            if (row != null) {
                getMessageDao().delete(row);
            }
        }
        loadMessages();
    }

    /**
     * AutoDestoryTimePop gives 1, 3 or 6 (days) or 12 (one year); older messages with this peer
     * are deleted.
     */
    private void clearOlderMessages(int number) {
        // 12 means a year; other numbers are days. Because days is a long, the product stays in
        // long: 365 days is 31 536 000 000 ms, which is beyond int. For 3 the cut is now minus 259
        // 200 000 ms.
        long days = number == 12 ? 365 : number;
        // The delete runs as one SQL statement without loading rows. It removes every row with
        // this peer older than the cut, including the typing and receipt rows that loadMessages
        // hides.
        getMessageDao().queryBuilder()
                .where(TempChatMessageBeanDao.Properties.Fid.eq(QueryId),
                        TempChatMessageBeanDao.Properties.ActualTime.lt(System.currentTimeMillis() - days * 24 * 3600 * 1000L))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        loadMessages();
    }

    private void openProfile() {
        Intent intent = new Intent(this, ContactInfoActivity.class);
        intent.putExtra("fid", QueryId);
        intent.putExtra("isShowSendMsg", false);
        AppManager.getAppManager().simpleStartActivity(this, intent);
    }

    /**
     * type 2 voice, 3 video, as SingleChatAdapter's call rows request them.
     */
    private void call(int type) {
        // When WebRtcManager.checkP2PState is true for this peer, only a toast shows and no room
        // is requested.
        if (WebRtcManager.checkP2PState(QueryId)) {
            toastShow(getResources().getString(R.string.p2p_state_forbid));
            return;
        }
        TcpRequestHelper.getInstance().requestRoom(QueryId, type);
        // The call type and peer are stored in SPCommonUtils next to the room request; the
        // request's reply comes back as RESPOND_P2P_ROOM in ResWithData.
        SPCommonUtils.getInstance().setP2PType(type);
        SPCommonUtils.getInstance().setP2Pfid(QueryId);
    }

    private void copyText(ChatBaseBean bean) {
        // Only text beans are copied; for any other type nothing happens.
        if (bean instanceof ChatTextBean) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("text", ((ChatTextBean) bean).getContent()));
            }
        }
    }

    private void showReply(ChatBaseBean bean) {
        mReplyName.setText(bean.getNickName());
        mReplyTime.setText(DateTime.getInstens().getTimePoint(bean.getTime()));
        // Non-text messages show the summary that Utils builds from their status.
        mReplyContent.setText(bean instanceof ChatTextBean ? ((ChatTextBean) bean).getContent()
                : Utils.getInstance().getShowOldMessage(this, bean.getStatus(), "", ""));
        mReplyView.setVisibility(View.VISIBLE);
    }

    private ChatBaseBean findBean(String fp) {
        // A linear search of the shown list. It returns null when the fp is not among the loaded
        // rows, for example when the row is older than the current window.
        for (ChatBaseBean bean : adapter.getData()) {
            if (bean.getFp() != null && bean.getFp().equals(fp)) {
                return bean;
            }
        }
        return null;
    }

    private void showOnlineState(int status) {
        switch (status) {
            case 1:
                lineStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.back_shape_host_online));
                tvStatus.setText(R.string.card_host_online);
                tvStatus.setTextColor(ContextCompat.getColor(this, R.color.color_host_online));
                break;
            case 2:
                lineStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.back_shape_host_calling));
                tvStatus.setText(R.string.card_host_calling);
                tvStatus.setTextColor(ContextCompat.getColor(this, R.color.color_host_calling));
                break;
            default:
                lineStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.back_shape_host_offline));
                tvStatus.setText(R.string.card_host_offline);
                tvStatus.setTextColor(ContextCompat.getColor(this, R.color.color_host_offline));
                // Offline, and any unknown code, also asks for the last-seen time; its reply
                // overwrites this text in ResWithData.
                TcpRequestHelper.getInstance().getUserLastTime(QueryId);
        }
        // Saved so that restoreStatus can put it back after a typing notice.
        statusText = tvStatus.getText();
    }

    /**
     * One shared instance, so removeCallbacks in showTyping can cancel a restore that is still
     * pending.
     */
    private final Runnable restoreStatus = () -> {
        if (tvStatus != null) {
            tvStatus.setText(statusText);
        }
    };

    /**
     * The peer is typing: the status line shows it for 3 s.
     */
    private void showTyping() {
        // Cancelling first restarts the 3 s window on each notice. For example, two notices 2 s
        // apart keep the dots shown for 5 s in all.
        tvStatus.removeCallbacks(restoreStatus);
        tvStatus.setText("\u2026");
        tvStatus.postDelayed(restoreStatus, 3000);
    }

    /**
     * A typing notice that came over the peer data channel is stored as status -2 and posted
     * with the sender's uid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPeerState(BaseBean bean) {
        // Only notices whose msg equals this peer's uid as a string count; notices for other chats
        // are ignored. The tvStatus check skips them when the view is missing.
        if (bean.getCode() == -2 && String.valueOf(QueryId).equals(bean.getMsg()) && tvStatus != null) {
            showTyping();
        }
    }

    /** SingleCallService's end of a call (1022) comes after it wrote the call's record row. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallEnd(WebRtcCodeBean bean) {
        // The reload picks up the call record row.
        if (bean.getCode() == 1022) {
            loadMessages();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result, or a missing or empty extra, sends nothing.
        super.onActivityResult(requestCode, resultCode, data);
        // ChooseGiftActivity answers 211 with the gift as GiftBean JSON.
        if (requestCode == REQUEST_GIFT && resultCode == 211 && data != null) {
            String giftInfo = data.getStringExtra("giftInfo");
            if (!TextUtils.isEmpty(giftInfo)) {
                // The gift goes out, and the window grows by one row as for a text.
                TempChatSenderManagement.getInstance().sendGift(QueryId, giftInfo);
                onOwnMessagesAdded(1);
            }
        }
    }

    // ------------------------------ SingleChatAdapter rows ------------------------------

    @Override
    public void onHeaderClick(ChatBaseBean chatBaseBean) {
        // Own messages (sending mode 1) open nothing; the peer's avatar opens the profile.
        if (chatBaseBean.getSendingMode() != 1) {
            openProfile();
        }
    }

    @Override
    public void onTextClick(String fp, boolean read, boolean decryError) {

    }

    @Override
    public void onImageClick(ImageView imageView, String requestPath, boolean read, int fuid) {
        // requestPath is used as the message fp, both to find the shown bean and as the viewer's
        // key.
        ChatBaseBean bean = findBean(requestPath);
        ZlFullMeidoInfo info = new ZlFullMeidoInfo();
        info.setFp(requestPath);
        // 2 for video and 1 otherwise, which includes the case where the bean is not found.
        info.setType(bean instanceof ChatVideoBean ? 2 : 1);
        // Without a bean, ownership comes from comparing fuid with the logged-in uid.
        info.setSelfSend(bean != null ? bean.getSendingMode() == 1 : fuid == SPUserUtils.getInstance().getUid());
        info.setIs_burn(read);
        ArrayList<ZlFullMeidoInfo> list = new ArrayList<>();
        list.add(info);
        MediaViewerUtil.startShow(imageView, requestPath, this, 1, list);
    }

    @Override
    public void onVoiceClick(ChatBaseBean voiceBean, ImageView ivVoice, CustomProgressBarTwo customProgressBar, CustomProgressBarTwo progress_down) {
        // A tap while anything is playing only stops it; the tapped voice plays on the next tap.
        if (MediaManager.getInstance().isPlaying()) {
            MediaManager.getInstance().stop();
            return;
        }
        // Only voice beans with a local path play; the end callback only logs.
        if (voiceBean instanceof ChatVoiceBean && !TextUtils.isEmpty(((ChatVoiceBean) voiceBean).getLocalPath())) {
            MediaManager.getInstance().playSound(((ChatVoiceBean) voiceBean).getLocalPath(), mp -> LogUtil.d(TAG, "voice play end"));
        }
    }

    @Override
    public void onFileClick(ChatFileBean fileBean, boolean receive, String requestPath, boolean read, int fuid) {

    }

    @Override
    public void BcardClick(ChatBcardBean chatBcardBean) {

    }

    @Override
    public void addressClick(String latitude, String longitude, String content, boolean readBurn, int p) {

    }

    /**
     * A burn message was read here: the server is told, with a limit of 1 as for other reads.
     */
    @Override
    public void onTimeMsgRead(String fp) {
        // Sends the peer, the fp, two true flags and a limit of 1 to the server.
        TcpRequestHelper.getInstance().resServerReadSingleMsg(QueryId, fp, true, true, 1);
    }

    @Override
    public void onTimedMsgClick(ChatBaseBean timeMsg) {
        LogUtil.d(TAG, "onTimedMsgClick::fp is: " + timeMsg.getFp());
    }

    @Override
    public void multiselectionCount(int count) {
        zhongTiTv.setText(String.valueOf(count));
    }

    /**
     * Own messages get the full message pop, the peer's the copy/delete pop; copy shows for texts
     * only.
     */
    @Override
    public void onLongPressMessageClick(View view, int adapterPosition, ChatBaseBean chatBaseBean, View messageContentView) {
        // A non-null content view is taken to mean a text message, which enables copy.
        boolean isText = messageContentView != null;
        if (chatBaseBean.getSendingMode() == 1) {
            // Own messages use the full pop; its revoke, download and forward entries have empty
            // handlers here.
            new ChatMessageClick(this).setChatMessagePopListener(view, false, isText, false, false, false,
                    new ChatMessageClick.ChatMessagePopListener() {
                        @Override
                        public void copy() {
                            copyText(chatBaseBean);
                        }

                        @Override
                        public void delete() {
                            deleteMessages(Collections.singletonList(chatBaseBean));
                        }

                        @Override
                        public void Revoke() {
                        }

                        @Override
                        public void MultiSelection() {
                            setMultiSelection(true);
                        }

                        @Override
                        public void reply() {
                            showReply(chatBaseBean);
                        }

                        @Override
                        public void Download() {
                        }

                        @Override
                        public void Forward() {
                        }
                    });
        } else {
            // The peer's messages use the shorter pop, which offers only copy and delete.
            new TempChatMessageClick(this).setChatMessagePopListener(view, isText, false, new TempChatMessageClick.ChatMessagePopListener() {
                @Override
                public void copy() {
                    copyText(chatBaseBean);
                }

                @Override
                public void delete() {
                    deleteMessages(Collections.singletonList(chatBaseBean));
                }
            });
        }
    }

    @Override
    public void onNotifyClick() {

    }

    @Override
    public void onFailClick(int adapterPosition, ChatBaseBean data) {
        // The fail pop offers resending or deleting the message.
        ChatFailPop chatFailPop = new ChatFailPop(this);
        chatFailPop.setChatFailPopListener(new ChatFailPop.ChatFailPopListener() {
            @Override
            public void retransmission() {
                // Resends by fp, then reloads and scrolls down so the row's new state shows.
                TempChatSenderManagement.getInstance().ResendMessage(data.getFp());
                loadMessages();
                scrollToBottom();
            }

            @Override
            public void deletePosition() {
                deleteMessages(Collections.singletonList(data));
            }
        });
    }

    @Override
    public void revalidationClick() {

    }

    // ------------------------------ MsgService replies ------------------------------

    @Override
    public void ResWithData(String action, Object obj, Object lab) {
        runOnUiThread(() -> {
            // Replies whose label lacks TAG belong to other listeners and are dropped. The null
            // checks skip replies while the adapter or status view is missing.
            if (!lab.toString().contains(TAG) || adapter == null || tvStatus == null) {
                return;
            }
            switch (action) {
                // Chat messages, service notices and offline batches all go through onPeerMessage,
                // which filters out rows for other peers.
                case NettyMsgUtils.CRC_MSG_NORMAL_TEMP:
                case NettyMsgUtils.CRC_MSG_SVC_TEMP:
                case NettyMsgUtils.CRC_MSG_SVC:
                case NettyMsgUtils.CRC_RES_OFFLINE_MSG_TEMP:
                    onPeerMessage(obj);
                    break;
                // Acknowledgements only trigger a reload, which picks up the rows' new status.
                case NettyMsgUtils.CRC_SEND_MSG_TEMP_ACK:
                case NettyMsgUtils.CRC_READ_MSG_TEMP_ACK:
                case NettyMsgUtils.CRC_SEND_GIFT_ACK:
                    loadMessages();
                    break;
                case NettyMsgUtils.CRC_MAG_REST_FREE_ACK:
                    // Free messages left.
                    if (obj instanceof Integer) {
                        llreChat.setVisibility(View.VISIBLE);
                        free_num_tv.setText(getString(R.string.add_price, String.valueOf(obj)));
                    }
                    break;
                case NettyMsgUtils.CRC_GET_USER_ONLINE_STATE_ACK:
                    // 0 offline, 1 online, 2 in a call.
                    if (obj instanceof Integer) {
                        // Codes other than 1 and 2 fall into the offline branch in
                        // showOnlineState.
                        showOnlineState((Integer) obj);
                    }
                    break;
                case NettyMsgUtils.CRC_RES_USER_LAST_TIME:
                    // Last seen, epoch ms.
                    if (obj instanceof Long) {
                        tvStatus.setText(DateTime.getInstens().getTimePoint((Long) obj));
                        // Saved so that a later typing notice restores the last-seen text.
                        statusText = tvStatus.getText();
                    }
                    break;
                case NettyMsgUtils.CRC_RES_CONTACT_BY_UID_WITH_GREETING_ACK:
                    // The contact is cached with 0 as the second argument, then the header is
                    // redrawn from the new name and avatar.
                    if (obj instanceof UsersMid.userCore) {
                        UsersMid.userCore userCore = (UsersMid.userCore) obj;
                        UserFriendsHelper.getSingleton().InsertData(new UserFriendsInfoBean(userCore, 0));
                        nickName = userCore.getNickName();
                        avatar = userCore.getAvatar();
                        showHeader();
                    }
                    break;
                case NettyMsgUtils.CRC_INFO_PEER_INPUTING:
                    showTyping();
                    break;
                case NettyMsgUtils.RESPOND_P2P_ROOM:
                    // The room request's reply: 0, the peer is in another call.
                    if (Integer.valueOf(0).equals(obj)) {
                        toastShow(getResources().getString(R.string.in_the_call));
                    }
                    break;
                default:
            }
        });
    }

    /**
     * A stored message from another peer does not touch this chat. One from this peer joins the
     * list; if the list is scrolled up, the new-message bar shows instead of jumping down.
     */
    private void onPeerMessage(Object obj) {
        // Only a row from another peer is dropped; a null or non-row obj is treated as coming from
        // this peer.
        if (obj instanceof TempChatMessageBean && ((TempChatMessageBean) obj).getFid() != QueryId) {
            return;
        }
        // Read before the reload, because the added row changes whether the list can scroll
        // further.
        boolean atBottom = !mychatList.canScrollVertically(1);
        // The window grows by one so the oldest shown row stays, as in onOwnMessagesAdded.
        loadCount++;
        loadMessages();
        // In the foreground the stored unread count is cleared; in the background the static
        // counter grows for PonyMainActivity.
        if (isForeground) {
            TempChatListHelper.getSingleton().SetUnreadToCount(QueryId, 0);
        } else {
            mRecevierMsgNum++;
        }
        if (atBottom) {
            scrollToBottom();
        } else {
            // When scrolled up, the new-message bar appears, and tapping it scrolls down and hides
            // it.
            mShowMoreBg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void ResNoData(String action, boolean isSuccess, Object lab) {
        runOnUiThread(() -> {
            // Unlike ResWithData, this path does not check tvStatus; showTyping still uses it.
            if (!lab.toString().contains(TAG) || adapter == null) {
                return;
            }
            switch (action) {
                case NettyMsgUtils.CRC_MSG_NORMAL_TEMP:
                case NettyMsgUtils.CRC_RES_OFFLINE_MSG_TEMP:
                    // null passes onPeerMessage's peer filter, so any such notice reloads this
                    // chat.
                    onPeerMessage(null);
                    break;
                case NettyMsgUtils.CRC_SEND_MSG_TEMP_ACK:
                case NettyMsgUtils.CRC_READ_MSG_TEMP_ACK:
                case NettyMsgUtils.CRC_SEND_GIFT_ACK:
                    loadMessages();
                    break;
                case NettyMsgUtils.CRC_INFO_PEER_INPUTING:
                    showTyping();
                    break;
                case NettyMsgUtils.CRC_RES_DEL_FRIEND:
                    // The friend was deleted.
                    toastShow(getResources().getString(R.string.disabled_since_you));
                    // Closes this chat once the friend deletion is confirmed.
                    AppManager.getAppManager().simpleFinishActivity(this);
                    break;
                default:
            }
        });
    }

    @Override
    public void Error(int state, String msg, Object object) {
        // Errors are only logged; no view changes.
        runOnUiThread(() -> LogUtil.d(TAG, "request error: " + state + " " + msg));
    }
}
