package com.ixletro.picturevideoviewer.show.album;

import android.widget.ImageView;

/**
 * Loads the pictures of the album picker.
 */
public interface AlbumLoader {
    void loadAlbumFile(ImageView imageView, AlbumFile albumFile, int width, int height);

    void loadImage(ImageView imageView, String url, int width, int height);
}
