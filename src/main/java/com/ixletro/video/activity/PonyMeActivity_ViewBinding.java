/*
 * Connects PonyMeActivity's views for ButterKnife. The constructor finds each required view by id
 * under a source view, casts it into the activity's field, and gives clickable views a
 * DebouncingOnClickListener that forwards to the activity's onClick. Each view that gets a
 * listener is also kept in a private field of this class. unbind nulls the activity's fields,
 * removes those listeners and refuses to run twice.
 */
package com.ixletro.video.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletro.video.R;
import com.ixletro.video.view.NewSettingItem;

public class PonyMeActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null means the binding is already cleared.
     */
    private PonyMeActivity target;

    /**
     * One field per clickable view, holding the view so unbind can remove its listener. This
     * covers my_billing and avatar_edit, which have no field in the activity.
     */
    private View view2131362687;
    private View view2131362821;
    private View view2131361965;
    private View view2131361963;
    private View view2131362396;
    private View view2131363137;
    private View view2131362663;
    private View view2131362912;
    private View view2131362351;
    private View view2131362569;
    private View view2131361955;

    /**
     * Uses the window's decor view as root, so every id is searched in the activity's whole view
     * tree.
     */
    public PonyMeActivity_ViewBinding(PonyMeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * findRequiredView throws if an id is missing, and the quoted description names the field or
     * method in that error.
     */
    public PonyMeActivity_ViewBinding(final PonyMeActivity target, View source) {
        this.target = target;

        View view;
        target.nsvRoot = Utils.findRequiredViewAsType(source, R.id.nsv_root, "field 'nsvRoot'", NestedScrollView.class);
        // The view is found once and cast separately because the same view both fills a field and
        // gets a click listener.
        view = Utils.findRequiredView(source, R.id.privacy_btn, "field 'generalItem' and method 'onClick'");
        target.generalItem = Utils.castView(view, R.id.privacy_btn, "field 'generalItem'", NewSettingItem.class);
        view2131362687 = view;
        // The debouncing listener ignores rapid repeat taps before they reach doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener passes the clicked view to one onClick, which switches on the
                // view id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_share, "field 'shareItem' and method 'onClick'");
        target.shareItem = Utils.castView(view, R.id.setting_share, "field 'shareItem'", NewSettingItem.class);
        view2131362821 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.base_nick_name, "field 'mNickName' and method 'onClick'");
        target.mNickName = Utils.castView(view, R.id.base_nick_name, "field 'mNickName'", TextView.class);
        view2131361965 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Display-only views such as mBatID are bound to fields without any listener.
        target.mBatID = Utils.findRequiredViewAsType(source, R.id.base_bat_id, "field 'mBatID'", TextView.class);
        view = Utils.findRequiredView(source, R.id.base_avatar, "field 'mAvatar' and method 'onClick'");
        target.mAvatar = Utils.castView(view, R.id.base_avatar, "field 'mAvatar'", ImageView.class);
        view2131361963 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.kefu_id, "field 'kefu_backgroup' and method 'onClick'");
        target.kefu_backgroup = Utils.castView(view, R.id.kefu_id, "field 'kefu_backgroup'", NewSettingItem.class);
        view2131362396 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.upload_app, "field 'mAbout' and method 'onClick'");
        target.mAbout = Utils.castView(view, R.id.upload_app, "field 'mAbout'", NewSettingItem.class);
        view2131363137 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.plus_ll, "field 'plusLL' and method 'onClick'");
        target.plusLL = Utils.castView(view, R.id.plus_ll, "field 'plusLL'", LinearLayout.class);
        view2131362663 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The plus banner's title, message and arrow are display-only and are set by resumeItem.
        target.plus_title = Utils.findRequiredViewAsType(source, R.id.plus_title, "field 'plus_title'", TextView.class);
        target.plus_msg = Utils.findRequiredViewAsType(source, R.id.plus_msg, "field 'plus_msg'", TextView.class);
        target.plus_next = Utils.findRequiredViewAsType(source, R.id.plus_next, "field 'plus_next'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.task_center, "field 'task_center' and method 'onClick'");
        target.task_center = Utils.castView(view, R.id.task_center, "field 'task_center'", NewSettingItem.class);
        view2131362912 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.my_coin_text = Utils.findRequiredViewAsType(source, R.id.my_coin_text, "field 'my_coin_text'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
        target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
        view2131362351 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // my_billing and avatar_edit are bound only for their click handler, so the activity has
        // no field for them.
        view = Utils.findRequiredView(source, R.id.my_billing, "method 'onClick'");
        view2131362569 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.avatar_edit, "method 'onClick'");
        view2131361955 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PonyMeActivity target = this.target;
        // Reading target and then nulling it makes any later unbind call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields drops its references to the views after unbinding.
        target.nsvRoot = null;
        target.generalItem = null;
        target.shareItem = null;
        target.mNickName = null;
        target.mBatID = null;
        target.mAvatar = null;
        target.kefu_backgroup = null;
        target.mAbout = null;
        target.plusLL = null;
        target.plus_title = null;
        target.plus_msg = null;
        target.plus_next = null;
        target.task_center = null;
        target.my_coin_text = null;
        target.iv_back = null;

        // Each listener captures target, so removing it from the view releases the activity. The
        // view field is then cleared too.
        view2131362687.setOnClickListener(null);
        view2131362687 = null;
        view2131362821.setOnClickListener(null);
        view2131362821 = null;
        view2131361965.setOnClickListener(null);
        view2131361965 = null;
        view2131361963.setOnClickListener(null);
        view2131361963 = null;
        view2131362396.setOnClickListener(null);
        view2131362396 = null;
        view2131363137.setOnClickListener(null);
        view2131363137 = null;
        view2131362663.setOnClickListener(null);
        view2131362663 = null;
        view2131362912.setOnClickListener(null);
        view2131362912 = null;
        view2131362351.setOnClickListener(null);
        view2131362351 = null;
        view2131362569.setOnClickListener(null);
        view2131362569 = null;
        view2131361955.setOnClickListener(null);
        view2131361955 = null;
    }
}
