/*
 * Connects NotificationsActivity's annotated fields and click handler to its layout. The
 * one-argument constructor uses the window's decor view as the root. The two-argument constructor
 * finds each required view by id, casts it to its field type and stores it on the target. It also
 * sends setting_sound clicks through a DebouncingOnClickListener to target.onClick. The switches
 * get no listener here, because the activity attaches its own change listeners. unbind clears
 * every bound field and the sound click listener, and throws IllegalStateException if it is called
 * again.
 */
package com.ixletro.video.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletro.video.R;
import com.ixletro.video.view.SettingItemOne;
import com.ixletro.video.view.SettingItemTwo;

public class NotificationsActivity_ViewBinding implements Unbinder {
    private NotificationsActivity target;

    /**
     * Kept so unbind can detach the click listener from the sound item.
     */
    private View viewSound;

    public NotificationsActivity_ViewBinding(NotificationsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NotificationsActivity_ViewBinding(final NotificationsActivity target, View source) {
        this.target = target;

        View view;
        target.mSingleMsgNotify = Utils.findRequiredViewAsType(source, R.id.single_msg_notify, "field 'mSingleMsgNotify'", SettingItemTwo.class);
        target.mSingleMsgReview = Utils.findRequiredViewAsType(source, R.id.single_msg_review, "field 'mSingleMsgReview'", SettingItemTwo.class);
        target.mSoundNotify = Utils.findRequiredViewAsType(source, R.id.switch_sound, "field 'mSoundNotify'", SettingItemTwo.class);
        target.mVibrateNotify = Utils.findRequiredViewAsType(source, R.id.switch_vibrate, "field 'mVibrateNotify'", SettingItemTwo.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
        target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        // setting_sound is both a bound field and the click source, so one lookup serves both.
        view = Utils.findRequiredView(source, R.id.setting_sound, "field 'settingSound' and method 'onClick'");
        target.settingSound = Utils.castView(view, R.id.setting_sound, "field 'settingSound'", SettingItemOne.class);
        viewSound = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // settingConnect is bound only as a field, and the activity adds its change listener in
        // initView.
        target.settingConnect = Utils.findRequiredViewAsType(source, R.id.setting_connect, "field 'settingConnect'", SettingItemTwo.class);
    }

    @Override
    public void unbind() {
        NotificationsActivity target = this.target;
        // A null target means unbind already ran; it may be called only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSingleMsgNotify = null;
        target.mSingleMsgReview = null;
        target.mSoundNotify = null;
        target.mVibrateNotify = null;
        target.iv_back = null;
        target.tv_title = null;
        target.settingSound = null;
        target.settingConnect = null;

        viewSound.setOnClickListener(null);
        viewSound = null;
    }
}
