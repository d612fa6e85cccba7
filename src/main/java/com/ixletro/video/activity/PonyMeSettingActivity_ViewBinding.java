/*
 * Finds each view by id under a root view, checks it against the field's type and stores it in a
 * PonyMeSettingActivity field. Seven of these views also get a debouncing click listener that
 * passes the tapped view to onViewClicked, where the view id chooses the action. Those seven views
 * are also kept in fields here so unbind can remove their listeners later. unbind clears every
 * bound field and listener, and it works once: a second call throws.
 */
package com.ixletro.video.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletro.joylibrary.FontView.TMRTextView;
import com.ixletro.video.R;
import com.ixletro.video.view.NewSettingItem;

public class PonyMeSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as already cleared.
   */
  private PonyMeSettingActivity target;

  /**
   * Each view field holds one clickable view, so unbind can detach its listener without looking
   * the view up again.
   */
  private View view2131362351;

  private View view2131362060;

  private View view2131362210;

  private View view2131362592;

  private View view2131361830;

  private View view2131362837;

  private View view2131362141;

  public PonyMeSettingActivity_ViewBinding(PonyMeSettingActivity target) {
    // With no source given, the window's decor view is used as the root, so ids are searched
    // across the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  public PonyMeSettingActivity_ViewBinding(final PonyMeSettingActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used in the exception message when no view with this id exists
    // under source.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131362351 = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so one quick double tap does
    // not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The title view is bound without a click listener, so it has no view field of its own here.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TMRTextView.class);
    view = Utils.findRequiredView(source, R.id.change_language, "field 'changeLanguage' and method 'onViewClicked'");
    target.changeLanguage = Utils.castView(view, R.id.change_language, "field 'changeLanguage'", NewSettingItem.class);
    view2131362060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "field 'feedback' and method 'onViewClicked'");
    target.feedback = Utils.castView(view, R.id.feedback, "field 'feedback'", NewSettingItem.class);
    view2131362210 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.notification, "field 'notification' and method 'onViewClicked'");
    target.notification = Utils.castView(view, R.id.notification, "field 'notification'", NewSettingItem.class);
    view2131362592 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about, "field 'about' and method 'onViewClicked'");
    target.about = Utils.castView(view, R.id.about, "field 'about'", NewSettingItem.class);
    view2131361830 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.signOut, "field 'signOut' and method 'onViewClicked'");
    target.signOut = Utils.castView(view, R.id.signOut, "field 'signOut'", TextView.class);
    view2131362837 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteAccount, "field 'deleteAccount' and method 'onViewClicked'");
    target.deleteAccount = Utils.castView(view, R.id.deleteAccount, "field 'deleteAccount'", TextView.class);
    view2131362141 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PonyMeSettingActivity target = this.target;
    // A second unbind fails here instead of touching the cleared fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.changeLanguage = null;
    target.feedback = null;
    target.notification = null;
    target.about = null;
    target.signOut = null;
    target.deleteAccount = null;

    // Each anonymous listener captures the final target, so detaching it stops these views from
    // keeping the activity alive.
    view2131362351.setOnClickListener(null);
    view2131362351 = null;
    view2131362060.setOnClickListener(null);
    view2131362060 = null;
    view2131362210.setOnClickListener(null);
    view2131362210 = null;
    view2131362592.setOnClickListener(null);
    view2131362592 = null;
    view2131361830.setOnClickListener(null);
    view2131361830 = null;
    view2131362837.setOnClickListener(null);
    view2131362837 = null;
    view2131362141.setOnClickListener(null);
    view2131362141 = null;
  }
}
