/*
 * Stand-in for PictureSelector 2.x (its picker screen, com.luck.picture.lib.PictureSelectorActivity): a grid
 * of the device's images (and videos) from the media store. Tapping toggles a pick (up to maxSelectNum;
 * in SINGLE mode the tap returns at once), "OK" returns the picks to the listener, leaving without OK
 * calls onCancel. From Android 10 each pick is also copied into the app's storage (getAndroidQToPath).
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the shared PictureSelectionModel.current once in onCreate and serves that model until the
 * screen finishes. Media-store queries fill media, taps move items into picked, and deliver copies
 * them on Android 10 and later, passes a new list to the listener and sets delivered, so onDestroy
 * reports onCancel only for other exits. Unlike the library, there is one plain grid with no
 * folder list, preview or camera cell.
 */
public class PictureSelectorActivity extends Activity {

    private final List<LocalMedia> media = new ArrayList<>();
    private final List<LocalMedia> picked = new ArrayList<>();
    private PictureSelectionModel model;
    private TextView done;
    private BaseAdapter adapter;
    private boolean delivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = PictureSelectionModel.current;
        if (model == null) {
            finish();
            return;
        }
        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
        if (model.chooseMode == PictureMimeType.ofAll()) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4");
        }
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(this);
        back.setText(android.R.string.cancel);
        back.setPadding(pad, pad, pad, pad);
        back.setOnClickListener(v -> finish());
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        if (model.titleRes != 0) {
            title.setText(model.titleRes);
        }
        done = new TextView(this);
        done.setPadding(pad, pad, pad, pad);
        done.setOnClickListener(v -> {
            if (!picked.isEmpty() || model.returnEmpty) {
                deliver();
            }
        });
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(done);
        root.addView(bar);
        GridView grid = new GridView(this);
        grid.setNumColumns(Math.max(1, model.spanCount));
        adapter = new MediaAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(media.get(position)));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateDone();
    }

    private void query(Uri uri, String defaultMime) {
        try (Cursor c = getContentResolver().query(uri, null, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            if (c == null) {
                return;
            }
            int idIndex = c.getColumnIndex(MediaStore.MediaColumns._ID);
            int dataIndex = c.getColumnIndex(MediaStore.MediaColumns.DATA);
            int mimeIndex = c.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
            while (c.moveToNext()) {
                String data = dataIndex >= 0 ? c.getString(dataIndex) : null;
                String mime = mimeIndex >= 0 && c.getString(mimeIndex) != null ? c.getString(mimeIndex) : defaultMime;
                String contentUri = idIndex >= 0 ? ContentUris.withAppendedId(uri, c.getLong(idIndex)).toString() : null;
                String path = Build.VERSION.SDK_INT >= 29 || data == null ? contentUri : data;
                if (path != null) {
                    media.add(new LocalMedia(path, mime));
                }
            }
        } catch (SecurityException e) {
            // No read permission for the media store: the grid stays empty.
        }
    }

    private void toggle(LocalMedia item) {
        // Any mode other than MULTIPLE returns on the first tap. The library returns at once only
        // when isSingleDirectReturn is set, and this stub's model has no such setting.
        if (model.selectionMode != PictureConfig.MULTIPLE) {
            picked.clear();
            picked.add(item);
            deliver();
            return;
        }
        if (picked.contains(item)) {
            picked.remove(item);
        } else if (picked.size() < model.maxSelectNum && (model.withVideoImage || picked.isEmpty()
                || PictureMimeType.eqVideo(picked.get(0).getMimeType()) == PictureMimeType.eqVideo(item.getMimeType()))) {
            picked.add(item);
        }
        updateDone();
        adapter.notifyDataSetChanged();
    }

    private void updateDone() {
        done.setText(getString(android.R.string.ok) + " (" + picked.size() + "/" + model.maxSelectNum + ")");
    }

    private void deliver() {
        if (Build.VERSION.SDK_INT >= 29) {
            for (LocalMedia item : picked) {
                item.setAndroidQToPath(copyToAppStorage(item));
            }
        }
        delivered = true;
        if (model.listener != null) {
            model.listener.onResult(new ArrayList<>(picked));
        }
        finish();
    }

    /** Copies a content URI into the app's files dir; returns the copy's path (a file path as is), or null. */
    private String copyToAppStorage(LocalMedia item) {
        if (item.getPath().startsWith("/")) {
            return item.getPath();
        }
        File dir = new File(getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir(),
                "picture_selector");
        String type = item.getMimeType();
        String ext = type.contains("/") ? type.substring(type.indexOf('/') + 1) : "bin";
        Uri uri = Uri.parse(item.getPath());
        File out = new File(dir, (PictureMimeType.eqVideo(type) ? "VID_" : "IMG_") + uri.getLastPathSegment() + "." + ext);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out.getPath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (model != null && isFinishing() && PictureSelectionModel.current == model) {
            PictureSelectionModel.current = null;
            if (!delivered && model.listener != null) {
                model.listener.onCancel();
            }
        }
    }

    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return media.size();
        }

        @Override
        public Object getItem(int position) {
            return media.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView cell = (ImageView) convertView;
            if (cell == null) {
                cell = new ImageView(PictureSelectorActivity.this);
                int size = parent.getWidth() > 0 ? parent.getWidth() / Math.max(1, model.spanCount) : 200;
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int pad = (int) (4 * getResources().getDisplayMetrics().density);
                cell.setPadding(pad, pad, pad, pad);
            }
            LocalMedia item = media.get(position);
            cell.setBackgroundColor(picked.contains(item) ? 0xFF3CB371 : 0);
            if (model.engine != null) {
                model.engine.loadGridImage(PictureSelectorActivity.this, item.getPath(), cell);
            }
            return cell;
        }
    }
}
