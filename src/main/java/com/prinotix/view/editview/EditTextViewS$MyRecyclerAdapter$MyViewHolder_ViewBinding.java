package com.prinotix.view.editview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.prinotix.cardmaker.R;

import garteto.binding.ClickListener;
import garteto.binding.ViewFinder;

/**
 * Binds a font_item row. The icon and the text both forward to the holder's OnClick, so tapping
 * either one selects the item.
 */
public class EditTextViewS$MyRecyclerAdapter$MyViewHolder_ViewBinding implements Unbinder { private EditTextViewS.MyRecyclerAdapter.MyViewHolder target;

  private View viewImage;

  private View viewText;

  public EditTextViewS$MyRecyclerAdapter$MyViewHolder_ViewBinding(final EditTextViewS.MyRecyclerAdapter.MyViewHolder target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.download_font_icon, "field 'image' and method 'OnClick'");
    target.image = ViewFinder.castView(view, R.id.download_font_icon, "field 'image'", ImageView.class);
    viewImage = view;
    view.setOnClickListener(new ClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.font_item_text, "field 'text' and method 'OnClick'");
    target.text = ViewFinder.castView(view, R.id.font_item_text, "field 'text'", TextView.class);
    viewText = view;
    view.setOnClickListener(new ClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }
}
