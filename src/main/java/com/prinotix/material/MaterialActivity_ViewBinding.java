/*
 * Assigns MaterialActivity's toolbar and title fields from views found by id, in the form
 * ButterKnife.bind looks up, and clears them again on unbind.
 */
package com.prinotix.material;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinotix.cardmaker.R;

public class MaterialActivity_ViewBinding implements Unbinder {
    private MaterialActivity target;

    public MaterialActivity_ViewBinding(MaterialActivity materialActivity, View view) {
        this.target = materialActivity;
        materialActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        materialActivity.mTitleText = Utils.findRequiredViewAsType(view, R.id.toolbar_title, "field 'mTitleText'", TextView.class);
    }

    @Override
    public void unbind() {
        MaterialActivity target = this.target;
        if (target == null) {
            // unbind may run only once; a second call finds target already cleared and throws.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.toolbar = null;
        target.mTitleText = null;
    }
}
