/*
 * Immutable picker settings built through Builder; only the picture loader can be set, and build()
 * fills in the default when none was given.
 */
package com.ixletro.picturevideoviewer.show.album;

import android.content.Context;

import com.ixletro.picturevideoviewer.show.album.task.DefaultAlbumLoader;

/**
 * Settings of the album picker: the loader of its pictures (DefaultAlbumLoader unless one is set).
 */
public class AlbumConfig {
    private final AlbumLoader albumLoader;

    private AlbumConfig(Builder builder) {
        // A missing loader falls back to the shared DefaultAlbumLoader, so getAlbumLoader never
        // returns null.
        albumLoader = builder.albumLoader != null ? builder.albumLoader : DefaultAlbumLoader.getInstance();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public AlbumLoader getAlbumLoader() {
        return albumLoader;
    }

    public static class Builder {
        private AlbumLoader albumLoader;

        private Builder() {
        }

        /**
         * Returns the builder so calls can be chained before build().
         */
        public Builder setAlbumLoader(AlbumLoader albumLoader) {
            this.albumLoader = albumLoader;
            return this;
        }

        public AlbumConfig build() {
            return new AlbumConfig(this);
        }
    }
}
