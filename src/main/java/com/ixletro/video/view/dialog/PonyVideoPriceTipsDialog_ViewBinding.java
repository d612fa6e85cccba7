/*
 * Connects a PonyVideoPriceTipsDialog to its layout: the constructor looks up each required view
 * by id, stores it in the dialog's fields and routes clicks on the background and the get-coin
 * button to onViewClicked. unbind later clears those fields and listeners.
 */
package com.ixletro.video.view.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletro.video.R;
import com.ixletro.video.view.RoundProgressBar;

public class PonyVideoPriceTipsDialog_ViewBinding implements Unbinder {
  private PonyVideoPriceTipsDialog target;

  /**
   * Clicked views are kept only so unbind can remove their listeners.
   */
  private View rlDialogView;

  private View tvGetCoinView;

  public PonyVideoPriceTipsDialog_ViewBinding(PonyVideoPriceTipsDialog target) {
    // Searches from the dialog window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PonyVideoPriceTipsDialog_ViewBinding(final PonyVideoPriceTipsDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing or the view has another type, naming the field in
    // the message.
    target.timePb = Utils.findRequiredViewAsType(source, R.id.timePb, "field 'timePb'", RoundProgressBar.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
    target.tvCoinNum = Utils.findRequiredViewAsType(source, R.id.tvCoinNum, "field 'tvCoinNum'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlDialog, "field 'rlDialog' and method 'onViewClicked'");
    target.rlDialog = Utils.castView(view, R.id.rlDialog, "field 'rlDialog'", RelativeLayout.class);
    rlDialogView = view;
    // The debouncing listener ignores a further click that arrives before the previous one has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvGetCoin, "method 'onViewClicked'");
    tvGetCoinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PonyVideoPriceTipsDialog target = this.target;
    // Allowed once; target is nulled right after, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timePb = null;
    target.tvTips = null;
    target.tvCoinNum = null;
    target.tvPrice = null;
    target.tvTitle = null;
    target.rlDialog = null;

    // Removing the listeners stops the views from keeping the dialog reachable.
    rlDialogView.setOnClickListener(null);
    rlDialogView = null;
    tvGetCoinView.setOnClickListener(null);
    tvGetCoinView = null;
  }
}
