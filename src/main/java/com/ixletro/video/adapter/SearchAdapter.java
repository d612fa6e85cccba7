/*
 * Binds a mixed list of search results, where each SearchBean carries a row-type code and a
 * payload object. convert picks a handler from the holder's view type, and each handler casts the
 * payload to the bean it expects. The handlers set names and badges and color the matched text
 * blue using start/count offsets taken from the bean. They then ask RingHeadNetWork for the avatar
 * bitmap. Its callbacks post the image through the stored context cast to Activity, and they check
 * the ImageView's tag so that a recycled row is not painted with an avatar meant for an earlier
 * item.
 */
package com.ixletro.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.ixletro.joylibrary.bean.chatbean.search.SearchBean;
import com.ixletro.joylibrary.bean.chatbean.search.SearchChatBean;
import com.ixletro.joylibrary.bean.chatbean.search.SearchChatHistoryBean;
import com.ixletro.joylibrary.bean.chatbean.search.SearchChatHistoryUserBean;
import com.ixletro.joylibrary.bean.chatbean.search.SearchFriendBean;
import com.ixletro.joylibrary.bean.chatbean.search.SearchTitleBean;
import com.ixletro.picturevideoviewer.show.view.RingBean;
import com.ixletro.picturevideoviewer.show.view.RingHeadNetWork;
import com.ixletro.video.R;
import com.ixletro.video.holder.base.MatchingBaseViewHolder;
import com.ixletro.video.utils.CipherUtils;
import com.ixletro.video.utils.UserNameUtils;

import java.util.ArrayList;

/**
 * Multi-type adapter: the row type of each SearchBean selects one of the layouts registered in the
 * constructor, and the same code selects the handler in convert.
 */
public class SearchAdapter extends BaseMultiItemQuickAdapter<SearchBean, MatchingBaseViewHolder> {

    /**
     * Row-type codes. Each is paired with a layout in the constructor and with a handler branch in
     * convert, so a new code needs both.
     */
    public static final int TITLE = 10;

    public static final int CALL = 11;

    public static final int CONTACTS = 12;

    public static final int CHAT = 13;

    public static final int ENDING = 14;

    public static final int CHATHISTORY = 15;

    /**
     * Used for string and color resources. The avatar callbacks cast it to Activity to reach
     * runOnUiThread, so the adapter expects an Activity context.
     */
    private Context context;

    public SearchAdapter(Context context) {
        // No initial list is passed; rows are supplied to the adapter later.
        super(null);
        addItemType(TITLE, R.layout.item_search_title);
        addItemType(CALL, R.layout.item_search_call);
        // CONTACTS and CHAT share one layout, so HandlerContacts and HandlerChat look up the same
        // view ids (headImage, megRe, at_head, headImg, userNikeName).
        addItemType(CONTACTS, R.layout.item_search_chat);
        addItemType(CHAT, R.layout.item_search_chat);
        addItemType(ENDING, R.layout.item_search_end);
        addItemType(CHATHISTORY, R.layout.item_search_chathistory);
        this.context = context;
    }

    @Override
    protected void convert(MatchingBaseViewHolder helper, SearchBean item) {
        // A view type not listed here falls through and its row is left unbound.
        switch (helper.getItemViewType()) {
            case TITLE:
                HandlerTitle(helper, item);
                break;
            case CALL:
                HandlerCall(helper, item);
                break;
            case CONTACTS:
                HandlerContacts(helper, item);
                break;
            case CHAT:
                HandlerChat(helper, item);
                break;
            case ENDING:
                HandlerEnding(helper, item);
                break;
            case CHATHISTORY:
                HandlerChathistory(helper, item);
                break;
        }
    }

    /**
     * Fills a chat-history hit: the display name, the plus and number badges, the group icon, a
     * preview of the matched message (or a count of matches), and the avatar.
     */
    private void HandlerChathistory(MatchingBaseViewHolder helper, SearchBean item) {
        ImageView userAvater = (ImageView) helper.getView(R.id.headImage);
        TextView atHeadView = (TextView) helper.getView(R.id.at_head);
        ImageView headImgView = (ImageView) helper.getView(R.id.headImg);
        TextView nickNameView = (TextView) helper.getView(R.id.userNikeName);
        ImageView plusIconView = (ImageView) helper.getView(R.id.plus_icon_show);
        SearchChatHistoryBean data = (SearchChatHistoryBean) item.getData();
        String nickname = data.getNickname();
        String remarks = data.getRemarks();
        int queryId = data.getQueryId();
        // A non-empty remark takes the place of the nickname as the shown name.
        if (TextUtils.isEmpty(remarks)) nickNameView.setText(nickname);
        else nickNameView.setText(remarks);
        if(data.getPlusStep() ==0){
            plusIconView.setVisibility(View.GONE);
        }else{
            plusIconView.setVisibility(View.VISIBLE);
        }
        if(data.isBestNum()){
            UserNameUtils.getInstance().setTextColorStyles(nickNameView);
        }else{
            UserNameUtils.getInstance().setTextColorBlack(nickNameView,context);
        }

        // Chat type 2 shows the small headImg indicator; every other type hides it.
        if (data.getChatType() == 2) headImgView.setVisibility(View.VISIBLE);
        else headImgView.setVisibility(View.GONE);

        ArrayList<SearchChatHistoryUserBean> list = data.getList();
        int size = list.size();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
        // With several matching messages, a formatted summary is shown instead of a message. Only
        // the first occurrence of eqStr in that string is colored, found with indexOf.
        if (size > 1) {
            String eqStr = data.getEqStr();
            String string = atHeadView.getContext().getResources().getString(R.string.related_records, size, eqStr);
            int i = string.indexOf(eqStr);
            SpannableStringBuilder ss = new SpannableStringBuilder(string);
            ss.setSpan(colorSpan, i, i + eqStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
            atHeadView.setText(ss);
        } else {
            // When CipherUtils reports an entry for this queryId, the message is masked with
            // asterisks instead of being previewed.
            if(CipherUtils.getSingleton().IsHaveCipherToMe(queryId) != null){
                atHeadView.setText("*****");
            }else {
                SearchChatHistoryUserBean bean = list.get(0);
                int start = bean.getStringAddr().getStart();
                int count = bean.getStringAddr().getCount();
                String msg = bean.getMsg();
                SpannableStringBuilder ss = null;
                // A match near the start is colored in the full message at its own offsets, e.g.
                // start 4 and count 3 color chars 4 to 7.
                if (start < 20) {
                    ss = new SpannableStringBuilder(msg);
                    ss.setSpan(colorSpan, start, start + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
                } else {
                    // A later match is clipped to begin 5 chars before it and prefixed with "...",
                    // so the match always sits at 3 + 5 = 8. For example, start 30 and count 2
                    // keep the text from index 25, and chars 8 to 10 are colored.
                    String substring = msg.substring(start - 5);
                    ss = new SpannableStringBuilder("..." + substring);
                    ss.setSpan(colorSpan, 8, 8 + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
                }
                atHeadView.setText(ss);
            }
        }

        // A fresh RingBean is stored as the view's tag. The callbacks compare by identity, so a
        // result for a bean the view no longer holds is dropped.
        RingBean ringBean = new RingBean();
        ringBean.setName(data.getNickname());
        ringBean.setAvater(data.getAvater());
        ringBean.setType(data.getChatType());
        userAvater.setTag(ringBean);
        RingHeadNetWork.getInstence().getBitmap(ringBean, userAvater.getHeight(),new RingHeadNetWork.BitmapListener() {
            @Override
            public void onListenerOk(String userIdChatId, Bitmap bitmap) {
                // The view update is posted with runOnUiThread, so it does not depend on which
                // thread delivers the callback.
                Activity activity = (Activity) context;
                if (activity != null && userAvater != null) {
                    activity.runOnUiThread(() -> {
                        if (userAvater.getTag() == ringBean) userAvater.setImageBitmap(bitmap);
                    });
                }
            }

            @Override
            public void onError(String userIdChatId) {
                Activity activity = (Activity) context;
                if (activity != null && userAvater != null) {
                    activity.runOnUiThread(() -> {
                        // On a failed load the default logo is shown, but only if the view still
                        // belongs to this item.
                        if (userAvater.getTag() == ringBean) userAvater.setImageResource(R.mipmap.logo1);
                    });
                }
            }
        });
    }

    /**
     * An ENDING row's payload is a plain String; null is shown as empty text.
     */
    private void HandlerEnding(MatchingBaseViewHolder helper, SearchBean item) {
        String data = (String) item.getData();
        if (data == null) data = "";
        helper.setText(R.id.endTv, data);
    }

    /**
     * Fills a chat hit: the chat name, the group indicator, an optional line naming the matching
     * member, and the avatar.
     */
    private void HandlerChat(MatchingBaseViewHolder helper, SearchBean item) {
        ImageView userAvater = (ImageView) helper.getView(R.id.headImage);
        LinearLayout megLayout = (LinearLayout) helper.getView(R.id.megRe);
        TextView atHeadView = (TextView) helper.getView(R.id.at_head);
        ImageView headImgView = (ImageView) helper.getView(R.id.headImg);
        TextView nickNameView = (TextView) helper.getView(R.id.userNikeName);
        SearchChatBean data = (SearchChatBean) item.getData();
        String nickname = data.getNickname();
        String avater = data.getAvater();
        int chat_type = data.getChatType();
        int index = data.getIndex();
        nickNameView.setText(data.getNickname());

        if (chat_type == 2) headImgView.setVisibility(View.VISIBLE);
        else headImgView.setVisibility(View.GONE);

        // index chooses the member line: 0 hides it, 1 shows the member nickname, and 2 adds the
        // member remark in parentheses. Any other value leaves the layout as a recycled row had
        // it.
        switch (index) {
            case 0:
                megLayout.setVisibility(View.GONE);
                break;
            case 1:
                megLayout.setVisibility(View.VISIBLE);
                atHeadView.setText(context.getResources().getString(R.string.contain) + data.getMembernickname());
                break;
            case 2:
                megLayout.setVisibility(View.VISIBLE);
                atHeadView.setText(context.getResources().getString(R.string.contain) + data.getMembernickname() + "(" + data.getMemberremark() + ")");
                break;
        }
        RingBean ringBean = new RingBean();
        ringBean.setName(nickname);
        ringBean.setAvater(avater);
        ringBean.setType(chat_type);
        // Unlike the other handlers, the tag here is the string avater + nickname. The callbacks
        // accept a result only when userIdChatId equals it ignoring case.
        userAvater.setTag(avater + nickname);
        RingHeadNetWork.getInstence().getBitmap(ringBean, userAvater.getHeight(),new RingHeadNetWork.BitmapListener() {
            @Override
            public void onListenerOk(String userIdChatId, Bitmap bitmap) {
                Activity activity = (Activity) context;
                if (activity != null && userAvater != null) {
                    activity.runOnUiThread(() -> {
                        // String.valueOf turns a missing tag into "null" instead of failing.
                        String tag = String.valueOf(userAvater.getTag());
                        if (userIdChatId.equalsIgnoreCase(tag)) {
                            // A null bitmap gives a placeholder only for chat types 7 and 4. For
                            // any other type the image is left as it was, which may be a recycled
                            // row's avatar.
                            if (bitmap == null) {
                                if (chat_type == 7) {
                                    userAvater.setImageResource(R.mipmap.temporary_chat_avatars);
                                } else if (chat_type == 4) {
                                    userAvater.setImageResource(R.mipmap.broadcast_head);
                                }
                            } else {
                                userAvater.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String userIdChatId) {
                Activity activity = (Activity) context;
                if (activity != null && userAvater != null) {
                    activity.runOnUiThread(() -> {
                        String tag = String.valueOf(userAvater.getTag());
                        if (userIdChatId.equalsIgnoreCase(tag)) {
                            userAvater.setImageResource(R.mipmap.logo1);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills a contact hit. Across both branches, index 0 means the id matched, 1 the remark and 2
     * the nickname. The match is colored in the name itself when it is the shown name, and
     * otherwise on a labelled second line.
     */
    private void HandlerContacts(MatchingBaseViewHolder helper, SearchBean item) {
        ImageView userAvater = (ImageView) helper.getView(R.id.headImage);
        LinearLayout megLayout = (LinearLayout) helper.getView(R.id.megRe);
        RelativeLayout titleLayout = (RelativeLayout) helper.getView(R.id.titleRe);
        TextView atHeadView = (TextView) helper.getView(R.id.at_head);
        ImageView headImgView = (ImageView) helper.getView(R.id.headImg);
        TextView nickNameView = (TextView) helper.getView(R.id.userNikeName);
        ImageView plusIconView = (ImageView) helper.getView(R.id.plus_icon_show);
        SearchFriendBean data = (SearchFriendBean) item.getData();
        int index = data.getIndex();
        // A plusStep of zero hides the plus icon; any other value shows it.
        if(data.getPlusStep() ==0){
            plusIconView.setVisibility(View.GONE);
        }else{
            plusIconView.setVisibility(View.VISIBLE);
        }
        // Best-number contacts get the styled name color, and all others get black.
        if(data.isBestNum()){
            UserNameUtils.getInstance().setTextColorStyles(nickNameView);
        }else{
            UserNameUtils.getInstance().setTextColorBlack(nickNameView,context);
        }

        String remark = data.getRemark();
        String nickname = data.getNickname();
        int start = data.getStringAddr().getStart();
        int count = data.getStringAddr().getCount();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
        // A non-empty remark becomes the shown name, so a remark match is colored in place and a
        // nickname match moves to the second line.
        if (!TextUtils.isEmpty(remark)) {
            nickNameView.setText(remark);
            switch (index) {
                case 0:
                    megLayout.setVisibility(View.VISIBLE);
                    String id = context.getResources().getString(R.string.bat_id);
                    int length = id.length();
                    String string = id + data.getId();
                    SpannableStringBuilder ss = new SpannableStringBuilder(string);
                    // The id follows the bat_id label, so the offsets are shifted by the label's
                    // length. For example, a label length of 3, start 2 and count 4 color chars 5
                    // to 9.
                    ss.setSpan(colorSpan, start+ length, start + length + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
                    atHeadView.setText(ss);
                    break;
                case 1:
                    megLayout.setVisibility(View.GONE);
                    String text = nickNameView.getText().toString();
                    SpannableStringBuilder ss1 = new SpannableStringBuilder(text);
                    ss1.setSpan(colorSpan, start, start + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
                    nickNameView.setText(ss1);
                    break;
                case 2:
                    megLayout.setVisibility(View.VISIBLE);
                    String label = context.getResources().getString(R.string.Nickname);
                    int labelLength = label.length();
                    String s1 = label + " : " + nickname;
                    SpannableStringBuilder ss2 = new SpannableStringBuilder(s1);
                    // The extra 3 covers " : " between the label and the nickname. For example,
                    // labelLength 8, start 0 and count 2 color chars 11 to 13.
                    ss2.setSpan(colorSpan, start + labelLength + 3, start + labelLength + 3 + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
                    atHeadView.setText(ss2);
                    break;
            }
        } else {
            // With no remark, the nickname is the shown name, so the roles of cases 1 and 2 are
            // swapped compared with the branch above.
            nickNameView.setText(nickname);
            switch (index) {
                case 0:
                    megLayout.setVisibility(View.VISIBLE);
                    String id = context.getResources().getString(R.string.bat_id);
                    int length = id.length();
                    String string = id + data.getId();
                    SpannableStringBuilder ss = new SpannableStringBuilder(string);
                    ss.setSpan(colorSpan, start+ length, start + length + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
                    atHeadView.setText(ss);
                    break;
                case 1:
                    megLayout.setVisibility(View.VISIBLE);
                    String label = context.getResources().getString(R.string.remark);
                    int labelLength = label.length();
                    String s1 = label + " : " + remark;
                    SpannableStringBuilder ss2 = new SpannableStringBuilder(s1);
                    // Same layout as the nickname line above, with the remark label and a 3-char "
                    // : " separator.
                    ss2.setSpan(colorSpan, start + labelLength + 3, start + labelLength + 3 + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
                    atHeadView.setText(ss2);
                    break;
                case 2:
                    megLayout.setVisibility(View.GONE);
                    String text = nickNameView.getText().toString();
                    SpannableStringBuilder ss1 = new SpannableStringBuilder(text);
                    ss1.setSpan(colorSpan, start, start + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
                    nickNameView.setText(ss1);
                    break;
            }
        }

        RingBean ringBean = new RingBean();
        ringBean.setName(data.getNickname());
        ringBean.setAvater(data.getAvater());
        // Contacts always request the avatar with type 1 instead of a chat type from the bean.
        ringBean.setType(1);
        userAvater.setTag(ringBean);
        RingHeadNetWork.getInstence().getBitmap(ringBean, userAvater.getHeight(),new RingHeadNetWork.BitmapListener() {
            @Override
            public void onListenerOk(String userIdChatId, Bitmap bitmap) {
                Activity activity = (Activity) context;
                if (activity != null && userAvater != null) {
                    activity.runOnUiThread(() -> {
                        if (userAvater.getTag() == ringBean) userAvater.setImageBitmap(bitmap);
                    });
                }
            }

            @Override
            public void onError(String userIdChatId) {
                Activity activity = (Activity) context;
                if (activity != null && userAvater != null) {
                    activity.runOnUiThread(() -> {
                        if (userAvater.getTag() == ringBean) userAvater.setImageResource(R.mipmap.logo1);
                    });
                }
            }
        });
    }

    /**
     * Fills a section header. It registers moreLL as a child-click target so that the adapter's
     * child-click listener gets its taps, and it shows moreLL only when isShow is true.
     */
    private void HandlerTitle(MatchingBaseViewHolder helper, SearchBean item) {
        SearchTitleBean data = (SearchTitleBean) item.getData();
        View viewById = helper.getView(R.id.moreLL);
        helper.addOnClickListener(R.id.moreLL);
        if (data.isShow()) viewById.setVisibility(View.VISIBLE);
        else viewById.setVisibility(View.GONE);
        String title = data.getTitle();
        // A null title is shown as empty text.
        if (title == null) title = "";
        helper.setText(R.id.titleTv, title);
    }

    /**
     * CALL rows get no binding and keep whatever the inflated item_search_call layout shows.
     */
    private void HandlerCall(MatchingBaseViewHolder helper, SearchBean item) {
    }
}
