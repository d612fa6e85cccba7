/*
 * A list-item view holder that passes its row view to BaseViewHolder and adds nothing of its own.
 */
package com.ixletro.video.holder.base;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class MatchingBaseViewHolder extends BaseViewHolder {
    public MatchingBaseViewHolder(View view) {
        super(view);
    }
}
