/*
 * Parcelable holder of a screen rectangle; PhotoView.getImageViewInfo builds one from a view's
 * on-screen position and size.
 */
package com.ixletro.picturevideoviewer.show.library;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where an image view sat on screen when the viewer was opened from it.
 */
public class Info implements Parcelable {
    /**
     * Screen pixels: left and top from getLocationOnScreen, right and bottom adding the view's
     * width and height.
     */
    private final RectF rect;

    public Info(RectF rect) {
        this.rect = rect;
    }

    protected Info(Parcel in) {
        // Reads back the rectangle written by writeToParcel; a null rect stays null.
        rect = in.readParcelable(RectF.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(rect, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Info> CREATOR = new Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };
}
