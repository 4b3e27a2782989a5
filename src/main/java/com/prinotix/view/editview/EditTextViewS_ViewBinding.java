/*
 * Connects EditTextViewS's layout to its fields. The input box and the font list are only looked
 * up. The confirm button and the font, size and keyboard buttons also route clicks to the panel's
 * OnClick. The clickable views are kept so unbind can detach their listeners, and unbind may run
 * only once.
 */
package com.prinotix.view.editview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinotix.cardmaker.R;

public class EditTextViewS_ViewBinding implements Unbinder { private EditTextViewS target;

  private View viewEditTextOk;

  private View viewTextFont;

  private View viewTextSize;

  private View viewTextKeyBoard;

  /**
   * A missing id or a view of the wrong type makes the lookup throw with the field name, so the
   * panel layout must contain all six ids.
   */
  public EditTextViewS_ViewBinding(EditTextViewS target, View source) {
    this.target = target;

    View view;
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edittext_input, "field 'mEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.edittext_ok, "field 'mEditTextOkBtn' and method 'OnClick'");
    target.mEditTextOkBtn = Utils.castView(view, R.id.edittext_ok, "field 'mEditTextOkBtn'", ImageView.class);
    viewEditTextOk = view;
    // Debouncing drops a repeat click that arrives before the first is handled. All four buttons
    // share OnClick, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_font, "field 'mTextFont' and method 'OnClick'");
    target.mTextFont = Utils.castView(view, R.id.text_font, "field 'mTextFont'", Button.class);
    viewTextFont = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_size, "field 'mTextSize' and method 'OnClick'");
    target.mTextSize = Utils.castView(view, R.id.text_size, "field 'mTextSize'", Button.class);
    viewTextSize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_keyboard, "field 'mTextKeyBoard' and method 'OnClick'");
    target.mTextKeyBoard = Utils.castView(view, R.id.text_keyboard, "field 'mTextKeyBoard'", Button.class);
    viewTextKeyBoard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_font, "field 'mRecyclerView'", RecyclerView.class);
  }

  /**
   * Nulls the target first, so a second call throws, then clears the six fields and the four
   * listeners.
   */
  @Override
  public void unbind() {
    EditTextViewS target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
    target.mEditTextOkBtn = null;
    target.mTextFont = null;
    target.mTextSize = null;
    target.mTextKeyBoard = null;
    target.mRecyclerView = null;

    viewEditTextOk.setOnClickListener(null);
    viewEditTextOk = null;
    viewTextFont.setOnClickListener(null);
    viewTextFont = null;
    viewTextSize.setOnClickListener(null);
    viewTextSize = null;
    viewTextKeyBoard.setOnClickListener(null);
    viewTextKeyBoard = null;
  }
}
