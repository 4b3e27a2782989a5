/*
 * Tab bar for a selected text sticker. A gesture tab shows MoveTabsView's nudge and zoom controls.
 * The edit, font, size and color tabs each show a panel that is inflated from a ViewStub on first
 * use and reused afterwards. bind stores the sticker and listener, which each panel receives
 * through bindData when its tab opens, and it re-runs the last selected tab so that an open panel
 * is rebound. As EditOperator, finishing or cancelling deselects the tab and reports a null
 * sticker to the EditActivityS context.
 */
package com.prinotix.view.editview;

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
import com.prinotix.view.editview.text.OnSelectedListener;
import com.prinotix.view.editview.text.TextColorView;
import com.prinotix.view.editview.text.TextEditView;
import com.prinotix.view.editview.text.TextFontView;
import com.prinotix.view.editview.text.TextSizeView;

import garteto.sticker.TextSticker;
import garteto.util.EventNames;

public class TextTabsView extends RelativeLayout implements EditOperator{
    @BindView(R.id.image_move_tabs_view)
    MoveTabsView mMoveTabsView;
    @BindView(R.id.text_bottom_btns)
    LinearLayout mTextBottomBtns;
    @BindView(R.id.tab_gesture)
    Button mGesture;
    @BindView(R.id.text_edit)
    Button mTextEdit;
    @BindView(R.id.text_font)
    Button mTextFont;
    @BindView(R.id.text_size)
    Button mTextSize;
    @BindView(R.id.text_color)
    Button mTextColor;
    @BindView(R.id.text_tabs_viewstub_container)
    RelativeLayout mTextTabsViewStubContainer;

    private Button selectedTab;
    /**
     * Compared with the tapped id in OnClick; bind resets it to -1.
     */
    private long selectedId=-1;
    /**
     * Panel returned by the last bindData. It is hidden before another tab is handled, so at most
     * one panel is visible. Choosing the gesture tab leaves the reference in place.
     */
    private View  currentPanel;

    private TextSticker model;
    private TextEditView editView;
    private TextColorView colorView;
    private TextFontView fontView;
    private TextSizeView sizeView;
    private OnSelectedListener options;

    public TextTabsView(Context context) {
        this(context, null);
    }

    /**
     * Only this constructor inflates and binds the layout; the three-argument one alone leaves the
     * fields null.
     */
    public TextTabsView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
        initView(context);
    }


    public TextTabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context) {
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.edit_text_tabs_view,this));
    }

    /**
     * A ViewStub can be inflated only once and is replaced in the hierarchy, so the result is
     * cached. Later calls find it non-null and only make it visible again. The panel gets this
     * view as its operator.
     */
    private TextColorView getTextColorView(){
        if (colorView==null){
            colorView = (TextColorView) ((ViewStub)findViewById(R.id.text_color_viewstub)).inflate();
            colorView.setOperator(this);
        }
        colorView.setVisibility(VISIBLE);
        return colorView;
    }

    /**
     * Same inflate-once pattern as the color panel, for the edit panel.
     */
    private TextEditView getTextEditView(){
        if (editView==null){
            editView = (TextEditView) ((ViewStub)findViewById(R.id.text_edit_viewstub)).inflate();
            editView.setOperator(this);
        }
        editView.setVisibility(VISIBLE);
        return editView;
    }

    private TextFontView getTextFontView(){
        if (fontView==null){
            fontView = (TextFontView) ((ViewStub)findViewById(R.id.text_font_viewstub)).inflate();
            fontView.setOperator(this);
        }
        fontView.setVisibility(VISIBLE);
        return fontView;
    }

    private TextSizeView getTextSizeView(){
        if (sizeView==null){
            sizeView = (TextSizeView) ((ViewStub)findViewById(R.id.text_size_viewstub)).inflate();
            sizeView.setOperator(this);
        }
        sizeView.setVisibility(VISIBLE);
        return sizeView;
    }

    @OnClick
    void OnClick(View view) {
        // A null view does nothing. bind passes selectedTab, which stays null until a tab has been
        // tapped, so a bind before any tap opens nothing.
        if (view!=null) {
            if (selectedId == view.getId()) return;
            // The old panel is hidden and the old tab deselected before the new tab is handled.
            if (currentPanel != null)
                currentPanel.setVisibility(GONE);
            if (selectedTab != null)
                selectedTab.setSelected(false);
            selectedTab = (Button) view;
            selectedTab.setSelected(true);
            mMoveTabsView.setVisibility(GONE);
            switch (view.getId()) {
                case R.id.tab_gesture:
                    mMoveTabsView.setVisibility(VISIBLE);
                    break;
                case R.id.text_color:
                    StatService.onEvent(getContext(), "edit_text_color", "edit_text_color", 1);
                    // The panel returned by bindData is the one hidden on the next tab change.
                    currentPanel= getTextColorView().bindData(model,options);
                    break;
                case R.id.text_edit:
                    currentPanel=  getTextEditView().bindData(model,options);
                    break;
                case R.id.text_font:
                    currentPanel= getTextFontView().bindData(model,options);
                    break;
                case R.id.text_size:
                    StatService.onEvent(getContext(), EventNames.editTextSize, EventNames.editTextSize, 1);
                    currentPanel= getTextSizeView().bindData(model,options);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onFinish() {
        if (selectedTab!=null)
            selectedTab.setSelected(false);
        EditActivityS context = (EditActivityS) getContext();
        // Reports a null sticker to onStickerSelected for the activity's currentCardView.
        context.onStickerSelected(context.currentCardView,null);
    }

    /**
     * model and options are assigned before OnClick(selectedTab), because bindData reads them.
     * Re-running the last tab hides its panel, then shows it again rebound to the new sticker.
     */
    public void bind(TextSticker model, OnSelectedListener options, MoveTabsView.MoveCallback callback){
        this.model=model;
        this.options=options;
        selectedId=-1;
        mMoveTabsView.setMoveCallback(callback);
        OnClick(selectedTab);
    }


    @Override
    public void onCancel() {
        if (selectedTab!=null)
            selectedTab.setSelected(false);
        EditActivityS context = (EditActivityS) getContext();
        context.onStickerSelected(context.currentCardView,null);
    }

    /**
     * Switches to the move controls and hides any open panel.
     */
    public void selectGestureTab(){
        OnClick(mGesture);
    }

    /**
     * Hides the keyboard only if the edit panel has already been inflated.
     */
    public void refreshEditView() {
        if (editView!=null) {
            editView.hideKeyboard();
        }
    }

    public LinearLayout getTextBottomBtns() {
        return mTextBottomBtns;
    }
}
