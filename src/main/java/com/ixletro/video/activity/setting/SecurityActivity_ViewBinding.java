/*
 * Butter Knife binding for SecurityActivity: it assigns the title bar and the two SettingItemOne
 * fields, and attaches a debouncing click listener to six views. Each listener forwards the click
 * to the activity's onClick, where the view id picks the action. Each clicked view is kept in its
 * own field so unbind can detach the listener later. Unbind may run only once, after which the
 * binding holds no views.
 */
package com.ixletro.video.activity.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletro.video.R;
import com.ixletro.video.view.CustomTitleBar;
import com.ixletro.video.view.SettingItemOne;

public class SecurityActivity_ViewBinding implements Unbinder {
  private SecurityActivity target;

  /**
   * Kept only so unbind can clear their click listeners; the constructor fills all six.
   */
  private View passcodeBtnView;
  private View presetRlView;
  private View destroycodeBtnView;
  private View destoryRlView;
  private View exitLogonRlView;
  private View deviceMagView;

  public SecurityActivity_ViewBinding(SecurityActivity target) {
    // The decor view is the search root, so the layout must already be set when this runs, and any
    // missing id throws.
    this(target, target.getWindow().getDecorView());
  }

  public SecurityActivity_ViewBinding(final SecurityActivity target, View source) {
    this.target = target;

    View view;
    // passcode_Btn and destroycode_Btn are both fields and click targets, so each is found once,
    // cast to SettingItemOne, then given a listener.
    view = Utils.findRequiredView(source, R.id.passcode_Btn, "field 'passcode_Btn' and method 'onClick'");
    target.passcode_Btn = Utils.castView(view, R.id.passcode_Btn, "field 'passcode_Btn'", SettingItemOne.class);
    passcodeBtnView = view;
    // Clicks pass through Butter Knife's debouncing listener, which suppresses a second click
    // arriving before the first is handled, then reach onClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.destroycode_Btn, "field 'destroycode_Btn' and method 'onClick'");
    target.destroycode_Btn = Utils.castView(view, R.id.destroycode_Btn, "field 'destroycode_Btn'", SettingItemOne.class);
    destroycodeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    // The remaining four views have no field in the activity; only the click listener is attached.
    view = Utils.findRequiredView(source, R.id.preset_Rl, "method 'onClick'");
    presetRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Exit_logon_Rl, "method 'onClick'");
    exitLogonRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.destory_Rl, "method 'onClick'");
    destoryRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_mag, "method 'onClick'");
    deviceMagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SecurityActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passcode_Btn = null;
    target.destroycode_Btn = null;
    target.titleBar = null;

    // Each listener is removed before its reference is dropped, so the views no longer call into
    // the activity.
    passcodeBtnView.setOnClickListener(null);
    passcodeBtnView = null;
    destroycodeBtnView.setOnClickListener(null);
    destroycodeBtnView = null;
    presetRlView.setOnClickListener(null);
    presetRlView = null;
    exitLogonRlView.setOnClickListener(null);
    exitLogonRlView = null;
    destoryRlView.setOnClickListener(null);
    destoryRlView = null;
    deviceMagView.setOnClickListener(null);
    deviceMagView = null;
  }
}
