/*
 * Butter Knife binding for the emotion fragment: the constructor finds the pager and indicator
 * views in the given root and assigns them to the target's fields, and unbind clears those fields
 * again.
 */
package com.ixletro.video.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletro.video.R;
import com.ixletro.video.widget.IndicatorView;

public class ChatEmotionFragment_ViewBinding implements Unbinder {
    private ChatEmotionFragment target;

    public ChatEmotionFragment_ViewBinding(ChatEmotionFragment target, View source) {
        this.target = target;

        target.fragmentChatVp = Utils.findRequiredViewAsType(source, R.id.fragment_chat_vp, "field 'fragmentChatVp'", ViewPager.class);
        target.fragmentChatGroup = Utils.findRequiredViewAsType(source, R.id.fragment_chat_group, "field 'fragmentChatGroup'", IndicatorView.class);
    }

    @Override
    public void unbind() {
        ChatEmotionFragment target = this.target;
        // The target reference doubles as the bound flag, so a second unbind throws instead of
        // clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fragmentChatVp = null;
        target.fragmentChatGroup = null;
    }
}
