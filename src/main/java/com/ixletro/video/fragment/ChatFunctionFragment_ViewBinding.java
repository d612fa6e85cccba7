/*
 * Wires two buttons in the function fragment's layout to the fragment's single onClick handler. It
 * keeps each button view so that unbind can later detach its listener. The constructor must run
 * before unbind, and unbind can succeed only once because it nulls the target it checks.
 */
package com.ixletro.video.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletro.video.R;

public class ChatFunctionFragment_ViewBinding implements Unbinder {
    private ChatFunctionFragment target;

    private View photoView;
    private View photographView;

    public ChatFunctionFragment_ViewBinding(final ChatFunctionFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.chat_function_photo, "method 'onClick'");
        photoView = view;
        // The clicked view itself is forwarded, so onClick must tell the photo and photograph
        // buttons apart by the view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.chat_function_photograph, "method 'onClick'");
        photographView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Listeners are removed before the references are dropped, so the still-existing views no
        // longer call into the released fragment.
        photoView.setOnClickListener(null);
        photoView = null;
        photographView.setOnClickListener(null);
        photographView = null;
    }
}
