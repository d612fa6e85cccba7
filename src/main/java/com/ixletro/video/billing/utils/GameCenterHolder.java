/*
 * Binds a GameCenterBean to a game-centre row, showing the game name as text and loading its
 * picture URL into the image view with Glide.
 */
package com.ixletro.video.billing.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.R;
import com.ixletro.video.widget.easyrecyclerview.adapter.BaseViewHolder;

public class GameCenterHolder extends BaseViewHolder<GameCenterBean> {
    private static final String TAG = "ChooseAccountHolder";
    private Context mContext;
    private ImageView gameIv;
    private TextView gameName;

    public GameCenterHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_game_center);
        mContext = context;
        gameIv = $(R.id.game_iv);
        gameName = $(R.id.game_tv);
    }

    @Override
    public void setData(GameCenterBean data) {
        String picUrl = data.getPicUrl();
        String name = data.getGameName();

        LogUtil.d(TAG, "GameCenterBean picUrl:" + picUrl+ " gameName:" + name);

        gameName.setText(name);
        // The Glide request is tied to mContext and rounds the bitmap's corners with a radius of
        // 20 pixels. Because the request targets gameIv, reusing the holder for another row
        // replaces the earlier load.
        Glide.with(mContext).load(picUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(gameIv);
    }
}
