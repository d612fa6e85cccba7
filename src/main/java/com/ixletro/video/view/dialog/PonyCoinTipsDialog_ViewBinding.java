/*
 * Connects PonyCoinTipsDialog's bound fields and click method to views found under a source view,
 * and undoes that in unbind. The two-argument constructor looks up the avatar, coin count and tips
 * views plus the two clickable views and stores each in the dialog's fields. It routes both clicks
 * to onViewClicked through debounced listeners. unbind clears the fields and listeners and may run
 * only once.
 */
package com.ixletro.video.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletro.video.R;

public class PonyCoinTipsDialog_ViewBinding implements Unbinder {
	private PonyCoinTipsDialog target;

	private View tvGetCoinView;
	private View rlDialogView;

	public PonyCoinTipsDialog_ViewBinding(PonyCoinTipsDialog target) {
		// Uses the dialog window's decor view as the root to search.
		this(target, target.getWindow().getDecorView());
	}

	public PonyCoinTipsDialog_ViewBinding(final PonyCoinTipsDialog target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is missing or the view has a different type.
		target.ivPortrait = Utils.findRequiredViewAsType(source, R.id.ivPortrait, "field 'ivPortrait'", ImageView.class);
		target.tvCoinNum = Utils.findRequiredViewAsType(source, R.id.tvCoinNum, "field 'tvCoinNum'", TextView.class);
		target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
		View view;
		view = Utils.findRequiredView(source, R.id.tvGetCoin, "field 'tvGetCoin' and method 'onViewClicked'");
		target.tvGetCoin = Utils.castView(view, R.id.tvGetCoin, "field 'tvGetCoin'", TextView.class);
		tvGetCoinView = view;
		// DebouncingOnClickListener drops repeat taps that arrive before it re-enables clicks, so
		// one quick double tap calls onViewClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.rlDialog, "field 'rlDialog' and method 'onViewClicked'");
		target.rlDialog = Utils.castView(view, R.id.rlDialog, "field 'rlDialog'", LinearLayout.class);
		rlDialogView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	public void unbind() {
		PonyCoinTipsDialog target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivPortrait = null;
		target.tvCoinNum = null;
		target.tvTips = null;
		target.tvGetCoin = null;
		target.rlDialog = null;

		tvGetCoinView.setOnClickListener(null);
		tvGetCoinView = null;
		rlDialogView.setOnClickListener(null);
		rlDialogView = null;
	}
}
