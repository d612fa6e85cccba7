/*
 * Lets the album picker draw its thumbnails through Glide. Picker items are drawn according to
 * their media type, and plain image paths or URLs go through loadImage.
 */
package com.ixletro.video.glide;

import android.content.Context;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixletro.picturevideoviewer.show.album.AlbumFile;
import com.ixletro.picturevideoviewer.show.album.AlbumLoader;
import com.ixletro.picturevideoviewer.show.album.task.DefaultAlbumLoader;

import java.io.File;

public class GlideAlbumLoader implements AlbumLoader {

    @Override
    public void loadAlbumFile(ImageView imageView, AlbumFile albumFile, int width, int height) {
        Context context = imageView.getContext();
        // Media type 1 is loaded with Glide and type 2 is passed to the library's default loader;
        // any other value falls through and leaves the ImageView as it was.
        switch (albumFile.getMediaType()) {
            // image
            case 1: {
                // Crops the image to the requested width and height, and caches it on disk, so
                // grid cells of the same size reuse the cached result.
                Glide.with(context)
                        .load(albumFile.getPath())
                        .override(width, height)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
                break;
            }
            // video
            case 2: {
                // Thumbnails for video items come from DefaultAlbumLoader rather than from Glide.
                DefaultAlbumLoader.getInstance().loadAlbumFile(imageView, albumFile, width, height);
                break;
            }
        }
    }

    @Override
    public void loadImage(ImageView imageView, String url, int width, int height) {
        // An http or https URL is loaded as given, and anything else is treated as a local file
        // path; width and height are not used in either branch.
        if (URLUtil.isNetworkUrl(url)) Glide.with(imageView.getContext()).load(url).into(imageView);
        else Glide.with(imageView.getContext()).load(new File(url)).into(imageView);
    }
}
