/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.PictureSelectionModel): the selection settings;
 * forResult opens PictureSelectorActivity, which hands the picked LocalMedia to the listener.
 * Not rebuilt: setLanguage, isCamera (no camera cell), isZoomAnim, and the compression settings
 * (compress, cutOutQuality, minimumCompressSize; no compressed copy is made) are accepted and change nothing.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

public final class PictureSelectionModel {

    /** The selection PictureSelectorActivity serves (one at a time). */
    static PictureSelectionModel current;

    private final Activity activity;
    final int chooseMode;
    ImageEngine engine;
    int titleRes;
    boolean withVideoImage;
    int maxSelectNum = 9;
    int spanCount = 4;
    boolean returnEmpty;
    int selectionMode = PictureConfig.MULTIPLE;
    OnResultCallbackListener<LocalMedia> listener;

    PictureSelectionModel(Activity activity, int chooseMode) {
        this.activity = activity;
        this.chooseMode = chooseMode;
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        this.engine = engine;
        return this;
    }

    public PictureSelectionModel titleRes(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    /** Whether images and videos may be picked together. */
    public PictureSelectionModel isWithVideoImage(boolean withVideoImage) {
        this.withVideoImage = withVideoImage;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    /** Whether "done" with nothing picked returns an empty list. */
    public PictureSelectionModel isReturnEmpty(boolean returnEmpty) {
        this.returnEmpty = returnEmpty;
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel setLanguage(int language) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean camera) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        return this;
    }

    public PictureSelectionModel cutOutQuality(int quality) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        return this;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        this.listener = listener;
        current = this;
        activity.startActivity(new Intent(activity, PictureSelectorActivity.class));
    }
}
