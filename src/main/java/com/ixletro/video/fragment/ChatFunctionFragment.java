/*
 * Inflates the chat's media panel, and a click on one of its two buttons opens the PictureSelector
 * gallery with images and videos mixed, titled with pic_pick and drawn with Glide. The album
 * button allows up to nine items with no camera tile, and the camera button allows one item with
 * the camera tile shown. The confirmed list goes to ChatActivity.sendMedia only while the
 * fragment's activity is a ChatActivity.
 */
package com.ixletro.video.fragment;

import android.view.View;

import com.ixletro.video.R;
import com.ixletro.video.activity.ChatActivity;
import com.ixletro.video.base.BaseFragment;
import com.ixletro.video.dagger.component.AppComponent;
import com.ixletro.video.utils.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

/**
 * The chat's "more" panel: pick pictures or videos from the album, or take one with the camera.
 * The picked media go to the hosting ChatActivity, which sends them.
 */
public class ChatFunctionFragment extends BaseFragment {

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    public View initView() {
        // The view is inflated with a null root, so it is not attached to any parent here.
        return View.inflate(context, R.layout.fragment_chat_function, null);
    }

    @Override
    public View initData() {
        return null;
    }

    /**
     * Dispatches by view id; any id other than the two panel buttons does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chat_function_photo:
                // Album: up to 9 items, several at a time, no camera tile.
                pick(9, PictureConfig.MULTIPLE, false);
                break;
            case R.id.chat_function_photograph:
                // Camera: a single item, with the camera tile offered inside the gallery.
                pick(1, PictureConfig.SINGLE, true);
                break;
            default:
        }
    }

    private void pick(int max, int mode, boolean camera) {
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofAll())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .titleRes(R.string.pic_pick)
                .isWithVideoImage(true)
                .maxSelectNum(max)
                .selectionMode(mode)
                .isCamera(camera)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // If the fragment is detached when the result arrives (getActivity() is
                        // null) or its host is another activity, the instanceof fails and the
                        // picked media are dropped.
                        if (getActivity() instanceof ChatActivity) {
                            ((ChatActivity) getActivity()).sendMedia(result);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
