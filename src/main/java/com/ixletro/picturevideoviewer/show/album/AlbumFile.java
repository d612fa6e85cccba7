/*
 * Immutable pair of a file path and its media kind, TYPE_IMAGE or TYPE_VIDEO.
 */
package com.ixletro.picturevideoviewer.show.album;

/**
 * One image or video of the device's media store.
 */
public class AlbumFile {
    /**
     * DefaultAlbumLoader draws a video frame only for TYPE_VIDEO; any other value loads as an
     * image.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private final String path;
    private final int mediaType;

    public AlbumFile(String path, int mediaType) {
        this.path = path;
        this.mediaType = mediaType;
    }

    public String getPath() {
        return path;
    }

    public int getMediaType() {
        return mediaType;
    }
}
