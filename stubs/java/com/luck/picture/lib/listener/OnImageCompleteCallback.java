/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.listener.OnImageCompleteCallback): loading
 * indicator callbacks of an ImageEngine load.
 */
package com.luck.picture.lib.listener;

public interface OnImageCompleteCallback {
    void onShowLoading();

    void onHideLoading();
}
