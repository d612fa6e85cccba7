/*
 * Shrinks the shown bitmap, smooths it with repeated horizontal and vertical running averages,
 * then paints the overlay colour over it and sets the small result on the view.
 */
package com.ixletro.agora.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Blurs the picture an ImageView shows and tints it with an overlay colour.
 */
public class UtilBitmap {
    private static final int SCALE = 8;

    /**
     * The picture is scaled down by 8, box-blurred with radius/8 (at least 1) in three passes, tinted
     * with overlayColor and set back on the view. A view without a picture gets only the colour.
     */
    public static void blurImageView(Context context, ImageView imageView, float radius, int overlayColor) {
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            imageView.setBackgroundColor(overlayColor);
            return;
        }
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        // Integer division by 8, kept at least 1: a 100x60 picture becomes 12x7, and a picture 5
        // pixels wide becomes 1 wide.
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        // The copy gives a separate mutable ARGB_8888 bitmap, which setPixels and the Canvas need,
        // and it leaves the view's original bitmap untouched.
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        // A radius of 20 gives round(2.5) = 3, and a radius of 2 gives 0, which is raised to 1.
        int r = Math.max(1, Math.round(radius / SCALE));
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, width, height, r, true);
            boxBlur(pixels, width, height, r, false);
        }
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        // drawColor blends over the pixels, so a translucent colour tints the picture and an
        // opaque colour hides it.
        new Canvas(small).drawColor(overlayColor);
        imageView.setImageBitmap(small);
    }

    private static void boxBlur(int[] pixels, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // Each row or column is copied out first, so the averages read unblurred values while the
        // results are written back in place.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is cut at the edges and n counts only the pixels inside it: with r =
                // 1, i = 0 averages two pixels.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = line[k];
                    // The unsigned shift keeps alpha in the range 0 to 255 even when the top bit
                    // is set.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                pixels[horizontal ? l * width + i : i * width + l] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
