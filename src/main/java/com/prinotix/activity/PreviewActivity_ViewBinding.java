/*
 * Binds PreviewActivity's view fields from a source view and routes clicks on the scan view and
 * the title menu to target.onClick. It holds the two clicked views so unbind can detach their
 * listeners. unbind clears every field it assigned, and after that first call any further unbind
 * throws.
 */
package com.prinotix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.prinotix.cardmaker.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PreviewActivity_ViewBinding implements Unbinder {
    private PreviewActivity target;

    /**
     * Kept only so unbind can remove the click listeners and release the references.
     */
    private View titleMenuView;
    private View scanView;

    @UiThread
    public PreviewActivity_ViewBinding(final PreviewActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitleText'", TextView.class);
        // findRequiredView throws if the id is absent, and the description string names the field
        // and method in that error. DebouncingOnClickListener drops rapid repeat clicks before
        // calling doClick.
        View view = Utils.findRequiredView(source, R.id.toolbar_scan, "field 'mScan' and method 'onClick'");
        target.mScan = Utils.castView(view, R.id.toolbar_scan, "field 'mScan'", TextView.class);
        scanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View des) {
                target.onClick(des);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_title_menu, "field 'mTitleMenu' and method 'onClick'");
        target.mTitleMenu = Utils.castView(view, R.id.ll_title_menu, "field 'mTitleMenu'", FrameLayout.class);
        titleMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View des) {
                target.onClick(des);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PreviewActivity target = this.target;
        // A null target means unbind already ran, so a second call fails fast instead of clearing
        // the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.toolbar = null;
        target.mTitleText = null;
        target.mScan = null;
        target.mTitleMenu = null;

        scanView.setOnClickListener(null);
        scanView = null;
        titleMenuView.setOnClickListener(null);
        titleMenuView = null;
    }
}
