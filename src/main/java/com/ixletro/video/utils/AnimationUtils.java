/*
 * Rotates an arrow ImageView half a turn about its centre over 100 ms and keeps the final angle.
 * isSHOW true turns it from 180 to 360 degrees; false turns it from 0 to 180.
 */
package com.ixletro.video.utils;

import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class AnimationUtils {
    private static AnimationUtils animationUtils;
    public static AnimationUtils getInstance(){
        if(animationUtils==null){
            synchronized (AnimationUtils.class){
                if(animationUtils==null){
                    animationUtils=new AnimationUtils();
                }
            }
        }
        return animationUtils;
    }

    public void rotateArrow(ImageView imageView, boolean isSHOW) {
        // The pivot uses the view's current size, so before layout both values are 0 and the
        // rotation is about the top-left corner.
        float pivotX = imageView.getWidth() / 2f;
        float pivotY = imageView.getHeight() / 2f;
        float fromDegrees = 0f;
        float toDegrees = 0f;
        if (isSHOW) {
            fromDegrees = 180f;
            toDegrees = 360f;
        } else {
            fromDegrees = 0f;
            toDegrees = 180f;
        }
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(100);
        // setFillAfter keeps the end angle after the animation finishes.
        animation.setFillAfter(true);
        imageView.startAnimation(animation);
    }
}
