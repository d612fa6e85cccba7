/*
 * Butter Knife binding for PrivacyActivity: the constructor looks up the title bar and the five
 * switches under the given root and assigns them to the activity's fields, and unbind clears them
 * again. The one-argument constructor uses the window's decor view as the root, so the layout must
 * already be set when it runs.
 */
package com.ixletro.video.activity.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletro.video.R;
import com.ixletro.video.view.CustomTitleBar;
import com.ixletro.video.view.SettingItemTwo;

public class PrivacyActivity_ViewBinding implements Unbinder {
  private PrivacyActivity target;

  public PrivacyActivity_ViewBinding(PrivacyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrivacyActivity_ViewBinding(PrivacyActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws rather than leaving
    // the field null.
    target.InptuSwitch = Utils.findRequiredViewAsType(source, R.id.InptuSwitch, "field 'InptuSwitch'", SettingItemTwo.class);
    target.ReadingSwitch = Utils.findRequiredViewAsType(source, R.id.ReadingSwitch, "field 'ReadingSwitch'", SettingItemTwo.class);
    target.onlyICanAddSwitch = Utils.findRequiredViewAsType(source, R.id.onlyICanAddSwitch, "field 'onlyICanAddSwitch'", SettingItemTwo.class);
    target.phoneStateSwitch = Utils.findRequiredViewAsType(source, R.id.phoneStateSwitch, "field 'phoneStateSwitch'", SettingItemTwo.class);
    target.screenShotSwitch = Utils.findRequiredViewAsType(source, R.id.screen_shot_switch, "field 'screenShotSwitch'", SettingItemTwo.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
  }

  @Override
  public void unbind() {
    PrivacyActivity target = this.target;
    // A second unbind throws, since target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.InptuSwitch = null;
    target.ReadingSwitch = null;
    target.onlyICanAddSwitch = null;
    target.phoneStateSwitch = null;
    target.screenShotSwitch = null;
    target.titleBar = null;
  }
}
