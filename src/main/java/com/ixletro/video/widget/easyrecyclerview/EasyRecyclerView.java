/*
 * Wraps a RecyclerView that the constructor creates and adds, so it exists before any caller
 * reaches setLayoutManager, setAdapter or getRecyclerView. Those methods only pass the call
 * through to it.
 */
package com.ixletro.video.widget.easyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A frame holding one RecyclerView that fills it; the list calls go to that RecyclerView.
 */
public class EasyRecyclerView extends FrameLayout {
    private RecyclerView mRecycler;

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecycler = new RecyclerView(context);
        mRecycler.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mRecycler);
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecycler.setAdapter(adapter);
    }

    /**
     * Gives direct access for anything the pass-through methods do not cover, such as scroll
     * listeners or item decorations.
     */
    public RecyclerView getRecyclerView() {
        return mRecycler;
    }
}
