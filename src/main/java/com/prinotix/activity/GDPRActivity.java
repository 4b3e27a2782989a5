/*
 * Shows consent text with tappable links and records the user's choice. Agreeing stores the "gdpr"
 * preference as true, opens PreviewActivity and closes this screen. Declining only closes the
 * screen, so nothing is stored and no preview is opened.
 */
package com.prinotix.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.prinotix.cardmaker.R;

import garteto.util.PrefsHelper;

/**
 * <p>类说明：gdpr 界面</p>
 */

public class GDPRActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.agree == id) {
            PrefsHelper.putPref(this, "gdpr", true);
            PreviewActivity.start(this);
            finish();
        } else if (R.id.not_agree == id) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_gdpr);
        TextView gdprContent = findViewById(R.id.gdpr_content_description);
        // The service name is inserted into the string resource. Html.fromHtml turns the
        // resource's anchors into URLSpans, and LinkMovementMethod below makes them tappable.
        String s = getString(R.string.gdpr_dialog_text2_plural, "Bmob Cloud Service");
        Spanned fromHtml = Html.fromHtml(s);
        SpannableStringBuilder ssb = new SpannableStringBuilder(fromHtml);
        URLSpan[] urlSpans = ssb.getSpans(0, fromHtml.length(), URLSpan.class);

        gdprContent.setText(ssb);
        gdprContent.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
