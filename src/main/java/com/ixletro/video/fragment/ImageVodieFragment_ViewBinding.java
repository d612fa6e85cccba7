/*
 * Binds the fragment's RecyclerView field from the given root view by a fixed id and clears it in
 * unbind; a second unbind throws because the target reference is already null.
 */
package com.ixletro.video.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ImageVodieFragment_ViewBinding implements Unbinder {
    private ImageVodieFragment target;

    public ImageVodieFragment_ViewBinding(ImageVodieFragment target, View source) {
        this.target = target;

        target.rvList = Utils.findRequiredViewAsType(source, 2131362776, "field 'rvList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ImageVodieFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvList = null;
    }
}
