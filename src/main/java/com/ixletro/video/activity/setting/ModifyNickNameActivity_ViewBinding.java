/*
 * Connects ModifyNickNameActivity's annotated fields and save handler to its layout. The
 * one-argument constructor uses the window's decor view as the root. The two-argument constructor
 * finds each required view by id, casts it to the field's type and stores it on the target, then
 * sends btn_save clicks through a DebouncingOnClickListener to target.OnClick. unbind clears those
 * fields and the click listener, and a second call throws IllegalStateException.
 */
package com.ixletro.video.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletro.video.R;

public class ModifyNickNameActivity_ViewBinding implements Unbinder {
    private ModifyNickNameActivity target;

    /**
     * Kept so unbind can detach the click listener from the save button.
     */
    private View viewSave;

    public ModifyNickNameActivity_ViewBinding(ModifyNickNameActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ModifyNickNameActivity_ViewBinding(final ModifyNickNameActivity target, View source) {
        this.target = target;

        View view;
        target.mModifyNickName = Utils.findRequiredViewAsType(source, R.id.modify_nick_name, "field 'mModifyNickName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
        target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.title_notify = Utils.findRequiredViewAsType(source, R.id.title_notify, "field 'title_notify'", TextView.class);
        // The description names the method, which is used in the error message if btn_save is
        // missing from the layout.
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'OnClick'");
        viewSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ModifyNickNameActivity target = this.target;
        // A null target means unbind already ran; it may be called only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mModifyNickName = null;
        target.iv_back = null;
        target.tvTitle = null;
        target.title_notify = null;

        viewSave.setOnClickListener(null);
        viewSave = null;
    }
}
