/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.config.PictureMimeType): gallery kinds and MIME
 * type tests.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    /** Gallery of images and videos. */
    public static int ofAll() {
        return 0;
    }

    public static boolean eqImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean eqVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }
}
