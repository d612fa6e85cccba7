/*
 * Binds MulitLanguageActivity's views and click handlers. The constructor finds each required view
 * in the source hierarchy and assigns it to the activity's field. It sends clicks on the four
 * language items to the activity's onClick through debouncing listeners. unbind clears the fields,
 * listeners and view references, and may run only once.
 */
package com.ixletro.video.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletro.video.R;
import com.ixletro.video.view.MultiLanguageItem;

public class MulitLanguageActivity_ViewBinding implements Unbinder {
  private MulitLanguageActivity target;

  /**
   * The four language item views are kept here so unbind can remove their click listeners.
   */
  private View multiZhTwView;

  private View multiEnView;

  private View multiPtView;

  private View multiArView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set.
   */
  public MulitLanguageActivity_ViewBinding(MulitLanguageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MulitLanguageActivity_ViewBinding(final MulitLanguageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the field and method if the id is missing.
    // castView then checks that the view is a MultiLanguageItem.
    view = Utils.findRequiredView(source, R.id.multi_zh_tw, "field 'multiZhTw' and method 'onClick'");
    target.multiZhTw = Utils.castView(view, R.id.multi_zh_tw, "field 'multiZhTw'", MultiLanguageItem.class);
    multiZhTwView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has
    // finished on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.multi_en, "field 'multiEn' and method 'onClick'");
    target.multiEn = Utils.castView(view, R.id.multi_en, "field 'multiEn'", MultiLanguageItem.class);
    multiEnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.multi_pt, "field 'multiPt' and method 'onClick'");
    target.multiPt = Utils.castView(view, R.id.multi_pt, "field 'multiPt'", MultiLanguageItem.class);
    multiPtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The back and done views get no listener here; the activity attaches its own in initListener.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tvDone = Utils.findRequiredViewAsType(source, R.id.tv_done, "field 'tvDone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.multi_ar, "field 'multiAr' and method 'onClick'");
    target.multiAr = Utils.castView(view, R.id.multi_ar, "field 'multiAr'", MultiLanguageItem.class);
    multiArView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MulitLanguageActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiZhTw = null;
    target.multiEn = null;
    target.multiPt = null;
    target.iv_back = null;
    target.tvDone = null;
    target.multiAr = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listeners.
    multiZhTwView.setOnClickListener(null);
    multiZhTwView = null;
    multiEnView.setOnClickListener(null);
    multiEnView = null;
    multiPtView.setOnClickListener(null);
    multiPtView = null;
    multiArView.setOnClickListener(null);
    multiArView = null;
  }
}
