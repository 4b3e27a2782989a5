/*
 * Connects TextEditView's layout to its fields and click handler. The constructor finds each view
 * by id, failing if one is missing or of the wrong type; the back, next and delete controls are
 * each wired through a debouncing listener to OnClick, while the container and autocomplete field
 * are only assigned. unbind, allowed once, nulls all five fields and detaches the three listeners.
 */
package com.prinotix.view.editview.text;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinotix.cardmaker.R;

public class TextEditView_ViewBinding implements Unbinder {
  private TextEditView target;

  private View prePageView;

  private View nextPageView;

  private View deleteView;

  public TextEditView_ViewBinding(TextEditView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pre_page, "field 'mPrePage' and method 'OnClick'");
    target.mPrePage = Utils.castView(view, R.id.pre_page, "field 'mPrePage'", Button.class);
    prePageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_page, "field 'mNextPage' and method 'OnClick'");
    target.mNextPage = Utils.castView(view, R.id.next_page, "field 'mNextPage'", Button.class);
    nextPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.rl_auto_complete_container, "field 'mContainer'", RelativeLayout.class);
    target.mCustomTv = Utils.findRequiredViewAsType(source, R.id.tv_auto_complete, "field 'mCustomTv'", AutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_auto_complete_delete, "field 'mDeleteIv' and method 'OnClick'");
    target.mDeleteIv = Utils.castView(view, R.id.iv_auto_complete_delete, "field 'mDeleteIv'", ImageView.class);
    // Each clickable view is kept here so unbind can reach it after the target's matching field is
    // nulled.
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    TextEditView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so a second call hits the guard and throws.
    this.target = null;

    target.mPrePage = null;
    target.mNextPage = null;
    target.mContainer = null;
    target.mCustomTv = null;
    target.mDeleteIv = null;

    // Listeners are detached through the saved views, since the target's fields are already null
    // by this point.
    prePageView.setOnClickListener(null);
    prePageView = null;
    nextPageView.setOnClickListener(null);
    nextPageView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
