/*
 * Binds the six MoveTabsView buttons from the inflated layout into the target's public fields.
 * Every click is sent to target.OnClick, which tells the buttons apart by view id. Each looked-up
 * view is also kept in its own field so that unbind can remove its listener after the target's
 * fields are cleared. The lookups are independent of each other, so their order has no effect on
 * behavior.
 */
package com.prinotix.view.editview;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinotix.cardmaker.R;

public class MoveTabsView_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared first in unbind; a null value means this binding is
     * spent.
     */
    private MoveTabsView target;
    private View viewMoveLeft;
    private View viewMoveUp;
    private View viewMoveDown;
    private View viewMoveRight;
    private View viewZoomIn;
    private View viewZoomOut;

    public MoveTabsView_ViewBinding(final MoveTabsView target, View source) {
        this.target = target;

        View view;
        // Throws if source lacks this id. The quoted text names the field and the handler in the
        // error message.
        view = Utils.findRequiredView(source, R.id.edit_move_left, "field 'mMoveLeft' and method 'OnClick'");
        target.mMoveLeft = Utils.castView(view, R.id.edit_move_left, "field 'mMoveLeft'", Button.class);
        viewMoveLeft = view;
        // Debounced: after one click, clicks on any debounced view are ignored until a posted
        // re-enable runs on the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All six listeners funnel into the same OnClick, whose switch chooses between
                // move and zoom.
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_move_up, "field 'mMoveUp' and method 'OnClick'");
        target.mMoveUp = Utils.castView(view, R.id.edit_move_up, "field 'mMoveUp'", Button.class);
        viewMoveUp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_move_down, "field 'mMoveDown' and method 'OnClick'");
        target.mMoveDown = Utils.castView(view, R.id.edit_move_down, "field 'mMoveDown'", Button.class);
        viewMoveDown = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_move_right, "field 'mMoveRight' and method 'OnClick'");
        target.mMoveRight = Utils.castView(view, R.id.edit_move_right, "field 'mMoveRight'", Button.class);
        viewMoveRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_zoon_in, "field 'mZoomIn' and method 'OnClick'");
        target.mZoomIn = Utils.castView(view, R.id.edit_zoon_in, "field 'mZoomIn'", Button.class);
        viewZoomIn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        // Last of the six lookups. Each one follows the same find, cast, keep and listen steps.
        view = Utils.findRequiredView(source, R.id.edit_zoon_out, "field 'mZoomOut' and method 'OnClick'");
        target.mZoomOut = Utils.castView(view, R.id.edit_zoon_out, "field 'mZoomOut'", Button.class);
        viewZoomOut = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });


    }

    @Override
    public void unbind() {
        MoveTabsView target = this.target;
        // A second unbind throws instead of dereferencing views that were already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the public fields stops the target from holding the inflated buttons.
        target.mMoveLeft = null;
        target.mMoveUp = null;
        target.mMoveDown = null;
        target.mMoveRight = null;
        target.mZoomIn = null;
        target.mZoomOut = null;

        // Listeners are detached through the kept views, because the target's fields are already
        // null at this point.
        viewMoveLeft.setOnClickListener(null);
        viewMoveLeft = null;
        viewMoveUp.setOnClickListener(null);
        viewMoveUp = null;
        viewMoveDown.setOnClickListener(null);
        viewMoveDown = null;
        viewMoveRight.setOnClickListener(null);
        viewMoveRight = null;
        viewZoomIn.setOnClickListener(null);
        viewZoomIn = null;
        viewZoomOut.setOnClickListener(null);
        viewZoomOut = null;
    }
}
