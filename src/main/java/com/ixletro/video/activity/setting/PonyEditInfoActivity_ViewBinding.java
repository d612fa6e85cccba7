/*
 * Binds PonyEditInfoActivity's views with ButterKnife. The constructor looks up the nick-name row,
 * the avatar image, the name and birthday texts and the avatar and back buttons, stores them in
 * the activity's fields and routes their clicks to onClick. The click views are kept here so
 * unbind can detach their listeners, and unbind may run only once.
 */
package com.ixletro.video.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletro.video.R;

public class PonyEditInfoActivity_ViewBinding implements Unbinder {
  private PonyEditInfoActivity target;

  private View view2131362535;

  private View view2131362534;

  private View view2131361959;

  public PonyEditInfoActivity_ViewBinding(PonyEditInfoActivity target) {
    // With only the activity given, its window decor view is the root searched for each id.
    this(target, target.getWindow().getDecorView());
  }

  public PonyEditInfoActivity_ViewBinding(final PonyEditInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, naming the field and method in the
    // message.
    view = Utils.findRequiredView(source, R.id.modify_nick_name, "field 'modifyRl' and method 'onClick'");
    target.modifyRl = Utils.castView(view, R.id.modify_nick_name, "field 'modifyRl'", RelativeLayout.class);
    view2131362535 = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // does not open the editor or picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
    target.nickNameText = Utils.findRequiredViewAsType(source, R.id.nick_name_text, "field 'nickNameText'", TextView.class);
    target.birthdayText = Utils.findRequiredViewAsType(source, R.id.birthday_text, "field 'birthdayText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.modify_avatar, "method 'onClick'");
    view2131362534 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view2131361959 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PonyEditInfoActivity target = this.target;
    // A second unbind throws instead of silently repeating; clearing target first marks the
    // bindings as released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.modifyRl = null;
    target.mAvatar = null;
    target.nickNameText = null;
    target.birthdayText = null;

    // Listeners are removed so the views no longer call into the activity.
    view2131362535.setOnClickListener(null);
    view2131362535 = null;
    view2131362534.setOnClickListener(null);
    view2131362534 = null;
    view2131361959.setOnClickListener(null);
    view2131361959 = null;
  }
}
