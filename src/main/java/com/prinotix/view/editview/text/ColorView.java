/*
 * Draws a round color swatch that fills the smaller of the view's width and height and, when
 * marked selected, overlays a ring so the chosen swatch stands out. The fill color and the
 * selection flag are only stored when set and take effect on the next draw, so callers invalidate
 * after changing them.
 */
package com.prinotix.view.editview.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.prinotix.cardmaker.R;

public class ColorView extends View {

    private Paint paint = new Paint();
    private int color;
    private int ringColor;
    private boolean selected =false;

    public ColorView(Context context) {
        this(context, null);
    }

    public ColorView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.paint.setDither(true);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.color = 0xFF0000;
        this.ringColor = Color.WHITE;
    }
    private float getCenterX() {
        return (float)(this.getMeasuredWidth() / 2);
    }

    private float getCenterY() {
        return (float)(this.getMeasuredHeight() / 2);
    }

    private float getRadius() {
        // Uses the smaller half-dimension so the disc fits inside the view: an 80 x 120 view gives
        // radius 40, centered at (40, 60). Integer division drops an odd pixel, so a width of 81
        // still gives center x 40.
        return this.getMeasuredWidth() < this.getMeasuredHeight()?this.getCenterX():this.getCenterY();
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = this.getCenterX();
        float y = this.getCenterY();
        float radius = this.getRadius();
        canvas.drawColor(Color.TRANSPARENT);
        this.paint.setColor(this.color);
        canvas.drawCircle(x, y, radius, this.paint);
        if(this.selected) {
            // selection ring; falls back to the bar background when it would match the fill
            float smallRadius = 0.8F * radius;
            if(this.ringColor != this.color) {
                this.paint.setColor(this.ringColor);
            } else {
                this.paint.setColor(getResources().getColor(R.color.bottom_option_bar_bg));
            }

            canvas.drawCircle(x, y, smallRadius, this.paint);
            this.paint.setColor(this.color);
            canvas.drawCircle(x, y, 0.65F * radius, this.paint);
        }

    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void setSelected(boolean selected) {
        // Only stores the flag, without calling the View implementation or redrawing; the adapter
        // calls invalidate after each change.
        this.selected = selected;
    }

}
