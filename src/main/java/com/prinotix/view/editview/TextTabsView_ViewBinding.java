/*
 * Binds TextTabsView's move panel, bottom button row, five tab buttons and viewstub container from
 * source. Each tab button's clicks go to target.OnClick, which tells them apart by id. Only the
 * five buttons get a listener and a kept view here; the move panel, button row and container are
 * plain field lookups. unbind nulls all eight fields, removes the five listeners and throws on a
 * second call.
 */
package com.prinotix.view.editview;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinotix.cardmaker.R;

public class TextTabsView_ViewBinding implements Unbinder {
    /**
     * Set here and cleared first in unbind; a null value marks the binding as spent.
     */
    private TextTabsView target;

    private View viewTextColor;
    private View viewGesture;
    private View viewTextFont;
    private View viewTextSize;
    private View viewTextEdit;

    public TextTabsView_ViewBinding(final TextTabsView target, View source) {
        this.target = target;

        View view;
        // Uses the same image_move_tabs_view id as ImageTabsView, but it is looked up in this
        // view's own source.
        target.mMoveTabsView = Utils.findRequiredViewAsType(source, R.id.image_move_tabs_view, "field 'mMoveTabsView'", MoveTabsView.class);
        target.mTextBottomBtns = Utils.findRequiredViewAsType(source, R.id.text_bottom_btns, "field 'mTextBottomBtns'", LinearLayout.class);
        // Throws if tab_gesture is missing; the quoted text names the field and the handler in the
        // error.
        view = Utils.findRequiredView(source, R.id.tab_gesture, "field 'mGesture' and method 'OnClick'");
        target.mGesture = Utils.castView(view, R.id.tab_gesture, "field 'mGesture'", Button.class);
        viewGesture = view;
        // Debounced: further clicks on any debounced view are ignored until a posted re-enable
        // runs, so a fast double tap reaches OnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_edit, "field 'mTextEdit' and method 'OnClick'");
        target.mTextEdit = Utils.castView(view, R.id.text_edit, "field 'mTextEdit'", Button.class);
        viewTextEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_font, "field 'mTextFont' and method 'OnClick'");
        target.mTextFont = Utils.castView(view, R.id.text_font, "field 'mTextFont'", Button.class);
        viewTextFont = view;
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
        view = Utils.findRequiredView(source, R.id.text_color, "field 'mTextColor' and method 'OnClick'");
        target.mTextColor = Utils.castView(view, R.id.text_color, "field 'mTextColor'", Button.class);
        viewTextColor = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        // Looked up last and required. The layout must contain the container even though
        // TextTabsView finds its ViewStubs by their own ids.
        target.mTextTabsViewStubContainer = Utils.findRequiredViewAsType(source, R.id.text_tabs_viewstub_container, "field 'mTextTabsViewStubContainer'", RelativeLayout.class);


    }

    @Override
    public void unbind() {
        TextTabsView target = this.target;
        // A second unbind throws here, before any kept view is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing all eight fields drops the target's references to the inflated views.
        target.mMoveTabsView = null;
        target.mTextBottomBtns = null;
        target.mGesture = null;
        target.mTextEdit = null;
        target.mTextFont = null;
        target.mTextSize = null;
        target.mTextColor = null;
        target.mTextTabsViewStubContainer = null;

        // Listeners are removed through the kept views, because the target's button fields are
        // already null.
        viewGesture.setOnClickListener(null);
        viewGesture = null;
        viewTextEdit.setOnClickListener(null);
        viewTextEdit = null;
        viewTextFont.setOnClickListener(null);
        viewTextFont = null;
        viewTextSize.setOnClickListener(null);
        viewTextSize = null;
        viewTextColor.setOnClickListener(null);
        viewTextColor = null;
    }
}
