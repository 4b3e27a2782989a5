/*
 * Edits a text sticker's text in an autocomplete field whose dropdown offers earlier entries, kept
 * in private SharedPreferences as one string with "<empty>" standing for nothing stored.
 * loadHistory fills the dropdown adapter, confirming with next or the keyboard's Done key appends
 * the trimmed text, and removing a dropdown item deletes its stored entry. Confirming then hides
 * the panel, writes the text to the sticker, redraws its layout and notifies the listener and then
 * the operator; the back button hides the panel and tells the operator to cancel.
 */
package com.prinotix.view.editview.text;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.prinotix.cardmaker.R;
import com.prinotix.view.editview.EditOperator;

import java.util.ArrayList;
import java.util.Arrays;

import garteto.sticker.TextSticker;
import garteto.util.DensityUtil;
import garteto.util.EventNames;

public class TextEditView extends LinearLayout {

    /**
     * The counts belong to this panel's dropdown; the row height is shared by every instance.
     */
    private int lastFilterCount = -1;
    private int filterCount = -1;
    /**
     * Set from each new instance's adapter in setupAutoComplete, so the panel created last decides
     * the value for all.
     */
    private static int itemHeight;
    @BindView(R.id.pre_page)
    Button mPrePage;
    @BindView(R.id.next_page)
    Button mNextPage;
    @BindView(R.id.rl_auto_complete_container)
    RelativeLayout mContainer;
    @BindView(R.id.tv_auto_complete)
    public AutoCompleteTextView mCustomTv;
    @BindView(R.id.iv_auto_complete_delete)
    ImageView mDeleteIv;
    private SimpleDropdownAdapter historyAdapter;
    private OnSelectedListener callback;
    private TextSticker textModel;
    private EditOperator operator;
    /**
     * Created on the thread that builds the view, so posted keyboard work runs on that thread's
     * queue.
     */
    private Handler handler = new Handler();
    private String[] sampleNames = {"张三丰", "张三", "三丰", "张", "张丰", "丰张三", "1张三丰", "张333丰", "丰", "三",
            "23张三丰", "123456789", "2张三丰", "13456789", "23456789", "3456789",
            "1234567", "1235689", "6789", "23张三丰", "24张三", "265三丰", "22张",
            "3f张丰", "46丰张三", "455张三丰", "66张333丰", "77丰", "88三",
            "239张三丰", "1234567829", "200张三丰","013456789","023456789","34056789","12034567","0",
            "670089"};

    public TextEditView(Context context) {
        this(context, null);
    }

    public TextEditView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TextEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.text_edit_view, this);

        ButterKnife.bind(this, view);
        setupAutoComplete();
        //禁止事件透传
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
    }

    private void saveToPrefs(String key, String value) {
        SharedPreferences prefs = getContext().getSharedPreferences("recent_history", getContext().MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences at once, so a readHistory right after sees the
        // new value.
        editor.apply();
    }

    // history entries are stored in one string, each followed by ":-P"
    private void addHistory(String text, String preKey, String hint) {
        String history = readHistory(preKey);
        // Appends every time, but the result is saved only when the check below passes. With
        // nothing stored the builder starts empty rather than with the sentinel. Example: stored
        // "a:-P" and text "b" give "a:-Pb:-P".
        StringBuilder builder = new StringBuilder(!"<empty>".equals(history) ? history : "");
        builder.append(text + ":-P");
        // A text already stored as a whole entry is not saved, reported or added to the dropdown
        // again. The leading separator keeps "b" from matching the end of a stored "ab".
        if (!(":-P" + history).contains(":-P" + text + ":-P")) {
            StatService.onEvent(getContext(), EventNames.editTextInfo, text);
            saveToPrefs(preKey, builder.toString());
            // Only the "Custom" hint adds to the live dropdown; the stored string is updated
            // either way.
            if ("Custom".equals(hint)) {
                historyAdapter.add(text);
            }
        }
    }

    private String[] loadHistory(String key) {
        String existingHistory = readHistory(key);
        // split drops the trailing empty piece, so "a:-Pb:-P" yields [a, b]. With nothing stored,
        // the result is empty. Only the latest 50 entries are returned.
        String[] items = "<empty>".equals(existingHistory) ? new String[0] : existingHistory.split(":-P");
        if (items.length > 50) {
            String[] latest = new String[50];
            // Copies the tail: with 60 entries, indexes 10 to 59 are kept. The stored string
            // itself is not shortened.
            System.arraycopy(items, items.length - 50, latest, 0, 50);
            items = latest;
        }
        return items;
    }

    private String readHistory(String key) {
        return getContext().getSharedPreferences("recent_history", getContext().MODE_PRIVATE)
                .getString(key, "<empty>");
    }

    private void setupAutoComplete() {
        ArrayList<String> itemList = new ArrayList<>();
        itemList.addAll(Arrays.asList(loadHistory("history_custom"))); //load custom history items
        historyAdapter = new SimpleDropdownAdapter(getContext(), itemList);
        historyAdapter.setFilterMode(7);
        historyAdapter.setUseSeparator(true);
        // Read once the adapter exists; used for the initial three-row height and for the resizing
        // below.
        itemHeight = historyAdapter.getItemHeight();
        historyAdapter.setCountListener(new SimpleDropdownAdapter.OnCountChangedListener() {
            @Override
            public void onCountChanged(int count) {
                filterCount = count;
                // Resizes only when the filtered count changes. The dropdown becomes count rows
                // tall and is shifted upward by its own height plus 85dp: with 120-pixel rows, 3
                // matches and a density of 2, the offset is 360 + 170 = 530, applied as -530.
                if (filterCount != lastFilterCount) {
                    lastFilterCount = filterCount;
                    mCustomTv.setDropDownHeight(itemHeight * filterCount);
                    int offset = itemHeight * filterCount + DensityUtil.dp2px(TextEditView.this.getContext(), 85);
                    Log.i("greatbean", "onFilterResultsListener: offset =" + offset);
                    mCustomTv.setDropDownVerticalOffset(-offset);
                }
            }
        });
        historyAdapter.setRemoveListener(new SimpleDropdownAdapter.OnItemRemovedListener() {
            @Override
            public void onItemRemoved(String removedItem) {
                String existingHistory = readHistory("history_custom");
                String replace = ":-P" + removedItem + ":-P";
                // Removes the stored entry, and only a whole one. Removing "b" from "a:-Pb:-P"
                // leaves "a:-P", and from "ab:-P" removes nothing.
                existingHistory = (":-P" + existingHistory).replace(replace, ":-P").substring(3);
                // The substring drops the three characters prepended above, so with nothing stored
                // "<empty>" is written back as it was.
                saveToPrefs("history_custom", existingHistory);
            }
        });

        mCustomTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int action, KeyEvent arg2) {

                if (action == EditorInfo.IME_ACTION_DONE) {
                    // Done takes the same path as tapping next, including the history and sticker
                    // update; returning true consumes it, and other actions fall through to
                    // default handling.
                    mNextPage.performClick();
                    return true;
                }
                return false;
            }
        });
        mCustomTv.setAdapter(historyAdapter);
        // Filtering starts after one typed character; the dropdown stays three rows tall until the
        // first count arrives.
        mCustomTv.setThreshold(1);
        mCustomTv.setDropDownHeight(itemHeight * 3);
    }

    @OnClick({R.id.pre_page, R.id.next_page, R.id.iv_auto_complete_delete})
    void OnClick(View view) {
        switch (view.getId()) {
            case R.id.pre_page:
                // The hide request is posted, so it runs after this click finishes and after the
                // panel is hidden.
                hideKeyboard();
                onPrePageClick(view);
                break;
            case R.id.iv_auto_complete_delete:
                // Only clears the field; history and the sticker are untouched.
                mCustomTv.setText("");
                break;
            case R.id.next_page:
                hideKeyboard();
                onNextPageClick(view);
                break;
        }

    }

    public TextEditView bindData(TextSticker textModel, OnSelectedListener callback) {
        this.textModel = textModel;
        // The field starts with the sticker's current text; the listener is kept for
        // onNextPageClick.
        mCustomTv.setText(this.textModel.getText());
        this.callback = callback;
        synchronized (Thread.currentThread()) {
            try {
                // Turns on the adapter's empty-allowed setting and refreshes it; any exception is
                // printed and swallowed so binding still returns.
                historyAdapter.setEmptyAllowed(true);
                historyAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public void hideKeyboard() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Casts the context to Activity, so the panel must be inflated with an Activity
                // context, and mCustomTv must still be bound when the post runs.
                InputMethodManager imm = (InputMethodManager) ((Activity) getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mCustomTv.getWindowToken(), 0);
            }
        });
    }
    public void onPrePageClick(View view) {
        setVisibility(GONE);
        if(operator != null){
            operator.onCancel();
        }
    }
    public void onNextPageClick(View view) {
        String customText = mCustomTv.getText().toString().trim();
        // History is recorded before the sticker check, so the text is saved even when no sticker
        // is bound.
        addHistory(customText, "history_custom", "Custom");
        setVisibility(GONE);
        if (textModel != null) {
            textModel.setText(customText);
            // The layout is updated right after the text so the sticker reflects it before the
            // listener hears of the change.
            textModel.updateLayout();
            if (callback != null) {
                callback.onSelected();
            }
        }
        // The operator is told last, after the sticker has been updated.
        if (operator != null) {
            operator.onFinish();
        }
    }

    public void setOperator(EditOperator operator){
        this.operator = operator;
    }
   
}
