/*
 * Connects ContactInfoActivity's annotated fields and its onClick handler to the views of its
 * layout. The constructor looks up each view under source, by default the window's decor view, and
 * writes it into the activity's fields. Six of these views also get a DebouncingOnClickListener
 * that forwards taps to the activity's onClick. The view references kept in this class exist only
 * so unbind can clear those listeners. unbind may run once: it nulls the target's view fields,
 * then removes and drops each stored listener.
 */
package com.ixletro.video.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.ixletro.video.R;

public class ContactInfoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private ContactInfoActivity target;

  /**
   * This field and the five like it hold a clickable view only until unbind removes its listener.
   */
  private View modelShowIvView;

  private View backIvView;

  private View reportModelIvView;

  private View callModelIvView;

  private View callVideoView;

  private View messageBtnView;

  public ContactInfoActivity_ViewBinding(ContactInfoActivity target) {
    // Uses the decor view as the root, so every id is searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public ContactInfoActivity_ViewBinding(final ContactInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, and its description names both the field and
    // the method; castView then checks the view type.
    view = Utils.findRequiredView(source, R.id.model_show_iv, "field 'modelShowIv' and method 'onClick'");
    target.modelShowIv = Utils.castView(view, R.id.model_show_iv, "field 'modelShowIv'", ImageView.class);
    modelShowIvView = view;
    // The debouncing listener forwards the tap to the activity's single onClick, which dispatches
    // on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are looked up and cast in one step and are not kept for unbind.
    target.topView = Utils.findRequiredView(source, R.id.top_view, "field 'topView'");
    target.modelAvatar = Utils.findRequiredViewAsType(source, R.id.model_avatar, "field 'modelAvatar'", ImageView.class);
    target.modelName = Utils.findRequiredViewAsType(source, R.id.model_name, "field 'modelName'", TextView.class);
    target.ageTv = Utils.findRequiredViewAsType(source, R.id.age_tv, "field 'ageTv'", TextView.class);
    target.genderIv = Utils.findRequiredViewAsType(source, R.id.gender_iv, "field 'genderIv'", ImageView.class);
    target.nameLl = Utils.findRequiredViewAsType(source, R.id.name_ll, "field 'nameLl'", LinearLayout.class);
    target.regainText = Utils.findRequiredViewAsType(source, R.id.regain_text, "field 'regainText'", TextView.class);
    target.angleList = Utils.findRequiredViewAsType(source, R.id.angle_list, "field 'angleList'", RecyclerView.class);
    target.angleLl = Utils.findRequiredViewAsType(source, R.id.angle_ll, "field 'angleLl'", LinearLayout.class);
    target.giftList = Utils.findRequiredViewAsType(source, R.id.gift_list, "field 'giftList'", RecyclerView.class);
    target.giftLl = Utils.findRequiredViewAsType(source, R.id.gift_ll, "field 'giftLl'", LinearLayout.class);
    target.infoMain = Utils.findRequiredViewAsType(source, R.id.info_main, "field 'infoMain'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.report_model_iv, "field 'reportModelIv' and method 'onClick'");
    target.reportModelIv = Utils.castView(view, R.id.report_model_iv, "field 'reportModelIv'", ImageView.class);
    reportModelIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.call_model_iv, "field 'callModelIv' and method 'onClick'");
    target.callModelIv = Utils.castView(view, R.id.call_model_iv, "field 'callModelIv'", ImageView.class);
    callModelIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.call_video, "field 'callVideo' and method 'onClick'");
    target.callVideo = Utils.castView(view, R.id.call_video, "field 'callVideo'", LottieAnimationView.class);
    callVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.MessageBtn, "field 'messageBtn' and method 'onClick'");
    target.messageBtn = Utils.castView(view, R.id.MessageBtn, "field 'messageBtn'", ImageView.class);
    messageBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.interactiveLl = Utils.findRequiredViewAsType(source, R.id.interactive_ll, "field 'interactiveLl'", LinearLayout.class);
    target.plusIconIv = Utils.findRequiredViewAsType(source, R.id.plus_icon_iv, "field 'plusIconIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    ContactInfoActivity target = this.target;
    // A second call to unbind throws IllegalStateException instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled through the local copy, because this.target is already null by now.
    target.modelShowIv = null;
    target.topView = null;
    target.modelAvatar = null;
    target.modelName = null;
    target.ageTv = null;
    target.genderIv = null;
    target.nameLl = null;
    target.regainText = null;
    target.angleList = null;
    target.angleLl = null;
    target.giftList = null;
    target.giftLl = null;
    target.infoMain = null;
    target.backIv = null;
    target.reportModelIv = null;
    target.callModelIv = null;
    target.callVideo = null;
    target.messageBtn = null;
    target.interactiveLl = null;
    target.plusIconIv = null;

    // Removing each listener stops the anonymous classes, which capture target, from keeping the
    // activity reachable through its views.
    modelShowIvView.setOnClickListener(null);
    modelShowIvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
    reportModelIvView.setOnClickListener(null);
    reportModelIvView = null;
    callModelIvView.setOnClickListener(null);
    callModelIvView = null;
    callVideoView.setOnClickListener(null);
    callVideoView = null;
    messageBtnView.setOnClickListener(null);
    messageBtnView = null;
  }
}
