/*
 * Stand-in for the local module silicompressorr.SiliCompressor: scales an image file down to fit the asked
 * size (default 816x612) and writes it to destDir/fileName as JPEG (PNG for a .png name). Videos are not
 * re-encoded (no codec here): compressVideo copies the file into destDir.
 */
package silicompressorr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SiliCompressor {

    private static final float DEFAULT_MAX_WIDTH = 816f;
    private static final float DEFAULT_MAX_HEIGHT = 612f;

    private final Context context;

    private SiliCompressor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor(context);
    }

    public String compress(String filePath, File destDir, String fileName) {
        return compress(filePath, destDir, fileName, DEFAULT_MAX_WIDTH, DEFAULT_MAX_HEIGHT);
    }

    /** Returns the written file's path, or null when the image cannot be read or written. */
    public String compress(String filePath, File destDir, String fileName, float reqWidth, float reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sourceWidth = options.outWidth;
        int sourceHeight = options.outHeight;
        float fit = Math.min(1f, Math.min(reqWidth / sourceWidth, reqHeight / sourceHeight));
        int width = Math.max(1, Math.round(sourceWidth * fit));
        int height = Math.max(1, Math.round(sourceHeight * fit));
        options.inSampleSize = 1;
        while (sourceWidth / (options.inSampleSize * 2) >= width && sourceHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap sampled = BitmapFactory.decodeFile(filePath, options);
        if (sampled == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(sampled, width, height, true);
        if (!destDir.exists() && !destDir.mkdirs()) {
            return null;
        }
        File out = new File(destDir, fileName);
        boolean png = fileName.toLowerCase().endsWith(".png");
        try (OutputStream os = new FileOutputStream(out)) {
            scaled.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, os);
        } catch (IOException e) {
            return null;
        }
        return out.getPath();
    }

    /** Copies the video into destDir (the size and bit rate are not applied) and returns the copy's path. */
    public String compressVideo(Uri videoUri, String destDir, int outWidth, int outHeight, int bitrate)
            throws IOException {
        File dir = new File(destDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + destDir);
        }
        File out = new File(dir, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = context.getContentResolver().openInputStream(videoUri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                throw new IOException("cannot open " + videoUri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        }
        return out.getPath();
    }
}
