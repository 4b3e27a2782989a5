/*
 * Adds even gaps around each card in a vertical RecyclerView from a single 8dp spacing value.
 */
package garteto.preview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import garteto.util.DensityUtil;

/**
 * Spacing decoration for card lists
 */

public class PreviewSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public PreviewSpacingDecoration(Context context) {
        spacing = DensityUtil.dp2px(context, 8);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Half on each side, full below; with spacing at 16px that is 8px left and right, 16px
        // below, and 16px above position 0 only.
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;
        outRect.bottom = spacing;

        // Add top margin only for the first item
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing;
        }
    }
}
