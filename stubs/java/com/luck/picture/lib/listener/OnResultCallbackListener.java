/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.listener.OnResultCallbackListener): receives the
 * picked media, or the cancel.
 */
package com.luck.picture.lib.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {
    void onResult(List<T> result);

    void onCancel();
}
