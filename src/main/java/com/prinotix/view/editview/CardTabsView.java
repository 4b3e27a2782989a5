/*
 * Provides the edit screen's tab row for changing the background and adding text, an image or a QR
 * code, plus a second row of image sources: album, material library and web search. Clicks on
 * every bound button reach OnClick. OnClick moves the selected highlight, hides any open panel and
 * the source row, then acts on the hosting EditActivityS according to the button id. The
 * background and image tabs set the activity's operation type and reveal the source row with a
 * matching label; the album and material buttons then start a pick under whatever type was set.
 * init casts its context to EditActivityS, so the view works only inside that activity.
 */
package com.prinotix.view.editview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.prinotix.activity.EditActivityS;
import com.prinotix.cardmaker.R;
import com.prinotix.search.activities.SearchActivity;
import com.prinotix.view.editview.text.TextColorView;

import garteto.util.EventNames;

/**
 * 用于显示选择添加文字，图片等的按钮
 */
public class CardTabsView extends RelativeLayout implements EditOperator{
    /**
     * The button highlighted by the previous click; OnClick clears it before marking the next one.
     */
    private Button selectedButton;
    private EditActivityS activity;
    private long lastClickedId=-1;
    private View panel;
    private TextColorView textColorView;

    /**
     * Both callbacks come from the text color panel, which receives this view as its operator;
     * this view takes no action on either.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish() {
    }


    /**
     * Inflates the ViewStub on first use and keeps the result, because the inflated stub leaves
     * the layout and a second findViewById for it would return null. Every call makes the panel
     * visible again.
     */
    private TextColorView getTextColorView() {

        if (textColorView == null) {

            ViewStub viewStub = (ViewStub)findViewById(R.id.text_color_viewstub);
            textColorView = (TextColorView) viewStub.inflate();
            textColorView.setOperator(this);
        }
        textColorView.setVisibility(View.VISIBLE);
        return textColorView;

    }
    public CardTabsView(Context context) {
        this(context, null);
    }

    /**
     * Calls init after the three-argument constructor, so views built from XML or through the
     * one-argument constructor get the layout and their button bindings.
     */
    public CardTabsView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
        init(context);
    }

    public CardTabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @BindView(R.id.change_bg)
    public Button mChangeBg;
    @BindView(R.id.add_text)
    public Button mAddText;
    @BindView(R.id.add_image)
    public Button mAddImage;
    @BindView(R.id.add_qrcode)
    public Button mAddQrCode;
    @BindView(R.id.image_search_containor)
    public LinearLayout mImageSelectContainer;
    @BindView(R.id.image_select_ablum)
    public Button mSelectAlbum;
    @BindView(R.id.image_select_material)
    public Button mSelectMaterial;
    @BindView(R.id.image_search_net)
    public Button mSearchNet;

    private void init(Context context) {
        View rootView= LayoutInflater.from(context).inflate(R.layout.edit_card_tab_view, this);
        ButterKnife.bind(this,rootView);
        // Throws ClassCastException unless the view is created with an EditActivityS context.
        activity = ((EditActivityS) context);
    }

    @OnClick
    void OnClick(View v) {
        if(selectedButton!=null) {
            selectedButton.setSelected(false);
        }
        if(v!=null) {
            if (lastClickedId == v.getId()) {
                return;
            }
            // Any panel left open for the previous tab is hidden before the new action runs.
            if (panel != null) {
                panel.setVisibility(GONE);
            }

            selectedButton= (Button) v;
            selectedButton.setSelected(true);
            // Hidden on every click and shown again only by the background and image cases, so any
            // other button closes the source row.
            mImageSelectContainer.setVisibility(GONE);
            switch (v.getId()) {

                case R.id.change_bg:
                    activity.resetCardView();
                    // The operation type is set before the source row appears, so a later album or
                    // material pick runs under the background type.
                    activity.setOperationType(5);
                    mImageSelectContainer.setVisibility(VISIBLE);
                    mSelectMaterial.setText(R.string.material_page_title_bg);
                    StatService.onEvent(getContext(), EventNames.editBtns, EventNames.editBtnsBg, 1);
                    break;
                case R.id.add_text:
                    activity.currentCardView.insertDefaultItem("text");
                    break;
                case R.id.add_image:
                    // Sets the type before showing the source row, so a later album or material
                    // pick runs under the image type.
                    activity.setOperationType(1);
                    mImageSelectContainer.setVisibility(VISIBLE);
                    mSelectMaterial.setText(R.string.material_page_title_img);
                    break;
                case R.id.add_qrcode:
                    // The QR code tab sets its type and opens the album picker straight away,
                    // without showing the source row.
                    activity.setOperationType(3);
                    activity.pickImage();
                    break;
                case R.id.image_select_material:
                    activity.pickMaterial();
                    StatService.onEvent(getContext(), EventNames.editBtns, EventNames.editBtnsMaterial, 1);
                    break;
                case R.id.image_select_ablum:
                    activity.pickImage();
                    StatService.onEvent(getContext(), EventNames.editBtns, EventNames.editBtnsAlbum, 1);
                    break;
                case R.id.image_search_net:
                    // Needs an Activity context to start the search screen.
                    SearchActivity.start((Activity)getContext());
                    StatService.onEvent(getContext(), EventNames.editBtns, EventNames.editBtnsSearch, 1);
                    break;
            }
            selectedButton.setSelected(false);
        }
    }
}
