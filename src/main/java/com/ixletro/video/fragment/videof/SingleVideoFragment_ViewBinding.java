/*
 * Connects SingleVideoFragment to the views of its layout: the constructor looks up each required
 * view by id, stores it in the fragment's matching field, and gives eleven of them a debouncing
 * listener that forwards every click to the fragment's single onClick(View). The views that carry
 * listeners are also kept in this class's own fields, so that unbind can later detach those
 * listeners and null out every field it filled. The constructor runs once per inflated view tree.
 * unbind may run only once after that; a second call throws IllegalStateException.
 */
package com.ixletro.video.fragment.videof;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletro.video.R;
import com.ixletro.video.view.RoundProgressBar;

public class SingleVideoFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; a null value here is how unbind tells that the bindings
   * were already cleared.
   */
  private SingleVideoFragment target;

  /**
   * This and the other View fields hold only the views that got a click listener, so unbind can
   * call setOnClickListener(null) on each of them without looking them up again.
   */
  private View toggleImgView;

  private View tishiTvView;

  private View answerBackImgView;

  private View answerImgView;

  private View muteImgView;

  private View speakerImgView;

  private View backImgView;

  private View ivSfView;

  private View matchMuteImgView;

  private View matchSpeakerImgView;

  private View matchVideoHangUpView;

  /**
   * source is the root of the fragment's inflated layout; a view that is missing, or whose type
   * does not match the field, makes the lookup throw, using the quoted description in its message.
   */
  public SingleVideoFragment_ViewBinding(SingleVideoFragment target, View source) {
    this.target = target;

    View view;
    target.iconImg = Utils.findRequiredViewAsType(source, R.id.iconImg, "field 'iconImg'", ImageView.class);
    // Each clickable view follows the same steps: find the view once, cast it into the fragment
    // field, remember it for unbind, then attach a listener.
    view = Utils.findRequiredView(source, R.id.ToggleImg, "field 'ToggleImg' and method 'onClick'");
    target.ToggleImg = Utils.castView(view, R.id.ToggleImg, "field 'ToggleImg'", ImageView.class);
    toggleImgView = view;
    // Every listener passes the clicked view itself to target.onClick, so the fragment has to tell
    // the buttons apart by their id, and Butterknife's debouncing listener ignores clicks that
    // repeat in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This uses the constructor parameter target, not the field, so the listener keeps the
        // fragment reachable even after unbind has nulled this.target, until unbind removes the
        // listener.
        target.onClick(p0);
      }
    });
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
    target.pony_iv_gender = Utils.findRequiredViewAsType(source, R.id.pony_iv_gender, "field 'pony_iv_gender'", ImageView.class);
    target.llLocation = Utils.findRequiredViewAsType(source, R.id.llLocation, "field 'llLocation'", LinearLayout.class);
    target.pony_location = Utils.findRequiredViewAsType(source, R.id.pony_location, "field 'pony_location'", TextView.class);
    target.PromptTv = Utils.findRequiredViewAsType(source, R.id.PromptTv, "field 'PromptTv'", TextView.class);
    target.Time_Tv = Utils.findRequiredViewAsType(source, R.id.Time_Tv, "field 'Time_Tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tishi_Tv, "field 'tishi_Tv' and method 'onClick'");
    target.tishi_Tv = Utils.castView(view, R.id.tishi_Tv, "field 'tishi_Tv'", TextView.class);
    tishiTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.kongzhiAnswer_Re = Utils.findRequiredViewAsType(source, R.id.kongzhiAnswer_Re, "field 'kongzhiAnswer_Re'", RelativeLayout.class);
    target.kongzhiOffer_Re = Utils.findRequiredViewAsType(source, R.id.kongzhiOffer_Re, "field 'kongzhiOffer_Re'", RelativeLayout.class);
    // The field name differs from the id here: the layout id video_hang_up is bound to
    // AnswerBackImg, and a lookup failure reports the field name.
    view = Utils.findRequiredView(source, R.id.video_hang_up, "field 'AnswerBackImg' and method 'onClick'");
    target.AnswerBackImg = Utils.castView(view, R.id.video_hang_up, "field 'AnswerBackImg'", ImageView.class);
    answerBackImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id video_connect is bound to AnswerImg.
    view = Utils.findRequiredView(source, R.id.video_connect, "field 'AnswerImg' and method 'onClick'");
    target.AnswerImg = Utils.castView(view, R.id.video_connect, "field 'AnswerImg'", ImageView.class);
    answerImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mute_LL = Utils.findRequiredViewAsType(source, R.id.mute_LL, "field 'mute_LL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.mute_Img, "field 'mute_Img' and method 'onClick'");
    target.mute_Img = Utils.castView(view, R.id.mute_Img, "field 'mute_Img'", ImageView.class);
    muteImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.speaker_LL = Utils.findRequiredViewAsType(source, R.id.speaker_LL, "field 'speaker_LL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.speaker_Img, "field 'speaker_Img' and method 'onClick'");
    target.speaker_Img = Utils.castView(view, R.id.speaker_Img, "field 'speaker_Img'", ImageView.class);
    speakerImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id voice_hang_up is bound to backImg, so a change to that id in the layout has to be
    // made here as well.
    view = Utils.findRequiredView(source, R.id.voice_hang_up, "field 'backImg' and method 'onClick'");
    target.backImg = Utils.castView(view, R.id.voice_hang_up, "field 'backImg'", ImageView.class);
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sf, "field 'ivSf' and method 'onClick'");
    target.ivSf = Utils.castView(view, R.id.iv_sf, "field 'ivSf'", ImageView.class);
    ivSfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.match_video_hang_up_ll = Utils.findRequiredViewAsType(source, R.id.match_video_hang_up_ll, "field 'match_video_hang_up_ll'", LinearLayout.class);
    target.time_show_ll = Utils.findRequiredViewAsType(source, R.id.time_show_ll, "field 'time_show_ll'", LinearLayout.class);
    target.match_kongzhiOffer_Re = Utils.findRequiredViewAsType(source, R.id.match_kongzhiOffer_Re, "field 'match_kongzhiOffer_Re'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.match_mute_Img, "field 'match_mute_Img' and method 'onClick'");
    target.match_mute_Img = Utils.castView(view, R.id.match_mute_Img, "field 'match_mute_Img'", ImageView.class);
    matchMuteImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.match_speaker_Img, "field 'match_speaker_Img' and method 'onClick'");
    target.match_speaker_Img = Utils.castView(view, R.id.match_speaker_Img, "field 'match_speaker_Img'", ImageView.class);
    matchSpeakerImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id match_video_hang_up_tv is cast to RoundProgressBar and stored as tv_exit_num; if the
    // layout puts another view type under that id, the cast fails at bind time.
    target.tv_exit_num = Utils.findRequiredViewAsType(source, R.id.match_video_hang_up_tv, "field 'tv_exit_num'", RoundProgressBar.class);
    // This view is bound only for its click and has no field on the fragment; matchVideoHangUpView
    // is the only reference to it, and unbind uses that reference.
    view = Utils.findRequiredView(source, R.id.match_video_hang_up, "method 'onClick'");
    matchVideoHangUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Reads target into a local and clears the field before any other work, so a repeated call fails
   * fast at the null check and does not touch the views twice.
   */
  @Override
  public void unbind() {
    SingleVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field that the constructor filled, so the fragment does not keep the old
    // view tree alive once its views are gone.
    target.iconImg = null;
    target.ToggleImg = null;
    target.nameTv = null;
    target.tv_age = null;
    target.pony_iv_gender = null;
    target.llLocation = null;
    target.pony_location = null;
    target.PromptTv = null;
    target.Time_Tv = null;
    target.tishi_Tv = null;
    target.kongzhiAnswer_Re = null;
    target.kongzhiOffer_Re = null;
    target.AnswerBackImg = null;
    target.AnswerImg = null;
    target.mute_LL = null;
    target.mute_Img = null;
    target.speaker_LL = null;
    target.speaker_Img = null;
    target.backImg = null;
    target.ivSf = null;
    target.match_video_hang_up_ll = null;
    target.time_show_ll = null;
    target.match_kongzhiOffer_Re = null;
    target.match_mute_Img = null;
    target.match_speaker_Img = null;
    target.tv_exit_num = null;

    // Detaching each listener drops the fragment reference that the listener captured in the
    // constructor; the views themselves are then released.
    toggleImgView.setOnClickListener(null);
    toggleImgView = null;
    tishiTvView.setOnClickListener(null);
    tishiTvView = null;
    answerBackImgView.setOnClickListener(null);
    answerBackImgView = null;
    answerImgView.setOnClickListener(null);
    answerImgView = null;
    muteImgView.setOnClickListener(null);
    muteImgView = null;
    speakerImgView.setOnClickListener(null);
    speakerImgView = null;
    backImgView.setOnClickListener(null);
    backImgView = null;
    ivSfView.setOnClickListener(null);
    ivSfView = null;
    matchMuteImgView.setOnClickListener(null);
    matchMuteImgView = null;
    matchSpeakerImgView.setOnClickListener(null);
    matchSpeakerImgView = null;
    matchVideoHangUpView.setOnClickListener(null);
    matchVideoHangUpView = null;
  }
}
