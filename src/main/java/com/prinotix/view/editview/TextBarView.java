/*
 * Unlike the other tab views, its constructor neither inflates a layout nor binds views.
 * mTextFont, mTextSize and the tap handler stay unset until a TextBarView_ViewBinding is created
 * for it.
 */
package com.prinotix.view.editview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.prinotix.cardmaker.R;

import garteto.util.EventNames;

/**
 * Font and size buttons. Each tap only reports an event with a count of 1. No panel is opened.
 */
public class TextBarView extends RelativeLayout {

    @BindView(R.id.text_font)
    Button mTextFont;
    @BindView(R.id.text_size)
    Button mTextSize;

    public  TextBarView (Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @OnClick
    void OnClick(View view) {
        switch (view.getId()) {
            case R.id.text_font:
                StatService.onEvent(getContext(), EventNames.editTextFont, EventNames.editTextFont, 1);
                break;
            case R.id.text_size:
                // Falling through into default reaches only its break, so a size tap still records
                // exactly one event.
                StatService.onEvent(getContext(), EventNames.editTextSize, EventNames.editTextSize, 1);
            default:
                break;
        }
    }
}
