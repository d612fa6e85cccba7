/*
 * Draws several bitmaps onto one canvas as overlapping round avatars. Each overload fills in
 * defaults (count capped at JoinLayout.max(), sizes from JoinLayout.size, width ratio 0.15) and
 * ends in the six-argument join. That join scales each bitmap, moves it to its JoinLayout offset,
 * clips it to a circle and cuts a crescent from it. The createBitmap overloads allocate an
 * ARGB_8888 bitmap and draw into it with the shorter side as the avatar size.
 */
package com.ixletro.video.view.groupView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.List;

/**
 *
 * @describe 画一堆头像
 **/
public class JoinBitmaps {

    public static final void join(Canvas canvas,
                                  int outSize,
                                  List<Bitmap> bitmaps) {
        if (bitmaps == null) {
            return;
        }
        // Bitmaps beyond JoinLayout.max() are ignored; the rest are drawn in list order.
        int length = Math.min(bitmaps.size(), JoinLayout.max());
        join(canvas, outSize, bitmaps, length, JoinLayout.size(length));
    }

    public static final void join(Canvas canvas,
                                  int outSize,
                                  List<Bitmap> bitmaps,
                                  int length,
                                  float[] radios) {
        join(canvas, outSize, bitmaps, length, radios, 0.15F);
    }

    public static final void join(Canvas canvas,
                                  int outSize,
                                  List<Bitmap> bitmaps,
                                  float widthRadio) {
        if (bitmaps == null) {
            return;
        }
        int length = Math.min(bitmaps.size(), JoinLayout.max());
        join(canvas, outSize, bitmaps, length, JoinLayout.size(length), widthRadio);
    }

    public static final void join(Canvas canvas,
                                  int outSize,
                                  List<Bitmap> bitmaps,
                                  int length,
                                  float[] radios,
                                  float widthRadio) {
        if (bitmaps == null) {
            return;
        }

        float[] rotation = JoinLayout.rotation(length);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Matrix sizeMatrix = new Matrix();
        // Only radios[0] sets the scale, equally on both axes, so every avatar gets the same size.
        sizeMatrix.postScale(radios[0], radios[0]);
        canvas.save();
        for (int index = 0; index < length; index++) {


            Bitmap bitmap = bitmaps.get(index);
            // 缩放设置
            Matrix matrix = new Matrix();
            float width;
            float height;

            Bitmap newBitmap;

            // Separate x and y factors force a square first: with outSize 100, a 200x50 bitmap
            // scales by 0.5 and 2 to 100x100, then a radios[0] of 0.5 makes it 50x50.
            width = (outSize * 1f / bitmap.getWidth());
            height = (outSize * 1f / bitmap.getHeight());
            matrix.postScale(width, height);

            // Saving per bitmap makes each translate start from the outer state instead of adding
            // to the previous one.
            canvas.save();
            matrix.postConcat(sizeMatrix);

            float[] offsets = JoinLayout.offset(length, index, outSize, radios);
            canvas.translate(offsets[0], offsets[1]);
            newBitmap = Bitmap.createBitmap(bitmap,
                    0,
                    0,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    matrix,
                    true);
            // The mask takes the scaled bitmap's size, and the angle is truncated to an int.
            Bitmap maskBitmap = createMaskBitmap(newBitmap, newBitmap.getWidth(), newBitmap.getHeight(), (int) rotation[index], widthRadio);
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            canvas.restore();
        }
        canvas.restore();
    }

    private static Bitmap createMaskBitmap(Bitmap src, int width, int height, int rotato, float radios) {
        Bitmap mask;
        mask = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(mask);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // The circle's radius and centre come from the width alone, which fits the square bitmaps
        // join produces.
        float siz = Math.round((float) width / 2);

        maskCanvas.drawCircle(siz, siz, siz, paint);

        // SRC_IN keeps the source only where the circle was painted, giving a round avatar with
        // transparent corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        maskCanvas.drawBitmap(src, 0, 0, paint);

        // An angle of exactly 360 means no crescent is cut.
        if (rotato != 360) {
            Matrix m = new Matrix();
            m.setRotate(rotato, width / 2, height / 2);
            maskCanvas.setMatrix(m);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // With radios 0.15 the clearing circle is centred at 1.35 times the width with a
            // radius of half the width. It removes a strip 0.15 of the width deep from the right
            // edge, turned around the centre by the given angle.
            maskCanvas.drawCircle(width * (1.5F - radios), siz, siz, paint);
        }

        return mask;
    }

    public static final Bitmap createBitmap(int width,
                                            int height,
                                            List<Bitmap> bitmaps) {
        int length = Math.min(bitmaps.size(), JoinLayout.max());
        return createBitmap(width, height, bitmaps, length, JoinLayout.size(length), 0.15F);
    }

    public static final Bitmap createBitmap(int width,
                                            int height,
                                            List<Bitmap> bitmaps,
                                            int length,
                                            float[] radios) {
        return createBitmap(width, height, bitmaps, length, radios, 0.15F);
    }

    public static final Bitmap createBitmap(int width,
                                            int height,
                                            List<Bitmap> bitmaps,
                                            int length,
                                            float[] radios,
                                            float widthRadio) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Using the shorter side keeps each square avatar within both bounds before the layout
        // scale.
        int outSize = Math.min(width, height);
        join(canvas, outSize, bitmaps, length, radios, widthRadio);
        return bitmap;
    }

}
