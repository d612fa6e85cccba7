/*
 * Builds its layout in code: loadMedia fills albumFiles once in onCreate, a grid adapter binds
 * each file to a reusable cell of picture and check box, and taps toggle membership in
 * checkedFiles. updateConfirm keeps the button label and enabled state in step with checkedFiles.
 * The result starts as canceled and is replaced only when the button is pressed.
 */
package com.ixletro.picturevideoviewer.show.album.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixletro.picturevideoviewer.show.album.Album;
import com.ixletro.picturevideoviewer.show.album.AlbumFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The album picker: a grid of the device's images and videos from the media store, newest first.
 * A tap checks or unchecks a file; the button returns the checked files' paths (in the order they were
 * checked) as RESULT_OK with the String list KEY_OUTPUT_PATHS. Back returns RESULT_CANCELED.
 */
public class AlbumActivity extends Activity {
    public static final String KEY_OUTPUT_PATHS = "KEY_OUTPUT_PATHS";
    private static final int COLUMNS = 3;

    /**
     * All media in display order; filled once by loadMedia before the adapter reads it.
     */
    private final List<AlbumFile> albumFiles = new ArrayList<>();
    /**
     * Checked files in tap order, which becomes the order of the returned paths; matched by
     * identity, as AlbumFile does not override equals.
     */
    private final List<AlbumFile> checkedFiles = new ArrayList<>();
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadMedia();

        // Three square cells span the screen width: 1080 px gives 360 px cells, also the size the
        // loader decodes to.
        final int cellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        GridView gridView = new GridView(this);
        gridView.setNumColumns(COLUMNS);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return albumFiles.size();
            }

            @Override
            public AlbumFile getItem(int position) {
                return albumFiles.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The grid reuses views; a new cell is built only when none is passed in, and the
                // binding below always resets its picture and check state.
                FrameLayout cell = (FrameLayout) convertView;
                if (cell == null) {
                    cell = new FrameLayout(AlbumActivity.this);
                    cell.setLayoutParams(new GridView.LayoutParams(cellSize, cellSize));
                    ImageView imageView = new ImageView(AlbumActivity.this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.addView(imageView, new FrameLayout.LayoutParams(cellSize, cellSize));
                    CheckBox checkBox = new CheckBox(AlbumActivity.this);
                    // The check box takes no clicks or focus, so taps fall through to the grid's
                    // item click.
                    checkBox.setClickable(false);
                    checkBox.setFocusable(false);
                    cell.addView(checkBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                }
                AlbumFile albumFile = getItem(position);
                // Child 0 is the picture and child 1 the check box, in the order they were added
                // above.
                Album.getAlbumConfig().getAlbumLoader().loadAlbumFile((ImageView) cell.getChildAt(0), albumFile, cellSize, cellSize);
                ((CheckBox) cell.getChildAt(1)).setChecked(checkedFiles.contains(albumFile));
                return cell;
            }
        });
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            AlbumFile albumFile = albumFiles.get(position);
            // remove returns false when the file was not checked, so one tap toggles it either
            // way.
            if (!checkedFiles.remove(albumFile)) {
                checkedFiles.add(albumFile);
            }
            ((CheckBox) ((ViewGroup) view).getChildAt(1)).setChecked(checkedFiles.contains(albumFile));
            updateConfirm();
        });

        confirmButton = new Button(this);
        confirmButton.setOnClickListener(v -> {
            ArrayList<String> paths = new ArrayList<>();
            for (AlbumFile albumFile : checkedFiles) {
                paths.add(albumFile.getPath());
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_OUTPUT_PATHS, paths));
            finish();
        });
        updateConfirm();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(confirmButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // Set last so that leaving by back reports RESULT_CANCELED; the button replaces it.
        setResult(RESULT_CANCELED);
    }

    private void updateConfirm() {
        confirmButton.setText(getString(android.R.string.ok) + " (" + checkedFiles.size() + ")");
        // Disabled while nothing is checked, so RESULT_OK always carries at least one path.
        confirmButton.setEnabled(!checkedFiles.isEmpty());
    }

    /**
     * Images and videos of external storage, merged newest first.
     */
    private void loadMedia() {
        // Each entry is {date added, index into found}, so sorting the entries reorders files
        // without moving them.
        List<long[]> order = new ArrayList<>();
        List<AlbumFile> found = new ArrayList<>();
        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, AlbumFile.TYPE_IMAGE, found, order);
        query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, AlbumFile.TYPE_VIDEO, found, order);
        // Descending by date added; the sort is stable, so equal dates keep images ahead of
        // videos.
        Collections.sort(order, (a, b) -> Long.compare(b[0], a[0]));
        for (long[] entry : order) {
            albumFiles.add(found.get((int) entry[1]));
        }
    }

    private void query(Uri uri, int mediaType, List<AlbumFile> found, List<long[]> order) {
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED};
        // The cursor is closed when the block ends, also when a read fails.
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path are skipped and get no order entry.
                if (path != null) {
                    order.add(new long[]{cursor.getLong(1), found.size()});
                    found.add(new AlbumFile(path, mediaType));
                }
            }
        } catch (RuntimeException e) {
            // A failing query keeps the rows read before the failure, and the picker still opens.
            e.printStackTrace();
        }
    }
}
