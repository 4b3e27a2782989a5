/*
 * Feedback screen whose three contact rows share one click listener. onClick tells the rows apart
 * by comparing the clicked view with the binding's fields. The email row opens a mail composer,
 * and the QQ and WeChat ids go to copy, which puts them on the clipboard and confirms with a
 * toast.
 */
package com.example.jingbin.cloudreader.ui.menu;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.prinotix.cardmaker.R;

import garteto.binding.FeedbackBinding;
import garteto.util.ToastUtils;

/**
 * Feedback screen: the contact rows. Email opens a mail app; QQ and WeChat copy the id.
 */
public class NavDeedBackActivity extends AppCompatActivity implements View.OnClickListener {

    private FeedbackBinding binding;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NavDeedBackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = new FeedbackBinding(null, getLayoutInflater().inflate(R.layout.activity_nav_deed_back, null));
        setContentView(binding.getRoot());
        setTitle(R.string.nav_feedback);
        binding.tvEmail.setOnClickListener(this);
        binding.tvQq.setOnClickListener(this);
        binding.tvWeChat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.tvEmail) {
            // ACTION_SENDTO with a mailto URI reaches only apps that handle that scheme; the app
            // name goes in as the subject.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showToast(this, getString(R.string.feedback_email));
            }
        } else if (v == binding.tvQq) {
            copy(getString(R.string.feedback_qq));
        } else if (v == binding.tvWeChat) {
            copy(getString(R.string.feedback_wechat));
        }
    }

    private void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label, only the plain text; the toast then formats feedback_copied with
        // the copied id.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        ToastUtils.showToast(this, getString(R.string.feedback_copied, text));
    }
}
