/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.widget.longimage.ImageViewState): the start scale
 * (0: by the minimum scale type) and the image point to show at the view's centre.
 */
package com.luck.picture.lib.widget.longimage;

import android.graphics.PointF;

public class ImageViewState {
    final float scale;
    final PointF center;

    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.center = center;
    }
}
