/*
 * Connects ReportGroupActivity's annotated fields and click handler to the views of its layout.
 * The constructor looks up each view by ID in the source view and stores it in the activity's
 * field. It routes clicks on the submit button and the reason row to onClick through debouncing
 * listeners, and unbind reverses all of this. The single-argument constructor searches the
 * activity's whole decor view.
 */
package com.ixletro.video.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletro.video.R;
import com.ixletro.video.widget.easyrecyclerview.EasyRecyclerView;

public class ReportGroupActivity_ViewBinding implements Unbinder {
  private ReportGroupActivity target;

  private View submitBtnView;

  private View llReasonView;

  public ReportGroupActivity_ViewBinding(ReportGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReportGroupActivity_ViewBinding(final ReportGroupActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws IllegalStateException naming the field when the ID is missing or
    // the view has the wrong type.
    target.reasons_tv = Utils.findRequiredViewAsType(source, R.id.reasons_tv, "field 'reasons_tv'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", EasyRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'submit_btn' and method 'onClick'");
    target.submit_btn = Utils.castView(view, R.id.submit_btn, "field 'submit_btn'", Button.class);
    submitBtnView = view;
    // The debouncing listener ignores further clicks until its posted re-enable step runs, so a
    // quick double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llReason, "method 'onClick'");
    llReasonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ReportGroupActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reasons_tv = null;
    target.mRecyclerView = null;
    target.submit_btn = null;
    target.iv_back = null;
    target.tv_title = null;

    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    llReasonView.setOnClickListener(null);
    llReasonView = null;
  }
}
