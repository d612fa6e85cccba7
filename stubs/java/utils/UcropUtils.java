/*
 * Stand-in for the local module helper utils.UcropUtils: starts the uCrop screen (UCropActivity) for
 * UCrop.REQUEST_CROP and turns a result Uri back into a file path.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;

public final class UcropUtils {

    private UcropUtils() {
    }

    public static void startCropActivity(Activity activity, String path) {
        startCropActivity(activity, Uri.fromFile(new File(path)));
    }

    public static void startCropActivity(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, UCropActivity.class).putExtra(UCrop.EXTRA_INPUT_URI, uri);
        activity.startActivityForResult(intent, UCrop.REQUEST_CROP);
    }

    /** The file path of a file: Uri, or the media store's DATA column of a content: Uri; else null. */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if (!"content".equals(scheme)) {
            return null;
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int index = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index >= 0 ? c.getString(index) : null;
            }
        }
        return null;
    }
}
