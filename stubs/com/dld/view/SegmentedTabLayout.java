// Stand-in for SegmentedTabLayout of the danledian segmented control (com.dld.view), which no
// registry serves: a row of segments of which one is selected; a tap selects a segment and tells
// the listener.
package com.dld.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SegmentedTabLayout extends LinearLayout {

    public interface OnSegItemClickListener {
        void onSegItemClick(TabEntity tabEntity, int position);
    }

    private OnSegItemClickListener listener;

    public SegmentedTabLayout(Context context) {
        this(context, null);
    }

    public SegmentedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * One segment per entity; the first one starts selected.
     */
    public void setTabData(final List<TabEntity> tabEntities) {
        removeAllViews();
        for (int i = 0; i < tabEntities.size(); i++) {
            final int position = i;
            TextView segment = new TextView(getContext());
            segment.setText(tabEntities.get(i).getTitle());
            segment.setGravity(Gravity.CENTER);
            segment.setPadding(24, 12, 24, 12);
            segment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (listener != null) {
                        listener.onSegItemClick(tabEntities.get(position), position);
                    }
                }
            });
            addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(0);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            segment.setSelected(i == position);
            segment.setBackgroundColor(i == position ? Color.WHITE : Color.TRANSPARENT);
            segment.setTextColor(i == position ? Color.BLACK : Color.WHITE);
        }
    }

    public void setOnSegItemClickListener(OnSegItemClickListener listener) {
        this.listener = listener;
    }
}
