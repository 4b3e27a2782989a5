/*
 * Shows one image result full screen and, on confirmation, returns it to the caller with a local
 * copy of the image. onCreate reads the ImageResult passed under the "url" extra, builds the
 * toolbar, and has Glide load the full-size URL into the image view. The toolbar's navigation icon
 * and the menu's home item both go back without a result. Tapping the done button starts a
 * background download of the same URL. When it ends, the result is stored with its local file
 * path, set as RESULT_OK and the activity finishes.
 */
package com.prinotix.search.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prinotix.cardmaker.R;
import com.prinotix.search.models.ImageResult;

import java.io.File;
import java.util.concurrent.ExecutionException;

import garteto.util.DeviceUtils;

/**
 * Fullscreen image activity class. Displays single image.
 */
public class ImageDisplayActivity extends AppCompatActivity implements View.OnClickListener {
    private Button doneButton;
    private ImageResult imageResult = null;
    /**
     * Set on the first done tap and never reset, so later taps return at once while the download
     * runs and until the activity finishes.
     */
    private boolean saving = false;

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        final int toolbarWidgetColor = getResources().getColor(R.color.textColorPrimary);

        // mutate() gives this icon its own drawable state, so the tint does not spread to other
        // users of the same resource.
        final Drawable backImage = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        // SRC_ATOP paints the colour only over the icon's opaque pixels, so its shape and
        // transparency stay intact.
        backImage.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backImage);

        doneButton = toolbar.findViewById(R.id.btn_right);
        doneButton.setOnClickListener(this);

        Drawable doneImage = getResources().getDrawable(R.drawable.ucrop_ic_done);
        if (doneImage != null) {
            doneImage.mutate();
            doneImage.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        }
        // setCompoundDrawables uses the drawable's bounds as they are, so without setting them the
        // icon would draw with zero size.
        doneImage.setBounds(0, 0, doneImage.getMinimumWidth(), doneImage.getMinimumHeight());
        doneButton.setCompoundDrawables(null, null, doneImage, null);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Only sets the result intent, with the ImageResult under this extra key; the caller must
     * still finish the activity.
     */
    protected void returnResult(ImageResult imageResult) {
        setResult(RESULT_OK, new Intent()
                .putExtra("com.yalantis.ucrop.imageRes", imageResult));
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {

            case R.id.btn_right:
                Log.i("ImageDisplayActivity", "onClick: ");
                if (saving) {
                    return;
                }
                saving = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // get() blocks until the download ends, which is why this runs on its
                            // own thread. Integer.MIN_VALUE for both sides is Glide's
                            // original-size marker, so the file holds the image at its downloaded
                            // size.
                            File file = Glide.with(ImageDisplayActivity.this)
                                    .load(imageResult.getFullUrl())//传入要加载的url
                                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                    .get(); //获得file文件
                            Log.i("ImageDisplayActivity", "onClick: file.getPath() --" + file.getPath());
                            imageResult.setLocalPath(file.getPath());
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        // Runs after success and failure alike: when the download is interrupted
                        // or fails, the result goes back without a new local path.
                        returnResult(imageResult);
                        ImageDisplayActivity.this.finish();
                    }
                }).start();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display);

        // The extra named "url" holds the whole parcelable ImageResult, not a string.
        imageResult = getIntent().getParcelableExtra("url");
        setupToolbar();

        Log.i("ImageDisplayActivity", "onCreate: getFullUrl = " + imageResult.getFullUrl());
        ImageView imageView = findViewById(R.id.iv_full_screen);
        DeviceUtils.initScreen(this);

        // The same image is used as placeholder and error image. DiskCacheStrategy.ALL keeps the
        // source on disk, so the later download for the done button can be served from that cache.
        Glide.with(getApplicationContext()).load(imageResult.getFullUrl()).placeholder(R.mipmap.default_error).error(R.mipmap.default_error).diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade().into(imageView);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item behaves like the system back key; the call to super still
        // follows.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
