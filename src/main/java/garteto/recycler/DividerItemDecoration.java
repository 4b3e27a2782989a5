/*
 * Draws the theme's list divider drawable between RecyclerView rows or columns. The constructor
 * reads android.R.attr.listDivider from the context's theme. getItemOffsets reserves the
 * drawable's intrinsic height below each child, or its intrinsic width to the right of each child.
 * onDraw then paints the drawable into that space, beneath the children. Orientation 0 lays
 * dividers out horizontally and 1 vertically, matching the HORIZONTAL and VERTICAL constants of
 * LinearLayoutManager.
 */
package garteto.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public final int[] attrs = {android.R.attr.listDivider};
    private Context context;
    private Drawable divider;
    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        this.context = context;
        // Recycling right after the read returns the TypedArray to its pool, while the drawable it
        // gave stays usable.
        TypedArray typedArray = context.obtainStyledAttributes(this.attrs);
        this.divider = typedArray.getDrawable(0);
        typedArray.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Any value other than 0 or 1 throws, so the orientation field only ever holds those two
        // values.
        if (orientation != 0 && orientation != 1) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // Only the right or bottom edge gets space; e.g. a drawable 2 px high adds 2 px below each
        // row in vertical mode.
        if (this.orientation == 0) {
            rect.set(0, 0, this.divider.getIntrinsicWidth(), 0);
        } else {
            rect.set(0, 0, 0, this.divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        if (this.orientation == 0) {
            drawHorizontal(canvas, recyclerView, state);
        } else {
            drawVertical(canvas, recyclerView, state);
        }
    }

    // Draws a divider below each child
    public void drawVertical(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        int paddingLeft = recyclerView.getPaddingLeft();
        // The divider spans from the left padding to the right padding edge, not the full width.
        int width = recyclerView.getWidth() - recyclerView.getPaddingRight();
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            // Adds the bottom margin so the divider starts below it; e.g. a child bottom of 200
            // with a margin of 8 and a drawable height of 2 paints y from 208 to 210.
            int bottom = ((RecyclerView.LayoutParams) childAt.getLayoutParams()).bottomMargin + childAt.getBottom();
            this.divider.setBounds(paddingLeft, bottom, width, this.divider.getIntrinsicHeight() + bottom);
            this.divider.draw(canvas);
        }
    }

    // Draws a divider to the right of each child
    public void drawHorizontal(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        int paddingTop = recyclerView.getPaddingTop();
        int height = recyclerView.getHeight() - recyclerView.getPaddingBottom();
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            // Mirrors drawVertical on the other axis: x starts at the child's right edge plus its
            // right margin, and the height runs from the top padding to the bottom padding edge.
            int right = ((RecyclerView.LayoutParams) childAt.getLayoutParams()).rightMargin + childAt.getRight();
            this.divider.setBounds(right, paddingTop, this.divider.getIntrinsicWidth() + right, height);
            this.divider.draw(canvas);
        }
    }
}
