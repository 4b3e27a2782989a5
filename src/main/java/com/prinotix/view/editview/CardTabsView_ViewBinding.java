/*
 * Connects CardTabsView's layout to its button fields and routes clicks from seven buttons to its
 * OnClick method. The constructor finds each view by id in the source tree and casts it to the
 * field's type. It also keeps the clickable views so unbind can detach their listeners later.
 * unbind clears the fields and listeners and may run only once.
 */
package com.prinotix.view.editview;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinotix.cardmaker.R;

/**
 * Held only until unbind, which nulls it and relies on that null to reject a second call.
 */
public class CardTabsView_ViewBinding implements Unbinder { private CardTabsView target;

  /**
   * Each of these fields keeps a clickable view so unbind can remove its listener without another
   * lookup; the image source row has no listener and is not kept.
   */
  private View viewChangeBg;

  private View viewAddText;

  private View viewAddImage;

  private View viewAddQrCode;

  private View viewSelectMaterial;

  private View viewSearchNet;

  private View viewSelectAlbum;

  /**
   * A missing id or a view of the wrong type makes the lookup throw with a message naming the
   * field, so a layout mismatch fails when the view is built rather than on a later click.
   */
  public CardTabsView_ViewBinding(CardTabsView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.change_bg, "field 'mChangeBg' and method 'OnClick'");
    target.mChangeBg = Utils.castView(view, R.id.change_bg, "field 'mChangeBg'", Button.class);
    viewChangeBg = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a quick double tap does not run OnClick twice. Every button calls the same OnClick, which
    // tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_text, "field 'mAddText' and method 'OnClick'");
    target.mAddText = Utils.castView(view, R.id.add_text, "field 'mAddText'", Button.class);
    viewAddText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_image, "field 'mAddImage' and method 'OnClick'");
    target.mAddImage = Utils.castView(view, R.id.add_image, "field 'mAddImage'", Button.class);
    viewAddImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_qrcode, "field 'mAddQrCode' and method 'OnClick'");
    target.mAddQrCode = Utils.castView(view, R.id.add_qrcode, "field 'mAddQrCode'", Button.class);
    viewAddQrCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // Bound only as a field, because the row itself takes no clicks.
    target.mImageSelectContainer = Utils.findRequiredViewAsType(source, R.id.image_search_containor, "field 'mImageSelectContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.image_search_net, "field 'mSearchNet' and method 'OnClick'");
    target.mSearchNet = Utils.castView(view, R.id.image_search_net, "field 'mSearchNet'", Button.class);
    viewSearchNet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_select_ablum, "field 'mSelectAlbum' and method 'OnClick'");
    target.mSelectAlbum = Utils.castView(view, R.id.image_select_ablum, "field 'mSelectAlbum'", Button.class);
    viewSelectAlbum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_select_material, "field 'mSelectMaterial' and method 'OnClick'");
    target.mSelectMaterial = Utils.castView(view, R.id.image_select_material, "field 'mSelectMaterial'", Button.class);
    viewSelectMaterial = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  /**
   * Clears the button fields and listeners so the view tree no longer reaches the target after
   * unbinding.
   */
  @Override
  public void unbind() {
    CardTabsView target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChangeBg = null;
    target.mAddText = null;
    target.mAddImage = null;
    target.mAddQrCode = null;
    target.mImageSelectContainer = null;
    target.mSearchNet = null;
    target.mSelectAlbum = null;
    target.mSelectMaterial = null;

    viewChangeBg.setOnClickListener(null);
    viewChangeBg = null;
    viewAddText.setOnClickListener(null);
    viewAddText = null;
    viewAddImage.setOnClickListener(null);
    viewAddImage = null;
    viewAddQrCode.setOnClickListener(null);
    viewAddQrCode = null;
    viewSearchNet.setOnClickListener(null);
    viewSearchNet = null;
    viewSelectAlbum.setOnClickListener(null);
    viewSelectAlbum = null;
    viewSelectMaterial.setOnClickListener(null);
    viewSelectMaterial = null;
  }
}
