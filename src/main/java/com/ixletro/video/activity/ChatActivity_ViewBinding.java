/*
 * Wires a ChatActivity to its layout by looking up each bound field by resource id in a source
 * view hierarchy and casting it to the field's declared type. Six of those views also get click
 * listeners, and every one of them forwards to the activity's OnClick. The binding keeps the
 * activity and the six clickable views so that unbind can later null every bound field and detach
 * the listeners. It must be built after the activity's content exists, and unbind may run only
 * once per binding.
 */
package com.ixletro.video.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.pickerview.lib.WheelView;
import com.ixletro.joylibrary.FontView.TMLTextView;
import com.ixletro.video.R;
import com.ixletro.video.view.VoiceRectView;
import com.ixletro.video.widget.NoScrollViewPager;
import com.ixletro.video.widget.StateButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Implements ButterKnife's Unbinder so the owner can release all bindings with one unbind call.
 */
public class ChatActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is non-null from construction until unbind, and its null value
   * afterwards marks the bindings as cleared.
   */
  private ChatActivity target;

  /**
   * Holds one of the six clickable views so unbind can remove its listener; the other view7f0a
   * fields do the same for the remaining clickable views.
   */
  private View view7f0a0466;

  private View view7f0a0413;

  private View view7f0a00f7;

  private View view7f0a00f6;

  private View view7f0a015a;

  private View view7f0a01c1;

  /**
   * Binds against the window's decor view, so the whole activity hierarchy is searched; calling
   * this before the content view is inflated makes the required lookups fail.
   */
  public ChatActivity_ViewBinding(ChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Assigns fields in the order written. A missing id or a view of the wrong class throws
   * IllegalStateException from the ButterKnife Utils helpers, with the quoted description naming
   * the field in the message, and the fields after it are left unassigned.
   */
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    // Scratch reference reused for every view that needs both a field and a listener; it is read
    // only right after each assignment.
    View view;
    target.mychatList = Utils.findRequiredViewAsType(source, R.id.my_chat_list, "field 'mychatList'", RecyclerView.class);
    target.RefreshView = Utils.findRequiredViewAsType(source, R.id.RefreshView, "field 'RefreshView'", SmartRefreshLayout.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    target.voiceText = Utils.findRequiredViewAsType(source, R.id.voice_text, "field 'voiceText'", TextView.class);
    target.giftButton = Utils.findRequiredViewAsType(source, R.id.gift_button, "field 'giftButton'", ImageView.class);
    target.emotionAdd = Utils.findRequiredViewAsType(source, R.id.emotion_add, "field 'emotionAdd'", ImageView.class);
    target.emotionSend = Utils.findRequiredViewAsType(source, R.id.emotion_send, "field 'emotionSend'", StateButton.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", NoScrollViewPager.class);
    target.emotionLayout = Utils.findRequiredViewAsType(source, R.id.emotion_layout, "field 'emotionLayout'", RelativeLayout.class);
    target.voiceRl = Utils.findRequiredViewAsType(source, R.id.voice_rl, "field 'voiceRl'", RelativeLayout.class);
    target.moreLl = Utils.findRequiredViewAsType(source, R.id.more_ll, "field 'moreLl'", LinearLayout.class);
    target.voiceIv = Utils.findRequiredViewAsType(source, R.id.voice_iv, "field 'voiceIv'", ImageView.class);
    target.leftSlideIv = Utils.findRequiredViewAsType(source, R.id.left_slide_iv, "field 'leftSlideIv'", ImageView.class);
    // del1 is bound to del_on_iv and del to del_up_iv, so the field names do not follow the ids;
    // match by id when editing the layout.
    target.del1 = Utils.findRequiredViewAsType(source, R.id.del_on_iv, "field 'del1'", ImageView.class);
    target.del = Utils.findRequiredViewAsType(source, R.id.del_up_iv, "field 'del'", ImageView.class);
    target.volaLeftIv = Utils.findRequiredViewAsType(source, R.id.left_vola_iv, "field 'volaLeftIv'", VoiceRectView.class);
    target.volaRightIv = Utils.findRequiredViewAsType(source, R.id.right_vola_iv, "field 'volaRightIv'", VoiceRectView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.voice_time_tv, "field 'timeTv'", TextView.class);
    // Uses findRequiredView and then castView instead of findRequiredViewAsType, because the
    // uncast View is also needed for the listener and for view7f0a0466.
    view = Utils.findRequiredView(source, R.id.test_bt, "field 'mButton' and method 'OnClick'");
    target.mButton = Utils.castView(view, R.id.test_bt, "field 'mButton'", Button.class);
    view7f0a0466 = view;
    // DebouncingOnClickListener drops clicks that arrive before an earlier debounced click has
    // been handled, so a fast double tap reaches OnClick once. The anonymous class captures
    // target, which is why unbind must clear the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners call the same method with the clicked view, so that view is the only
        // thing that tells test_bt apart from show_more_bg, cancel_reply and the rest.
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_more_bg, "field 'mShowMoreBg' and method 'OnClick'");
    target.mShowMoreBg = Utils.castView(view, R.id.show_more_bg, "field 'mShowMoreBg'", LinearLayout.class);
    view7f0a0413 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mShowDoneTv = Utils.findRequiredViewAsType(source, R.id.show_done_tv, "field 'mShowDoneTv'", TextView.class);
    target.mBottomFunction = Utils.findRequiredViewAsType(source, R.id.bottom_function, "field 'mBottomFunction'", LinearLayout.class);
    target.multi_selection = Utils.findRequiredViewAsType(source, R.id.multi_selection, "field 'multi_selection'", RelativeLayout.class);
    target.zhongTiTv = Utils.findRequiredViewAsType(source, R.id.zhongTiTv, "field 'zhongTiTv'", TMLTextView.class);
    target.mReplyView = Utils.findRequiredViewAsType(source, R.id.view_reply, "field 'mReplyView'", RelativeLayout.class);
    target.mReplyName = Utils.findRequiredViewAsType(source, R.id.reply_name, "field 'mReplyName'", TextView.class);
    target.mReplyTime = Utils.findRequiredViewAsType(source, R.id.reply_time, "field 'mReplyTime'", TextView.class);
    target.mReplyContent = Utils.findRequiredViewAsType(source, R.id.reply_content, "field 'mReplyContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_reply, "field 'mCancelReply' and method 'OnClick'");
    target.mCancelReply = Utils.castView(view, R.id.cancel_reply, "field 'mCancelReply'", ImageView.class);
    view7f0a00f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // mReplyIndex and lineStatus are bound as plain View with no cast, so any view class at those
    // ids is accepted.
    target.mReplyIndex = Utils.findRequiredView(source, R.id.reply_index, "field 'mReplyIndex'");
    target.moreList = Utils.findRequiredViewAsType(source, R.id.more_list, "field 'moreList'", RecyclerView.class);
    target.vpItem = Utils.findRequiredViewAsType(source, R.id.vp_item, "field 'vpItem'", ViewPager.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.rlTime = Utils.findRequiredViewAsType(source, R.id.rl_time, "field 'rlTime'", RelativeLayout.class);
    target.wheel = Utils.findRequiredViewAsType(source, R.id.wheel, "field 'wheel'", WheelView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    target.ivTime = Utils.findRequiredViewAsType(source, R.id.iv_time, "field 'ivTime'", ImageView.class);
    target.free_num_tv = Utils.findRequiredViewAsType(source, R.id.free_num_tv, "field 'free_num_tv'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
    target.tvVipLabel = Utils.findRequiredViewAsType(source, R.id.tvVipLabel, "field 'tvVipLabel'", ImageView.class);
    target.lineStatus = Utils.findRequiredView(source, R.id.line_status, "field 'lineStatus'");
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cancel_more, "field 'cancelMore' and method 'OnClick'");
    target.cancelMore = Utils.castView(view, R.id.cancel_more, "field 'cancelMore'", ImageButton.class);
    view7f0a00f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The cast class here must match the layout's element at deletTv, or castView throws even
    // though the lookup itself succeeded.
    view = Utils.findRequiredView(source, R.id.deletTv, "field 'deletTv' and method 'OnClick'");
    target.deletTv = Utils.castView(view, R.id.deletTv, "field 'deletTv'", TMLTextView.class);
    view7f0a015a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forwardTv, "field 'forwardTv' and method 'OnClick'");
    target.forwardTv = Utils.castView(view, R.id.forwardTv, "field 'forwardTv'", TMLTextView.class);
    view7f0a01c1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.llInfo = Utils.findRequiredViewAsType(source, R.id.llInfo, "field 'llInfo'", LinearLayout.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.llreChat = Utils.findRequiredViewAsType(source, R.id.llreChat, "field 'llreChat'", LinearLayout.class);
  }

  /**
   * Undoes the constructor in three steps: it clears the target reference, then nulls every bound
   * field, then detaches and drops the six listener views.
   */
  @Override
  public void unbind() {
    ChatActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this reference is what marks the binding as spent for the check above.
    this.target = null;

    // Nulling the activity's fields lets the views be collected even if the activity outlives its
    // layout; any ChatActivity code that reads these fields after unbind gets null.
    target.mychatList = null;
    target.RefreshView = null;
    target.editText = null;
    target.voiceText = null;
    target.giftButton = null;
    target.emotionAdd = null;
    target.emotionSend = null;
    target.viewpager = null;
    target.emotionLayout = null;
    target.voiceRl = null;
    target.moreLl = null;
    target.voiceIv = null;
    target.leftSlideIv = null;
    target.del1 = null;
    target.del = null;
    target.volaLeftIv = null;
    target.volaRightIv = null;
    target.timeTv = null;
    target.mButton = null;
    target.mShowMoreBg = null;
    target.mShowDoneTv = null;
    target.mBottomFunction = null;
    target.multi_selection = null;
    target.zhongTiTv = null;
    target.mReplyView = null;
    target.mReplyName = null;
    target.mReplyTime = null;
    target.mReplyContent = null;
    target.mCancelReply = null;
    target.mReplyIndex = null;
    target.moreList = null;
    target.vpItem = null;
    target.llContent = null;
    target.rlTime = null;
    target.wheel = null;
    target.tvCancel = null;
    target.tvConfirm = null;
    target.ivTime = null;
    target.free_num_tv = null;
    target.ivBack = null;
    target.ivHead = null;
    target.tvNickName = null;
    target.tvVipLabel = null;
    target.lineStatus = null;
    target.ivRight = null;
    target.cancelMore = null;
    target.deletTv = null;
    target.forwardTv = null;
    target.llInfo = null;
    target.tvStatus = null;
    target.llreChat = null;

    // Removing the listeners breaks the path from each view back to the activity through the
    // captured target. These fields are dereferenced without null checks, which holds because a
    // constructed binding had all six set.
    view7f0a0466.setOnClickListener(null);
    view7f0a0466 = null;
    view7f0a0413.setOnClickListener(null);
    view7f0a0413 = null;
    view7f0a00f7.setOnClickListener(null);
    view7f0a00f7 = null;
    view7f0a00f6.setOnClickListener(null);
    view7f0a00f6 = null;
    view7f0a015a.setOnClickListener(null);
    view7f0a015a = null;
    view7f0a01c1.setOnClickListener(null);
    view7f0a01c1 = null;
  }
}
