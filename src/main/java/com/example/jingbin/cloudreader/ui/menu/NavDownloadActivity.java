/*
 * Download screen: onCreate reads the download link string and draws it as a 512-pixel QR code
 * with createQrCode. It also sets up the share button, which sends the app name and link as plain
 * text through a system chooser.
 */
package com.example.jingbin.cloudreader.ui.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prinotix.cardmaker.R;

import garteto.binding.ShareBinding;

/**
 * Download screen: the app's download link as a QR code to scan, and a button sharing the link.
 */
public class NavDownloadActivity extends AppCompatActivity {

    private ShareBinding binding;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NavDownloadActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = new ShareBinding(null, getLayoutInflater().inflate(R.layout.activity_nav_download, null));
        setContentView(binding.getRoot());
        setTitle(R.string.nav_download);
        final String url = getString(R.string.app_download_url);
        // If encoding fails, createQrCode returns null, which leaves the image view empty.
        binding.ivErweima.setImageBitmap(createQrCode(url, 512));
        binding.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " " + url);
                // The chooser, titled nav_download_share, lets the user pick the target app on
                // each share.
                startActivity(Intent.createChooser(intent, getString(R.string.nav_download_share)));
            }
        });
    }

    /**
     * Black on white, size x size pixels; null if the text cannot be encoded.
     */
    private static Bitmap createQrCode(String text, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            // The BitMatrix is copied into an ARGB pixel array row by row: pixel (x, y) lands at
            // index y * size + x, so with size 512 the module at x = 3, y = 2 goes to index 1027.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }
}
