/*
 * Connects TextColorView's layout to its fields and click handler: the constructor looks up the
 * two page buttons and the recycler by id, failing if one is missing or of the wrong type, and
 * routes both buttons through a debouncing listener to OnClick. unbind clears those fields and
 * listeners and may run only once; a second call throws.
 */
package com.prinotix.view.editview.text;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinotix.cardmaker.R;

public class TextColorView_ViewBinding implements Unbinder {
  private TextColorView target;

  private View prePageView;

  private View nextPageView;

  public TextColorView_ViewBinding(TextColorView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pre_page, "field 'mPrePage' and method 'OnClick'");
    target.mPrePage = Utils.castView(view, R.id.pre_page, "field 'mPrePage'", Button.class);
    // Kept so unbind can still detach the listener after the target's field is cleared.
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
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_font, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TextColorView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the guard above rejects any later call.
    this.target = null;

    target.mPrePage = null;
    target.mNextPage = null;
    target.mRecyclerView = null;

    prePageView.setOnClickListener(null);
    prePageView = null;
    nextPageView.setOnClickListener(null);
    nextPageView = null;
  }
}
