/*
 * Binds the font and size buttons of a TextBarView from source and forwards their clicks to the
 * view's OnClick. unbind clears both fields, removes both listeners and throws if called again.
 */
package com.prinotix.view.editview;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinotix.cardmaker.R;

public class TextBarView_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind; a null value marks the binding as cleared.
     */
    private TextBarView target;

    private View viewTextFont;
    private View viewTextSize;

    public TextBarView_ViewBinding(final TextBarView target, View source) {
        this.target = target;

        View view;
        // Throws if text_font is missing from source, naming mTextFont in the message.
        view = Utils.findRequiredView(source, R.id.text_font, "field 'mTextFont' and method 'OnClick'");
        target.mTextFont = Utils.castView(view, R.id.text_font, "field 'mTextFont'", Button.class);
        viewTextFont = view;
        // Debounced, so a rapid second tap before the main thread re-enables clicks does not
        // record a second event.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_size, "field 'mTextSize' and method 'OnClick'");
        target.mTextSize = Utils.castView(view, R.id.text_size, "field 'mTextSize'", Button.class);
        viewTextSize = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });


    }

    @Override
    public void unbind() {
        TextBarView target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextFont = null;
        target.mTextSize = null;

        // Listeners are removed through the views kept here, because the target's fields were
        // nulled just above.
        viewTextFont.setOnClickListener(null);
        viewTextFont = null;
        viewTextSize.setOnClickListener(null);
        viewTextSize = null;
    }
}
