/*
 * Binds three required views of PonyMainActivity into its fields, looking each one up by resource
 * id under a source view that defaults to the window's decor view. unbind clears those fields and
 * may run only once per binding.
 */
package com.ixletro.video.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletro.video.R;

public class PonyMainActivity_ViewBinding implements Unbinder {
    private PonyMainActivity target;

    public PonyMainActivity_ViewBinding(PonyMainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PonyMainActivity_ViewBinding(PonyMainActivity target, View source) {
        this.target = target;

        target.addTab = Utils.findRequiredViewAsType(source, R.id.addTab, "field 'addTab'", LinearLayout.class);
        target.ponyCoinText = Utils.findRequiredViewAsType(source, R.id.pony_coin_text, "field 'ponyCoinText'", TextView.class);
        target.llCoin = Utils.findRequiredViewAsType(source, R.id.ll_coin, "field 'llCoin'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PonyMainActivity target = this.target;
        // A second unbind finds target already null and throws, so the same binding cannot be
        // cleared twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addTab = null;
        target.ponyCoinText = null;
        target.llCoin = null;
    }
}
