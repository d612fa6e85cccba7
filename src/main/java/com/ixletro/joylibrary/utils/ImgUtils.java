/*
 * Helpers for picking, shooting and shrinking photos: resolving a gallery result to a file path,
 * launching the camera with an output location, reading pixel sizes and EXIF rotation, and
 * recompressing an image to a JPEG file. compressionPicture chains the private helpers.
 * decodeSampledBitmapFromPath, with caculateInSampleSize, shrinks the image to about screen size.
 * readPictureDegree and rotaingImageView undo the EXIF rotation, and then JPEG quality drops until
 * the data fits. getImagePath is the shared MediaStore query behind getImagePathFromAlbum. The
 * methods keep no state.
 */
package com.ixletro.joylibrary.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ImgUtils {

    private static final String TAG = "ImgUtils";

    /**
     * 适配各机型相册图片路径
     *
     * @param context
     * @param data
     * @return
     */
    public static String getImagePathFromAlbum(Context context, Intent data) {
        String path = null;
        // A result Intent without data gives null at once.
        Uri uri = data.getData();
        if (null == uri) {
            return  null;
        }

        // The document id looks like "image:42". The part before ":" picks the MediaStore table
        // and the part after is the row id. An id with no ":" is used whole as the row id.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            LogUtil.d(TAG,"into document case");
            String docId = DocumentsContract.getDocumentId(uri);
            String[] docParts = docId.split(":");
            String fileType = docParts[0];
            String id = docParts.length > 1 ? docParts[1] : docId;
            Uri contentUri;
            String colunm;

            if ("image".equalsIgnoreCase(fileType)) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                colunm = MediaStore.MediaColumns.DATA;
            } else if ("video".equalsIgnoreCase(fileType)) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                colunm = MediaStore.MediaColumns.DATA;
            } else if ("audio".equalsIgnoreCase(fileType)) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                colunm = MediaStore.MediaColumns.DATA;
            } else {
                // An unknown type leaves the column null, which getImagePath replaces with the
                // DATA column.
                contentUri = null;
                colunm = null;
            }
            LogUtil.d(TAG,"type is : "+fileType);

            // For the downloads provider a "raw:" id already holds the path; otherwise the row id
            // is parsed as a long. Any other authority returns null.
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                path = getImagePath(context, contentUri, colunm, MediaStore.MediaColumns._ID + "=" + id);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                if (docId.startsWith("raw:")) {
                    path = docId.substring(4);
                } else {
                    // Long.valueOf throws NumberFormatException out of this method when the id is
                    // not numeric.
                    Uri contentUri1 = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    path = getImagePath(context, contentUri1,colunm, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //如果是content/schema则使用普通方式处理
            path = getImagePath(context, uri,null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            //如果是file类型的Uri，直接获取图片路径
            path = uri.getPath();
        }

        return path;
    }

    /**
     * Creates the output file if needed, then starts the capture Intent so the camera writes the
     * photo there, with the result delivered under the given request code.
     */
    public static void useCamera(Activity context, File cameraFile, int PHOTO_IMAGE_FROM_CAMERA) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraFile.getParentFile().mkdirs();
        if (cameraFile != null && !cameraFile.exists()) {
            try {
                cameraFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //判断相机是否可用
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            //创建一个临时uri
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues(2);
            contentValues.put(MediaStore.MediaColumns.DATA, cameraFile.getAbsolutePath());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

            Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            AppManager.getAppManager().simpleStartActivityForResult(context, intent, PHOTO_IMAGE_FROM_CAMERA);
        } else {
            // Otherwise the file is shared through a FileProvider Uri from API 20 on, or as a
            // plain file Uri below that, with read permission granted on the Intent.
            Uri uri;
            if (Build.VERSION.SDK_INT >= 20) {
                uri = FileProvider.getUriForFile(context, "com.pony.batmessage.fileprovider", cameraFile);
            } else {
                uri = Uri.fromFile(cameraFile);
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //设置拍摄照片保存路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            AppManager.getAppManager().simpleStartActivityForResult(context, intent, PHOTO_IMAGE_FROM_CAMERA);
        }

    }

    /**
     * 获取文件路径
     *
     * @param context    context
     * @param uri        ContentProviderUri
     * @param column     colunm
     * @param selection  修饰条件
     * @return
     */
    private static String getImagePath(Context context, Uri uri, String column, String selection) {
        // Only the first row is read. A null cursor or an empty result leaves the path null, and
        // an opened cursor is always closed.
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);
        String path = null;
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                if (null == column) {
                    column = MediaStore.MediaColumns.DATA;
                }
                path = cursor.getString(cursor.getColumnIndex(column));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Reads only the image bounds, not the pixels, and returns them under the keys "w" and "h" as
     * they appear after EXIF rotation.
     */
    public static HashMap<String, Integer> getImgInfo(String picPath) {
        HashMap<String, Integer> sizeMap = new HashMap<>(2);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, options);

        //画廊打开的图片，需要反转一下才能正常显示
        int direction = getImageDirection(picPath);
        // A 4000x3000 file tagged as rotated 90 degrees is reported as w 3000, h 4000.
        if (direction == 90 || direction == 270) {
            sizeMap.put("w", options.outHeight);
            sizeMap.put("h", options.outWidth);
        } else {
            sizeMap.put("w", options.outWidth);
            sizeMap.put("h", options.outHeight);
        }
        return sizeMap;
    }

    /**
     * Returns the absolute path of des on success, or an empty string if writing fails.
     */
    public static String compressionPicture(Context context, String srcPath, File des) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();

        // Sampled against the screen size, so a large photo is decoded at a fraction of its pixels
        // before rotation.
        Bitmap bitmap = decodeSampledBitmapFromPath(srcPath, m.widthPixels, m.heightPixels);
        int degree = readPictureDegree(srcPath);
        // rotaingImageView may recycle the decoded bitmap, so only the returned one is used from
        // here on.
        bitmap = rotaingImageView(degree, bitmap);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        //存流，并非赋值给bitmap
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        //压缩图片质量
        int quality = 100;
        // Integer division means the loop runs while the JPEG is 501 KB or more. Quality steps
        // through 100, 90 and on down to 20. At 10 the check below compresses once more and stops,
        // so 10 is the lowest quality tried even if the data is still larger.
        while (outputStream.toByteArray().length / 1024 > 500) {
            outputStream.reset();//清空outputStream
            quality = quality - 10;
            //最小压缩10%
            if (quality < 11) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                break;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        }

        String fileUri = "";
        FileOutputStream fileOutputStream = null;
        try {
            // des is overwritten. The close in finally also covers a failure in write or flush.
            fileOutputStream = new FileOutputStream(des);
            fileOutputStream.write(outputStream.toByteArray());
            fileOutputStream.flush();
            fileOutputStream.close();
            fileUri = des.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return fileUri;
    }

    /**
     * 根据路径捕获图片
     * @param path 要截取的图片路径
     * @param reqWidth 压缩宽
     * @param reqHeight 压缩高
     * @return 已经压缩的图片
     */
    private static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
        //第一次解析图片只需要图片的相关属性
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, which caculateInSampleSize needs. The
        // second pass decodes the pixels at the chosen sample size.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        //获取压缩比例
        opts.inSampleSize = caculateInSampleSize(opts, reqWidth, reqHeight);
        //第二次解析图片
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Returns 1 when both sides are smaller than requested. Example: width 4000, height 3000,
     * reqWidth 1080, reqHeight 2340 gives round(3.70)=4 and round(1.28)=1, so 4. BitmapFactory
     * treats values of 0 or 1 as full size.
     */
    private static int caculateInSampleSize(
            BitmapFactory.Options opts, int reqWidth, int reqHeight) {
        //reqWidth指屏幕宽,需要的宽高
        int sampleSize;
        int width = opts.outWidth;
        int height = opts.outHeight;
        //宽高都小于需要的宽高时不压缩，否则设置压缩率
        if (width < reqWidth && height < reqHeight) {
            sampleSize = 1;
        }  else {
            float widthFloat = width * 1.0f;
            final int widthRadio = Math.round(widthFloat / reqWidth);
            final int heightRadio = Math.round(height * 1.0f / reqHeight);
            sampleSize = Math.max(widthRadio, heightRadio);
        }

        return sampleSize;
    }

    /**
     * 读取图片的旋转角度
     *
     * @param path 图片的绝对路径
     * @return 图片的旋转角度
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(
                    path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees. Flipped or transposed orientations and
            // read errors give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }

    /**
     * 旋转图片
     *
     * @param angle  被旋转角度
     * @param bitmap 图片对象
     * @return 旋转后的图片
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();

        matrix.postRotate(angle);
        //创建新的图片
        Bitmap resizedBitmap = null;
        try {
            // Bitmap.createBitmap may hand back the source bitmap itself when the matrix is the
            // identity, as for angle 0.
            WeakReference<Bitmap> weakBitmap = new WeakReference<>(Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true));
            Bitmap bitmap1 = weakBitmap.get();
            if (null != weakBitmap && null != bitmap1) {
                resizedBitmap = bitmap1;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the input bitmap is returned unchanged.
        if (null == resizedBitmap) {
            resizedBitmap = bitmap;
        }
        // The input is recycled only when a distinct rotated copy exists, so callers must not use
        // the passed bitmap after a rotation succeeded.
        if (bitmap != resizedBitmap) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }

    /**
     * 获取图片旋转方向角度
     *
     * @param imagePath
     * @return
     */
    public static int getImageDirection(String imagePath) {
        // Uses the same mapping as readPictureDegree. An unreadable file falls back to orientation
        // 0, which also returns 0.
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(imagePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = 0;

        if (exifInterface != null) {
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        }

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;

            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;

            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
        }

        return 0;
    }

}
