/*
 * Shows a horizontal list of text sizes for a text sticker and writes the tapped size to it, using
 * the font panel's layout and button ids. bindData passes the sticker to SizeAdapter and asks
 * FontSizePresenterImpl, which holds this view as its FontSizeListener, to load the sizes.
 * setFontSizeDatas fills the adapter, then selects and scrolls to the entry for the sticker's
 * current maximum text size. The two buttons hide the panel and report cancel or finish to the
 * EditOperator.
 */
package com.prinotix.view.editview.text;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prinotix.cardmaker.R;
import com.prinotix.service.database.entities.Font;
import com.prinotix.view.FontSizeListener;
import com.prinotix.view.editview.EditOperator;

import java.util.List;

import garteto.contract.FontSizePresenter;
import garteto.presenter.FontSizePresenterImpl;
import garteto.recycler.BaseRecyclerAdapter;
import garteto.recycler.BaseViewHolder;
import garteto.recycler.DividerItemDecoration;
import garteto.sticker.TextSticker;

public class TextSizeView extends LinearLayout implements FontSizeListener{
    @BindView(R.id.pre_page)
    Button mPrePage;
    @BindView(R.id.next_page)
    Button mNextPage;
    @BindView(R.id.rv_font)
    RecyclerView mRecyclerView;

    /**
     * bindData stores it before asking for sizes, because setFontSizeDatas reads it.
     */
    private TextSticker fontSettings;
    private SizeAdapter adapter;
    private EditOperator operator;
    private FontSizePresenter sizeController;

    public TextSizeView(Context context) {
        this(context, null);
    }

    public TextSizeView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TextSizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(),
                LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(decoration);
        if (adapter == null){
            adapter = new SizeAdapter(getContext(), null, R.layout.text_font_item);
            mRecyclerView.setAdapter(adapter);
        }
        if (sizeController == null){
            // The presenter gets this view as its FontSizeListener, whose setFontSizeDatas takes
            // the size list.
            sizeController = new FontSizePresenterImpl(this);
        }
    }


    private void initView(Context context) {
        View container = LayoutInflater.from(context).inflate(R.layout.text_font_view, this);
        ButterKnife.bind(this, container);
        // Consumes touches that no child handles, so they do not reach views behind the panel.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        initRecyclerView();
    }

    @OnClick
    void OnClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.next_page:
                onNextPage(view);
                break;
            case R.id.pre_page:
                onPrePage(view);
                break;
        }
    }

    public TextSizeView bindData(TextSticker text, OnSelectedListener listener) {
        this.fontSettings = text;
        adapter.setDependencies(text, listener);
        // Each call asks for the size list again.
        sizeController.loadFontSizes();
        return this;
    }

    public void onPrePage(View view) {
        setVisibility(GONE);
        if (operator != null){
            operator.onCancel();
        }
    }

    public void onNextPage(View view) {
        setVisibility(GONE);
        if (operator != null){
            operator.onFinish();
        }
    }


    @Override
    public void setFontSizeDatas(List<Integer> fontSizes) {
        adapter.setItems(fontSizes);
        adapter.notifyDataSetChanged();

        // 字号列表从 24 开始，步长 4，按当前字号定位
        int index = ((int) fontSettings.getMaxTextSize() - 24) / 4;
        // Sizes below 24 clamp to index 0, sizes past the list to its last entry.
        if (index < 0) {
            index = 0;
        } else if (index >= adapter.getItemCount()) {
            index = adapter.getItemCount() - 1;
        }
        // Example: max size 40 gives (40 - 24) / 4 = 4; size 26 gives 0, because integer division
        // drops the remainder; size 10 gives -3, which is clamped to 0.
        adapter.setSelectedPosition(index);
        // Scrolls with animation through the layout manager, passing a null state.
        mRecyclerView.getLayoutManager().smoothScrollToPosition(mRecyclerView, null, index);
    }

    public void setFontTypefaceDatas(List<Font> fontTypefaces) {

    }


    public void setOperator(EditOperator operator) {
        this.operator = operator;
    }


    /**
     * Binds each size as a number label and writes the tapped size to the sticker. setDependencies
     * must run before any tap, since fontSettings is dereferenced.
     */
    public static class SizeAdapter extends BaseRecyclerAdapter<Integer> {
        private TextSticker fontSettings;
        private OnSelectedListener listener;
        public SizeAdapter(Context context, List<Integer> items, int layout) {
            super(context, items, layout);
        }
        @Override
        public void bindItem(BaseViewHolder holder, Integer data, int pos) {
            Log.i("TextSizeAdater", "onBind: size =" + data + " position =" + pos);
            TextView fontIcon = (TextView) holder.findView(R.id.font_item_text);
            fontIcon.setText(data + "");
            float textSize = 20.f;
            // The selected size is drawn at 24sp, the others at 20sp.
            if (selectedPosition == pos) {
                fontIcon.setSelected(true);
                textSize = 24.f;
            } else {
                fontIcon.setSelected(false);
                textSize = 20.f;
            }
            fontIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // The tag holds the position that itemClickListener reads back; a view with no tag is
            // ignored.
            fontIcon.setTag(pos);
            holder.setClickListener(R.id.font_item_text, itemClickListener);
        }
        public void setDependencies(TextSticker fontSettings, OnSelectedListener listener) {
            this.fontSettings = fontSettings;
            this.listener = listener;
        }
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null) {
                    return;
                }
                int pos = (Integer) v.getTag();
                Integer size = items.get(pos);
                // The tapped value becomes the sticker's maximum text size, which setFontSizeDatas
                // later maps back to a position.
                fontSettings.setMaxTextSize(size);
                ((TextView) v).setSelected(true);
                setSelectedPosition(pos);
                if (listener != null) {
                    listener.onSelected();
                }
            }
        };
    }


}
