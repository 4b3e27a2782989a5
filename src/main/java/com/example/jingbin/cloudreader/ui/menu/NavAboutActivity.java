/*
 * Shows the about screen: inflates the layout into an AboutBinding, fills in the formatted version
 * name and the download link, and wires the new-version line to UpdateChecker.checkUpdate with
 * showResult set, so a tap always ends in either the update dialog or a toast.
 */
package com.example.jingbin.cloudreader.ui.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.prinotix.cardmaker.R;

import garteto.binding.AboutBinding;
import garteto.common.UpdateChecker;

/**
 * About screen: the app icon, its version, a line that checks for a newer one, and its download
 * link.
 */
public class NavAboutActivity extends AppCompatActivity {

    private AboutBinding binding;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NavAboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is built by hand from the inflated layout with no DataBindingComponent, and
        // setContentView must receive its root so the bound views are the ones on screen.
        binding = new AboutBinding(null, getLayoutInflater().inflate(R.layout.activity_nav_about, null));
        setContentView(binding.getRoot());
        setTitle(R.string.nav_about);
        binding.tvVersionName.setText(getString(R.string.nav_about_version, UpdateChecker.getVersionName(this)));
        binding.tvDownloadUrl.setText(R.string.app_download_url);
        binding.tvNewVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateChecker.checkUpdate(NavAboutActivity.this, NavAboutActivity.this, true);
            }
        });
    }
}
