/*
 * Binds DialogAcountActivity's two text fields and routes taps on BindTv to its onClick through a
 * debouncing listener. BindTv has no field in the activity, so only its view is kept here for
 * unbind. unbind may run only once; it nulls both fields and removes that listener.
 */
package com.ixletro.video.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletro.video.R;

public class DialogAcountActivity_ViewBinding implements Unbinder {
  private DialogAcountActivity target;

  private View bindTvView;

  public DialogAcountActivity_ViewBinding(DialogAcountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DialogAcountActivity_ViewBinding(final DialogAcountActivity target, View source) {
    this.target = target;

    View view;
    target.tiTv = Utils.findRequiredViewAsType(source, R.id.tiTv, "field 'tiTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    // The description names only the method, because BindTv is wired for clicks but not stored in
    // the activity.
    view = Utils.findRequiredView(source, R.id.BindTv, "method 'onClick'");
    bindTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DialogAcountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tiTv = null;
    target.titleTv = null;

    // The stored view exists only so its listener, which captures target, can be removed here.
    bindTvView.setOnClickListener(null);
    bindTvView = null;
  }
}
