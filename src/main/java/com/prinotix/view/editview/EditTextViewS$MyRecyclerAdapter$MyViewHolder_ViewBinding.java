/*
 * Binds one row of the text panel's font or size list. The icon and text views are found by id and
 * stored in the holder's image and text fields. Both views forward clicks to the holder's OnClick
 * through a debouncing listener. unbind clears the fields and listeners and throws if called
 * twice.
 */
package com.prinotix.view.editview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinotix.cardmaker.R;

public class EditTextViewS$MyRecyclerAdapter$MyViewHolder_ViewBinding implements Unbinder { private EditTextViewS.MyRecyclerAdapter.MyViewHolder target;

  private View viewImage;

  private View viewText;

  /**
   * Either view missing from the row layout makes the lookup throw, so the row layout must contain
   * both ids.
   */
  public EditTextViewS$MyRecyclerAdapter$MyViewHolder_ViewBinding(final EditTextViewS.MyRecyclerAdapter.MyViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.download_font_icon, "field 'image' and method 'OnClick'");
    target.image = Utils.castView(view, R.id.download_font_icon, "field 'image'", ImageView.class);
    viewImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.font_item_text, "field 'text' and method 'OnClick'");
    target.text = Utils.castView(view, R.id.font_item_text, "field 'text'", TextView.class);
    viewText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditTextViewS.MyRecyclerAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.text = null;

    // Listeners are removed from the kept views so a recycled row stops calling a holder that is
    // no longer bound.
    viewImage.setOnClickListener(null);
    viewImage = null;
    viewText.setOnClickListener(null);
    viewText = null;
  }
}
