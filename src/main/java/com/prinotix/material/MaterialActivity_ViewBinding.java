package com.prinotix.material;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.prinotix.cardmaker.R;

public class MaterialActivity_ViewBinding implements Unbinder {
    private MaterialActivity target;

    /**
     * Assigns the activity's toolbar and title fields from the inflated view. The quoted strings
     * name each field.
     */
    public MaterialActivity_ViewBinding(MaterialActivity materialActivity, View view) {
        this.target = materialActivity;
        materialActivity.toolbar = garteto.t.b.a(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        materialActivity.mTitleText = garteto.t.b.a(view, R.id.toolbar_title, "field 'mTitleText'", TextView.class);
    }
}
