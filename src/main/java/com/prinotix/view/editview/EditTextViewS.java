/*
 * Runs the text editing panel: an input box, a confirm button, font and size tabs, and a keyboard
 * toggle. Font and size choices share a single RecyclerView, and OnClick swaps its adapter between
 * the font adapter and the size adapter. Each time, the entry matching the current TextSticker is
 * highlighted. Input edits, confirmation and picks in either list go to the EditTextCallback set
 * through setCallBack, and nothing is reported while it is null. The soft keyboard is shown and
 * hidden through posted runnables that also update the flag the toggle reads.
 */
package com.prinotix.view.editview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.prinotix.cardmaker.R;
import com.prinotix.service.database.entities.Font;
import com.prinotix.view.FontSizeListener;

import java.util.List;

import garteto.sticker.TextSticker;
import garteto.util.DensityUtil;
import garteto.util.EventNames;
import garteto.util.FontUtils;
import garteto.util.ListenerRegistry;

/**
 * 文本编辑视图，操作：大小，字体风格选择等
 */

public class EditTextViewS extends LinearLayout implements TextWatcher,FontSizeListener, ListenerRegistry.Listener {
    @BindView(R.id.edittext_input)
    EditText mEditText;
    @BindView(R.id.edittext_ok)
    ImageView mEditTextOkBtn;
    @BindView(R.id.text_font)
    Button mTextFont;
    @BindView(R.id.text_size)
    Button mTextSize;
    @BindView(R.id.text_keyboard)
    Button mTextKeyBoard;
    @BindView(R.id.rv_font)
    RecyclerView mRecyclerView;

    /**
     * Set only by showKeyboard and hideKeyboard, so a keyboard opened or closed by other means
     * leaves the toggle out of step until the next call.
     */
    private boolean keyboardVisible;
    /**
     * The sticker being edited. The font and size tabs read its current font and max text size to
     * choose the highlighted entry, and font rows preview its text.
     */
    private TextSticker textStyle;
    private ListenerRegistry keyboardHelper;
    private long lastViewId;
    /**
     * Both adapters share one RecyclerView; whichever tab was clicked last decides which one is
     * attached.
     */
    private MyRecyclerAdapter fontAdapter;
    private MyRecyclerAdapter sizeAdapter;
    private EditTextCallback callback;

    public EditTextViewS(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private void showKeyboard() {
        // Posted through a Handler on the calling thread's looper, so the toggle runs after the
        // current event is handled. The flag is set only when the input method manager is
        // available.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) ((Activity) getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    keyboardVisible = true;
                }
            }
        });
    }

    @OnClick
    void OnClick(View v) {
        lastViewId = v.getId();

        switch (v.getId()) {
            // Logs the trimmed input as analytics events before telling the callback the text is
            // confirmed.
            case R.id.edittext_ok:
                String text=mEditText.getText().toString().trim();
                StatService.onEvent(getContext(),text,text);
                StatService.onEvent(getContext(), EventNames.editTextInfo, text);
                if(callback!=null){
                    callback.onConfirmed();
                }
                break;
            case R.id.text_font:
                StatService.onEvent(getContext(), EventNames.editTextFont, EventNames.editTextFont, 1);
                hideKeyboard();
                // The adapter is attached and refreshed before the selection is set, so the
                // highlight and the scroll apply to the font list.
                mRecyclerView.setAdapter(fontAdapter);
                fontAdapter.notifyDataSetChanged();
                int position = FontUtils.indexOfFont(textStyle.getFont());
                fontAdapter.setSelectedPosition(position);
                // The RecyclerView must already have a layout manager, since the scroll is called
                // on it directly.
                mRecyclerView.getLayoutManager().smoothScrollToPosition(mRecyclerView, null, position);
                break;
            case R.id.text_size:
                StatService.onEvent(getContext(), EventNames.editTextSize, EventNames.editTextSize, 1);
                hideKeyboard();
                mRecyclerView.setAdapter(sizeAdapter);
                sizeAdapter.notifyDataSetChanged();
                // Sizes are indexed from 24 in steps of one: a max text size of 36 gives position
                // 12. Values below 24 map to the first item. An index at or past the item count
                // moves to the last item.
                position = (int) (textStyle.getMaxTextSize()- 24);
                if (position < 0) {
                    position = 0;
                } else if (position >= sizeAdapter.getItemCount()) {
                    position = sizeAdapter.getItemCount() - 1;
                }
                sizeAdapter.setSelectedPosition(position);
                mRecyclerView.getLayoutManager().smoothScrollToPosition(mRecyclerView, null, position);
                break;
            case R.id.text_keyboard:
                // Toggles from the tracked flag, not from the keyboard's real state.
                if(keyboardVisible){
                    hideKeyboard();
                }
                else{
                    showKeyboard();
                }
                break;
        }
    }

    /**
     * Posted like showKeyboard; it hides the keyboard through the input box's window token and
     * always clears the flag.
     */
    public void hideKeyboard() {

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) ((Activity) getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                keyboardVisible = false;
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Sends the trimmed text after each edit, so whitespace-only input arrives as an empty
        // string.
        String text=mEditText.getText().toString().trim();
        if(callback!=null){
            callback.onInputChanged(text);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes this listener if a registry was attached, so the registry stops calling a
        // detached panel.
        if (keyboardHelper != null) {
            keyboardHelper.removeListener(this);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void setCallBack(EditTextCallback editTextCallback) {
        callback=editTextCallback;
    }

    /**
     * Receives the panel's events: each text change, the confirm click, a picked size and a picked
     * font.
     */
    public interface EditTextCallback {
        void onInputChanged(String text);

        void onConfirmed();

        void onFontSizeSelected(int size);

        void onFontSelected(Font font);

    }

    @Override
    public void setFontSizeDatas(List<Integer> sizes) {
        // Stores and refreshes the list, then highlights using the same max-text-size mapping as
        // the size tab. The scroll acts on whatever adapter the RecyclerView shows at the time,
        // because this method does not attach sizeAdapter.
        sizeAdapter.setItems(sizes);
        sizeAdapter.notifyDataSetChanged();//刷新
        int position = (int) textStyle.getMaxTextSize() - 24;
        if (position < 0) {
            position = 0;
        } else if (position >= sizeAdapter.getItemCount()) {
            position = sizeAdapter.getItemCount() - 1;
        }
        sizeAdapter.setSelectedPosition(position);

        mRecyclerView.getLayoutManager().smoothScrollToPosition(mRecyclerView, null, position);//滑动到对应的view

    }

    public void setFontTypefaceDatas(List<Font> typefaces) {
        // Like the font tab, it highlights the sticker's current font by its index in the font
        // list and scrolls to it.
        fontAdapter.setItems(typefaces);
        fontAdapter.notifyDataSetChanged();
        int position = FontUtils.indexOfFont(textStyle.getFont());
        fontAdapter.setSelectedPosition(position);
        mRecyclerView.getLayoutManager().smoothScrollToPosition(mRecyclerView, null, position);
    }

    /**
     * Serves both lists: T is Font for the font list and Integer for the size list, and the holder
     * chooses its behaviour by checking the item's type at runtime. selectedPosition marks the
     * single highlighted row.
     */
    public class MyRecyclerAdapter<T> extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        class MyViewHolder<T> extends RecyclerView.ViewHolder {
            @BindView(R.id.download_font_icon)
            ImageView image;
            @BindView(R.id.font_item_text)
            TextView text;
            /**
             * The adapter position from the last bind, used to move the highlight when this row is
             * clicked.
             */
            private int position = 0;
            T item;
            public MyViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @OnClick
            void OnClick(View v) {
                // Ignored while no callback is set or before the row has been bound to an item.
                if (owner.callback != null&&item!=null) {
                    if (item instanceof Font) {
                        // The input box switches to the picked typeface before the callback is
                        // told, so the typed text previews the font.
                        owner.mEditText.setTypeface(FontUtils.loadTypeface(owner.getContext(), (Font) item));
                        owner.callback.onFontSelected((Font) item);
                    } else if (item instanceof Integer) {
                        int size = (Integer) item;
                        DensityUtil.px2sp(owner.getContext(), (Integer) item);
                        owner.callback.onFontSizeSelected(size);
                    }
                    // Moves the highlight to this row, which rebinds every row.
                    setSelectedPosition(position);
                }
            }

            public void setItem(T item) {
                this.item = item;
            }

            /**
             * Both item types show the text and hide the download icon. A font row previews the
             * sticker's text in that font at size 30, or shows the font's short name when the
             * sticker text is null or empty. A size row shows the number, drawn at that size
             * converted from pixels to sp. The selected row is red and the others white.
             */
            public void updateSelection(boolean selected) {
                if (item instanceof Font) {
                    Font font = (Font) item;
                    text.setVisibility(VISIBLE);
                    image.setVisibility(GONE);
                    text.setTextSize(30);
                    if (owner.textStyle.getText() != null && !owner.textStyle.getText().isEmpty()) {
                        text.setText(owner.textStyle.getText());
                    } else {
                        text.setText(font.getShortName());
                    }
                    text.setTypeface(FontUtils.loadTypeface(owner.getContext(), font));
                } else if (item instanceof Integer) {
                    text.setVisibility(VISIBLE);
                    image.setVisibility(GONE);
                    text.setText("" + item);
                    text.setTextSize(DensityUtil.px2sp(owner.getContext(), (Integer) item));
                }
                text.setTextColor(selected?Color.RED:Color.WHITE);

            }

            public void setPosition(int position) {
                this.position = position;
            }
        }

        @Override
        public int getItemCount() {
            return items==null?0:items.size();
        }

        private List<T> items;
        private int selectedPosition;
        EditTextViewS owner;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent,viewType);
        }

        public void setItems(List<T> items) {
            this.items = items;
        }

        public MyViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            Log.i("EditTextBar", "onCreateViewHolder: ");
            View view = inflater.inflate(R.layout.font_item, parent, false);
            return new MyViewHolder<T>(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((MyViewHolder)holder,position);
        }

        public void bindViewHolder(MyViewHolder holder, int position) {
            // Tag, item and position are all set before updateSelection, which reads the item to
            // decide how to draw the row.
            T item = items.get(position);

            if (holder != null) {
                holder.itemView.setTag(item);
                holder.setItem(item);
                holder.setPosition(position);
                holder.updateSelection(selectedPosition == position);
            }
        }

        /**
         * Every row is rebound so the old highlight turns white and the new one red.
         */
        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
            this.notifyDataSetChanged();
        }
    }

}
