/*
 * Binds PonyGenderTipsDialog's title, tips and rlDialog fields to views under a source view and
 * routes taps on the cancel and sure views to onViewClicked. The cancel and sure views are held
 * only here, so that unbind can remove their listeners.
 */
package com.ixletro.video.view.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletro.video.R;

public class PonyGenderTipsDialog_ViewBinding implements Unbinder {
	private PonyGenderTipsDialog target;

	private View cancelView;
	private View sureView;

	public PonyGenderTipsDialog_ViewBinding(PonyGenderTipsDialog target) {
		// The dialog's window decor view serves as the search root.
		this(target, target.getWindow().getDecorView());
	}

	public PonyGenderTipsDialog_ViewBinding(final PonyGenderTipsDialog target, View source) {
		this.target = target;

		target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
		target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
		target.rlDialog = Utils.findRequiredViewAsType(source, R.id.rlDialog, "field 'rlDialog'", RelativeLayout.class);
		View view;
		// The view is required for the click binding even though no dialog field holds it; a
		// missing id throws.
		view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
		cancelView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.sure, "method 'onViewClicked'");
		sureView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	public void unbind() {
		PonyGenderTipsDialog target = this.target;
		// A second unbind throws, because the first one cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.title = null;
		target.tips = null;
		target.rlDialog = null;

		cancelView.setOnClickListener(null);
		cancelView = null;
		sureView.setOnClickListener(null);
		sureView = null;
	}
}
