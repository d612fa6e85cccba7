package com.ixletro.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixletro.video.utils.EmotionUtils;

import java.util.List;

/**
 * One page of the emoji grid: the emotion names of the page, then a delete key in the last cell.
 * GlobalOnItemClickManagerUtils inserts getItem(position) into the input, or deletes for the last
 * cell.
 */
public class EmotionGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<String> emotionNames;
    private int itemWidth;

    public EmotionGridViewAdapter(Context context, List<String> emotionNames, int itemWidth) {
        this.context = context;
        this.emotionNames = emotionNames;
        this.itemWidth = itemWidth;
    }

    /**
     * The names of the page plus one for the delete key.
     */
    @Override
    public int getCount() {
        return emotionNames.size() + 1;
    }

    /**
     * The delete key has no name, so it gives null.
     */
    @Override
    public String getItem(int position) {
        return position < emotionNames.size() ? emotionNames.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv = (ImageView) convertView;
        if (iv == null) {
            iv = new ImageView(context);
            int padding = itemWidth / 8;
            iv.setPadding(padding, padding, padding, padding);
            iv.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
        }
        if (position == getCount() - 1) {
            iv.setImageResource(android.R.drawable.ic_input_delete);
        } else {
            Integer resId = EmotionUtils.EMOTION_STATIC_MAP.get(emotionNames.get(position));
            if (resId != null) {
                iv.setImageResource(resId);
            }
        }
        return iv;
    }
}
