/*
 * Shows a horizontal strip of color swatches for a text sticker and applies the tapped color to
 * it. bindData stores the sticker, hands it and the listener to the adapter, then rebuilds the
 * list from ColorPalette, putting the sticker's current color in front when the palette lacks it
 * and preselecting and scrolling to the matching swatch. Tapping a swatch sets the sticker's text
 * color at once and notifies the listener. The two page buttons hide the panel and report cancel
 * or finish to the operator when one is set, and the view consumes every touch it receives.
 */
package com.prinotix.view.editview.text;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prinotix.cardmaker.R;
import com.prinotix.service.database.entities.Font;
import com.prinotix.view.FontSizeListener;
import com.prinotix.view.editview.EditOperator;

import garteto.contract.FontSizePresenter;
import garteto.presenter.FontSizePresenterImpl;
import garteto.recycler.BaseRecyclerAdapter;
import garteto.recycler.BaseViewHolder;
import garteto.recycler.DividerItemDecoration;
import garteto.sticker.TextSticker;

import java.util.ArrayList;
import java.util.List;

public class TextColorView extends LinearLayout implements FontSizeListener {


    @BindView(R.id.next_page)
    Button mNextPage;
    @BindView(R.id.pre_page)
    Button mPrePage;
    @BindView(R.id.rv_font)
    RecyclerView mRecyclerView;
    ArrayList<Integer>  colors= null;
    private ColorAdapter colorAdapter;
    private FontSizePresenter presenter;
    private TextSticker textModel;
    private EditOperator operator;

    public TextColorView(Context context) {
        this(context, null);
    }
    public TextColorView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TextColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        if (colorAdapter == null ) {
			// Created with no items; the list arrives later through setItems in setFontSizeDatas.
			// The null checks keep a repeat call from replacing the adapter or presenter.
			colorAdapter = new ColorAdapter(getContext(), null, R.layout.text_color_item);
			mRecyclerView.setAdapter(colorAdapter);

        }
		if (presenter == null) {
            presenter = new FontSizePresenterImpl(this);
        }
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.text_font_view, this);

        ButterKnife.bind(this, view);
        //禁止事件透传
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
        setupRecycler();
        // Allocated after setupRecycler and refilled in place on every rebuild, so nothing reads
        // it until bindData triggers the first one.
        colors = new ArrayList<>();
    }
    @OnClick({R.id.pre_page, R.id.next_page})
    void OnClick(View view) {
        switch (view.getId()) {
            case R.id.pre_page:
                onPrePageClick(view);
                break;
            case R.id.next_page:
                onNextPageClick(view);
                break;
        }
    }
   

    /**
     * Must run before the list is shown, because the rebuild reads the sticker's paint color; null
     * is passed since the rebuild ignores its argument. Returns this for chaining.
     */
    public TextColorView bindData(TextSticker textModel, OnSelectedListener callback) {
        this.textModel = textModel;
        colorAdapter.setCallbacks(textModel, callback);
        setFontSizeDatas(null);
        return this;
    }

    /**
     * Hides the panel and tells the operator, when present, to cancel; this method itself does not
     * restore a color tapped earlier.
     */
    public void onPrePageClick(View view) {
        setVisibility(GONE);
        if(operator != null){
            operator.onCancel();
        }
    }
    public void onNextPageClick(View view) {
        setVisibility(GONE);
        if (operator != null) {
            operator.onFinish();
        }
    }

    /**
     * Ignores datas and builds the list from the palette and the sticker's current color, so
     * textModel must already be set.
     */
    @Override public void setFontSizeDatas(List<Integer> datas) {
        colors.clear();
        int current = textModel.getTextPaint().getColor();
        int position=0;
        List<Integer> colorList = ColorPalette.getColorList(getContext());
        colors.addAll(colorList);
        int contains = -1;
        // Scans the whole list, so when the palette holds the color more than once the last index
        // wins. The Integer is unboxed against the int, so colors are compared by value.
        for (int i = 0; i <colors.size(); i ++) {
            if (colors.get(i) == current) {
                contains = i;
            }
        }
		
        // the current color goes in front when it is not in the palette
        if (contains == -1) {
            // Example: palette [red, green] with current blue gives [blue, red, green] and
            // position stays 0; with current green the list is unchanged and position is 1.
            colors.add(0, current);
        } else {
            position = contains;
        }

		colorAdapter.setItems(colors);
		colorAdapter.notifyDataSetChanged();
		// Set after the items are replaced so the index refers to the new list.
		colorAdapter.setSelectedPosition(position);
        mRecyclerView.getLayoutManager().smoothScrollToPosition(mRecyclerView, null, position);
    }


    public void setFontTypefaceDatas(List<Font> datas) {

    }

    public void setOperator(EditOperator operator){
        this.operator = operator;
    }
    /**
     * Binds each palette entry to a ColorView and turns taps into color changes on the sticker.
     * setCallbacks must run before any tap, because the click handler writes to textModel without
     * a null check.
     */
    public  static  class ColorAdapter extends BaseRecyclerAdapter<Integer> {

		private OnSelectedListener callback;
        private TextSticker textModel;
        public ColorAdapter(Context context, List<Integer> items, int layoutResId) {
            super(context, items, layoutResId);
        }

        @Override
        public void bindItem(BaseViewHolder holder, Integer item, final int position) {
            Log.i("TextSizeAdater", "onBind: size =" + item + " position =" + position);
            ColorView swatch = (ColorView) holder.findView(R.id.font_item_color);
            // Only the row at the adapter's selected position draws the ring.
            swatch.setSelected(selectedPosition ==position);
            swatch.setColor(item);
            // The position tag lets the one shared click listener find which palette entry was
            // tapped.
            swatch.setTag(Integer.valueOf(position));
            swatch.invalidate();
            holder.setClickListener(R.id.font_item_color, colorClickListener);
        }
        private OnClickListener colorClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A view without a tag has never been bound and is ignored.
                if (v.getTag() == null) {
                    return;
                }
                Integer position = (Integer) v.getTag();
                // The color is applied to the sticker before the swatch is redrawn or the listener
                // is told.
                textModel.setTextColor(items.get(position));
                ColorView swatch = (ColorView)v;
                // Rings the tapped swatch right away, without waiting for a rebind.
                swatch.setSelected(true);
                swatch.invalidate();
                setSelectedPosition(position);
                if(callback != null){
                    callback.onSelected();
                }
            }
        };

       
        public void setCallbacks(TextSticker textModel, OnSelectedListener callback) {
            this.textModel = textModel;
            this.callback = callback;
        }
    }

}
