/*
 * Connects ImageTabsView to its inflated layout. The constructor looks up the move panel and three
 * buttons in source, stores them in the target's package-private fields and routes each button's
 * clicks to target.OnClick. The three button views are also kept here so that unbind can detach
 * their listeners. unbind may run once; a second call throws because target is cleared first.
 */
package com.prinotix.view.editview;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinotix.cardmaker.R;

public class ImageTabsView_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; a null value marks the binding as already cleared.
     */
    private ImageTabsView target;

    private View viewGesture;
    private View viewAdjustImage;
    private View viewReplaceImage;

    public ImageTabsView_ViewBinding(final ImageTabsView target, View source) {
        this.target = target;

        View view;
        // The findRequired lookups throw if the id is absent from source, so the layout must
        // contain all four views. The quoted text names the field in that error.
        target.mMoveTabsView = Utils.findRequiredViewAsType(source, R.id.image_move_tabs_view, "field 'mMoveTabsView'", MoveTabsView.class);
        view = Utils.findRequiredView(source, R.id.tab_gesture, "field 'mGesture' and method 'OnClick'");
        target.mGesture = Utils.castView(view, R.id.tab_gesture, "field 'mGesture'", Button.class);
        viewGesture = view;
        // The debouncing listener ignores clicks on any debounced view until its posted re-enable
        // runs on the main thread, so a fast double tap reaches OnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.adjust_image, "field 'mAdjustImage' and method 'OnClick'");
        target.mAdjustImage = Utils.castView(view, R.id.adjust_image, "field 'mAdjustImage'", Button.class);
        viewAdjustImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.replace_image, "field 'mReplaceImage' and method 'OnClick'");
        target.mReplaceImage = Utils.castView(view, R.id.replace_image, "field 'mReplaceImage'", Button.class);
        viewReplaceImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });


    }

    @Override
    public void unbind() {
        ImageTabsView target = this.target;
        // Guards against a second unbind on the same binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the target's references to the inflated views.
        target.mMoveTabsView = null;
        target.mGesture = null;
        target.mAdjustImage = null;
        target.mReplaceImage = null;

        // Listeners are removed through the views kept here, because the target's fields were
        // already nulled above.
        viewGesture.setOnClickListener(null);
        viewGesture = null;
        viewAdjustImage.setOnClickListener(null);
        viewAdjustImage = null;
        viewReplaceImage.setOnClickListener(null);
        viewReplaceImage = null;
    }
}
