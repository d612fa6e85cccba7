/*
 * A Glide bitmap transformation that rounds corners using a pixel radius fixed when it is built.
 * equals, hashCode and the disk cache key all include that radius, so Glide caches results
 * separately for each radius.
 */
package com.ixletro.video.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners of a bitmap by radius dp.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.ixletro.video.utils.GlideRoundTransform";
    private final int radius;

    public GlideRoundTransform(Context context, int dp) {
        // Converts dp to px, rounding to the nearest pixel: 8 dp at density 2.75 gives 22.0 + 0.5,
        // cast to 22.
        radius = (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        // Two instances with the same radius compare equal, so Glide reuses cached results between
        // them.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key combines the class id with the radius, so a change of radius misses the disk
        // cache.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
