/*
 * Stand-in for the local module silicompressorr.FileUtils: file helpers of the compressor.
 */
package silicompressorr;

import android.net.Uri;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    public static Uri getUri(File file) {
        return file != null ? Uri.fromFile(file) : null;
    }
}
