/*
 * Vertical tab strip for an image sticker being edited: a gesture tab shows the nudge and zoom
 * controls of MoveTabsView, an adjust button opens a crop of the sticker's image, and a replace
 * button asks the activity to pick a new image. bind must run first. It stores the sticker, passes
 * the move callback on to MoveTabsView, resets the selection and simulates a tap on the gesture
 * tab. It then relabels the buttons for a QR sticker or a plain image. The hosting Context must be
 * an EditActivityS because initView casts it.
 */
package com.prinotix.view.editview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prinotix.activity.EditActivityS;
import com.prinotix.cardmaker.R;
import com.prinotix.view.editview.text.OnSelectedListener;

import garteto.sticker.BitmapUtils;
import garteto.sticker.DrawableSticker;
import garteto.crop.CropUtils;
import garteto.util.ImageFileUtils;

public class ImageTabsView extends LinearLayout {
    private EditActivityS editActivity;
    @BindView(R.id.image_move_tabs_view)
    MoveTabsView mMoveTabsView;
    @BindView(R.id.tab_gesture)
    Button mGesture;
    @BindView(R.id.adjust_image)
    Button mAdjustImage;
    @BindView(R.id.replace_image)
    Button mReplaceImage;

    private Button selectedTab;

    /**
     * Compared with the tapped view's id in OnClick; bind resets it to -1, the value of
     * View.NO_ID.
     */
    private long selectedId=-1;
    /**
     * Sticker set by bind. While it is null, adjust does nothing and replace uses operation type
     * 2.
     */
    private DrawableSticker element;

    public ImageTabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor inflates and binds the layout. The one-argument constructor reaches it
     * by delegation, but calling the three-argument one directly leaves every bound field null.
     */
    public ImageTabsView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
        setOrientation(LinearLayout.VERTICAL);
        initView(context);
    }

    public ImageTabsView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.edit_image_tabs_view, this);
        ButterKnife.bind(this,inflate);
        // The cast throws ClassCastException unless the view is inflated with an EditActivityS
        // context.
        editActivity = (EditActivityS) context;
    }

    @OnClick
    void OnClick(View view) {
        if (selectedTab!=null)
            selectedTab.setSelected(false);
        if(view!=null) {
            // A matching id ends the tap here, after the previous tab has already been deselected.
            if (selectedId==view.getId()) return;
            selectedTab = (Button) view;
            selectedTab.setSelected(true);
            // Hidden first so that only the gesture case leaves the move controls shown.
            mMoveTabsView.setVisibility(GONE);
            switch (view.getId()) {
                case R.id.tab_gesture:
                    mMoveTabsView.setVisibility(VISIBLE);
                    // Returning skips the deselect at the end, which keeps the gesture tab
                    // highlighted.
                    return;
                case R.id.adjust_image:
                    launchImageEditor();
                    break;
                case R.id.replace_image:
                    // operation type differs for QR code stickers
                    editActivity.setOperationType(element!=null&&element.isQr()?4:2);
                    // The type is set before pickImage: a QR sticker gives 4, while a plain image
                    // or a null sticker gives 2.
                    editActivity.pickImage();
                    break;
                default:
                    return;
            }
            // adjust and replace act as one-shot buttons, so they do not stay selected
            selectedTab.setSelected(false);
        }
    }

    /**
     * element must be assigned before OnClick(mGesture) and before the isQr checks below, because
     * both read it.
     */
    public void bind(DrawableSticker model, OnSelectedListener options, MoveTabsView.MoveCallback callback){
        this.element=model;
        mMoveTabsView.setMoveCallback(callback);
        selectedId=-1;
        // Simulated tap that selects the gesture tab and shows the move controls each time a
        // sticker is bound.
        OnClick(mGesture);
        Drawable topDrawable=null;
        if (this.element!=null &&this.element.isQr()){
            topDrawable=getResources().getDrawable(R.drawable.edit_tab_add_qr_selector);
            mReplaceImage.setText(getResources().getString(R.string.edit_image_tabs_view_replace_qrcode));
            mAdjustImage.setText(getResources().getString(R.string.edit_image_tabs_view_adjust_qrcode));
            mGesture.setText(getResources().getString(R.string.tab_getsture_view_btn_qr_text));
        }else {
            topDrawable=getResources().getDrawable(R.drawable.edit_tab_add_image_selector);
            mReplaceImage.setText(getResources().getString(R.string.edit_image_tabs_view_replace_image));
            mAdjustImage.setText(getResources().getString(R.string.edit_image_tabs_view_adjust_image));
            mGesture.setText(getResources().getString(R.string.tab_getsture_view_btn_image_text));
        }

        // In landscape the replace icon sits at the start side of the text; otherwise it sits on
        // top.
        if (editActivity.isLandscape()){
            mReplaceImage.setCompoundDrawablesRelativeWithIntrinsicBounds(topDrawable,null,null,null);
        }else {
            mReplaceImage.setCompoundDrawablesRelativeWithIntrinsicBounds(null,topDrawable,null,null);
        }
    }

    /**
     * Crop size per axis is sticker size × sticker scale × bitmap scale, truncated to int. For
     * example, width 200, scale 1.5 and scales[0] 0.5 give 150. Does nothing without a bound
     * sticker.
     */
    private void launchImageEditor() {
        if (element != null) {
            String imgPath = element.getPath();
            String orgImagePath = ImageFileUtils.getOrgImagePath(imgPath);
            float[] scales = BitmapUtils.getScale(element.getBitmap(), null);
            int cropWidth = (int) (element.getWidth() * element.getScale() * scales[0]);
            int cropHeight = (int) (element.getHeight() * element.getScale() * scales[1]);
            CropUtils.cropImage(editActivity, orgImagePath, cropWidth, cropHeight, imgPath, false);
        }
    }
}
