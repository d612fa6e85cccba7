/*
 * Loads pictures one at a time on a background thread and posts each result to the main thread.
 * load tags the view with the path first, and the posted step sets the bitmap only if the tag
 * still matches, so a recycled view skips stale results. Images are decoded with a power-of-two
 * sample size fitted to the target size; videos get a mini frame thumbnail.
 */
package com.ixletro.picturevideoviewer.show.album.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.ixletro.picturevideoviewer.show.album.AlbumFile;
import com.ixletro.picturevideoviewer.show.album.AlbumLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local files off the main thread: a sampled-down image, or a video's frame thumbnail. A view
 * reused for another file before its load ends does not get the stale picture.
 */
public class DefaultAlbumLoader implements AlbumLoader {
    private static DefaultAlbumLoader instance;
    /**
     * One worker thread, so loads run in the order they were requested.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DefaultAlbumLoader getInstance() {
        if (instance == null) {
            instance = new DefaultAlbumLoader();
        }
        return instance;
    }

    @Override
    public void loadAlbumFile(ImageView imageView, AlbumFile albumFile, int width, int height) {
        load(imageView, albumFile.getPath(), width, height, albumFile.getMediaType() == AlbumFile.TYPE_VIDEO);
    }

    @Override
    public void loadImage(ImageView imageView, String url, int width, int height) {
        load(imageView, url, width, height, false);
    }

    @SuppressWarnings("deprecation")
    private void load(final ImageView imageView, final String path, final int width, final int height, final boolean video) {
        // The tag must be set before the task starts, because the main-thread check compares the
        // finished path against it.
        imageView.setTag(path);
        // Clears the previous picture so a reused view shows nothing until its own load ends.
        imageView.setImageDrawable(null);
        executor.execute(() -> {
            Bitmap bitmap = video
                    ? ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
                    : decodeSampled(path, width, height);
            mainHandler.post(() -> {
                if (path != null && path.equals(imageView.getTag()) && bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        });
    }

    private static Bitmap decodeSampled(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // A width or height of zero or less keeps sample 1, the full-size image.
        if (width > 0 && height > 0) {
            // Doubles the sample while the halved size still covers the target: 4000x3000 for
            // 360x360 gives 2, 4, 8, then stops since 4000/16 = 250 < 360, so it decodes near
            // 500x375.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
