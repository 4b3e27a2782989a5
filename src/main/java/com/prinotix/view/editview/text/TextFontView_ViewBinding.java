/*
 * Connects a TextFontView to its inflated layout. It looks up the two page buttons and the font
 * list, stores them in the view's fields, and routes clicks on both buttons to the view's OnClick
 * method. ButterKnife.bind in TextFontView.initView creates it, and unbind clears the fields and
 * click listeners again.
 */
package com.prinotix.view.editview.text;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinotix.cardmaker.R;

public class TextFontView_ViewBinding implements Unbinder {
    private TextFontView target;

    private View prePageView;
    private View nextPageView;

    public TextFontView_ViewBinding(TextFontView target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, using this description, when the id is absent from the layout.
        view = Utils.findRequiredView(source, R.id.pre_page, "field 'mPrePage' and method 'OnClick'");
        target.mPrePage = Utils.castView(view, R.id.pre_page, "field 'mPrePage'", Button.class);
        prePageView = view;
        // The debouncing listener collapses rapid repeated taps into one, so a double tap does not
        // cancel twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.next_page, "field 'mNextPage' and method 'OnClick'");
        target.mNextPage = Utils.castView(view, R.id.next_page, "field 'mNextPage'", Button.class);
        nextPageView = view;
        // Same debouncing for the finish button.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_font, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TextFontView target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
            this.target = null;

        target.mPrePage = null;
        target.mNextPage = null;
        target.mRecyclerView = null;

        // Clearing the listeners drops their references to the target view.
        prePageView.setOnClickListener(null);
        prePageView = null;
        nextPageView.setOnClickListener(null);
        nextPageView = null;
    }
}
