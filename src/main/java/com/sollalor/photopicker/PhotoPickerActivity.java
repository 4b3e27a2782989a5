/*
 * Single-pick image chooser. onCreate reads the camera-tile flag, loads every media-store picture
 * path into images and binds the grid to ImageAdapter. A tap on the camera tile starts a capture
 * into a cache file, and a tap on a picture returns its path. Both results go through finishWith,
 * which sets RESULT_OK with a one-element list and closes the picker. With the camera tile, each
 * grid position past it is one more than its index in images.
 */
package com.sollalor.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinotix.cardmaker.R;

import java.io.File;
import java.util.ArrayList;

import garteto.util.ImageFileUtils;

/**
 * Lists the device's pictures, newest first, with an optional camera tile in front. A tap returns
 * the picture's path as the only element of the "select_result" list.
 */
public class PhotoPickerActivity extends Activity {

    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    private static final int REQUEST_CAMERA = 1;

    /**
     * Filled once by loadImages before the adapter is set, then read by position in both the click
     * handler and the adapter.
     */
    private final ArrayList<String> images = new ArrayList<>();
    private boolean showCamera;
    /**
     * Kept between takePicture and onActivityResult so the captured file's path can be returned.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        loadImages();
        final GridView grid = findViewById(R.id.photo_grid);
        grid.setAdapter(new ImageAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (showCamera && position == 0) {
                    takePicture();
                } else {
                    // With the camera tile, grid position 3 maps to images index 2; without it,
                    // positions and indexes match.
                    finishWith(images.get(showCamera ? position - 1 : position));
                }
            }
        });
    }

    private void loadImages() {
        // Asks only for the file-path column, newest additions first; that path is then read as
        // column 0.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves images empty, so the grid shows at most the camera tile.
        if (cursor == null) return;
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Rows whose path is null or whose file no longer exists are skipped, so each entry
            // points at a file on disk.
            if (path != null && new File(path).exists()) {
                images.add(path);
            }
        }
        cursor.close();
    }

    private void takePicture() {
        // The timestamp gives each capture its own file name in the app's external cache
        // directory.
        cameraFile = new File(getExternalCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageFileUtils.getFileUri(this, cameraFile));
        // The camera app writes to the URI from ImageFileUtils.getFileUri, so it is granted write
        // permission on that URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the picker open, since only RESULT_OK returns the file.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null) {
            finishWith(cameraFile.getAbsolutePath());
        }
    }

    private void finishWith(String path) {
        ArrayList<String> result = new ArrayList<>();
        result.add(path);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
        finish();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep the camera TextView from being recycled into an image cell, so a
            // convertView for type 1 is an ImageView built below and the cast holds.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return showCamera && position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are square: the height is set to the grid's column width.
            int size = ((GridView) parent).getColumnWidth();
            if (getItemViewType(position) == 0) {
                TextView camera = new TextView(PhotoPickerActivity.this);
                camera.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(Color.DKGRAY);
                camera.setTextColor(Color.WHITE);
                camera.setText("拍照");
                return camera;
            }
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(PhotoPickerActivity.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            String path = images.get(showCamera ? position - 1 : position);
            Glide.with(PhotoPickerActivity.this).load(new File(path)).centerCrop().into(imageView);
            return imageView;
        }
    }
}
