/*
 * Binds views of the EditActivityS layout to the activity's fields, and undoes those bindings in
 * unbind. The constructor looks up each view by id through butterknife's Utils, which throws if a
 * required view is missing. castView also checks that each view has the expected type. Three
 * views, the previous and next buttons and the bottom tip layout, forward clicks to target.onClick
 * through DebouncingOnClickListener, which guards against rapid repeated clicks. Those three views
 * are kept in fields so unbind can detach their listeners. unbind clears every field on the target
 * and may run only once.
 */
package com.prinotix.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dld.view.SegmentedTabLayout;
import com.prinotix.cardmaker.R;
import com.prinotix.puzzle.CardViewS;
import com.prinotix.view.editview.CardTabsView;
import com.prinotix.view.editview.ImageTabsView;
import com.prinotix.view.editview.TextTabsView;

public class EditActivityS_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Null marks the bindings as cleared.
   */
  private EditActivityS target;

  public EditActivityS_ViewBinding(EditActivityS target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", SegmentedTabLayout.class);
    View view;
    // One lookup serves both the field and the click listener. The description string names both
    // for the error message.
    view = Utils.findRequiredView(source, R.id.pre_page, "field 'mPrePage' and method 'onClick'");
    target.mPrePage = Utils.castView(view, R.id.pre_page, "field 'mPrePage'", Button.class);
    prePageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_page, "field 'mNextPage' and method 'onClick'");
    target.mNextPage = Utils.castView(view, R.id.next_page, "field 'mNextPage'", Button.class);
    nextPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The guide view is bound as a plain View, so no type cast is checked for it.
    target.mCardView1 = Utils.findRequiredViewAsType(source, R.id.cardview1, "field 'mCardView1'", CardViewS.class);
    target.mGuideView = Utils.findRequiredView(source, R.id.guide_view, "field 'mGuideView'");
    target.mCardView2 = Utils.findRequiredViewAsType(source, R.id.cardview2, "field 'mCardView2'", CardViewS.class);
    target.mCardTabsView = Utils.findRequiredViewAsType(source, R.id.card_tabs_view, "field 'mCardTabsView'", CardTabsView.class);
    target.mImageTabsView = Utils.findRequiredViewAsType(source, R.id.image_tabs_view, "field 'mImageTabsView'", ImageTabsView.class);
    target.mTextTabsView = Utils.findRequiredViewAsType(source, R.id.text_tabs_view, "field 'mTextTabsView'", TextTabsView.class);
    target.mReferenceLineRg = Utils.findRequiredViewAsType(source, R.id.reference_line_rg, "field 'mReferenceLineRg'", RadioGroup.class);
    target.mReferenceLineNo = Utils.findRequiredViewAsType(source, R.id.reference_line_no, "field 'mReferenceLineNo'", RadioButton.class);
    target.mReferenceLine20mm = Utils.findRequiredViewAsType(source, R.id.reference_line_20mm, "field 'mReferenceLine20mm'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.bottom_tip_layout, "field 'mBottomTipLayout' and method 'onClick'");
    target.mBottomTipLayout = Utils.castView(view, R.id.bottom_tip_layout, "field 'mBottomTipLayout'", LinearLayout.class);
    bottomTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEditTipText = Utils.findRequiredViewAsType(source, R.id.edit_tip_text, "field 'mEditTipText'", TextView.class);
    target.mImageConstrained = Utils.findRequiredViewAsType(source, R.id.image_constrained, "field 'mImageConstrained'", CheckBox.class);
  }

  /**
   * Held only so unbind can remove the click listeners later.
   */
  private View prePageView;
  private View nextPageView;
  private View bottomTipView;

  @Override
  public void unbind() {
    EditActivityS target = this.target;
    // A second unbind call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mPrePage = null;
    target.mNextPage = null;
    target.mCardView1 = null;
    target.mGuideView = null;
    target.mCardView2 = null;
    target.mCardTabsView = null;
    target.mImageTabsView = null;
    target.mTextTabsView = null;
    target.mReferenceLineRg = null;
    target.mReferenceLineNo = null;
    target.mReferenceLine20mm = null;
    target.mBottomTipLayout = null;
    target.mEditTipText = null;
    target.mImageConstrained = null;

    // Detaching the listeners stops these views from keeping a reference to the target activity.
    prePageView.setOnClickListener(null);
    prePageView = null;
    nextPageView.setOnClickListener(null);
    nextPageView = null;
    bottomTipView.setOnClickListener(null);
    bottomTipView = null;
  }
}
