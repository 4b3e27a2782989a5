/*
 * Builds the tip view for the guide library: a white 16sp TextView. Its text comes from getTipText
 * and its side from getAnchor, the two methods that subclasses override.
 */
package garteto.guide;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blog.www.guideview.Component;
import com.prinotix.cardmaker.R;

/**
 * First-run tip below its target: 0 is the front/back switch, 1 a text on the card.
 */
public class GuideTipComponent implements Component {
    protected final int showForView;

    public GuideTipComponent(int showForView) {
        this.showForView = showForView;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        TextView tip = new TextView(inflater.getContext());
        tip.setText(getTipText());
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Padding is in raw pixels, unlike the sp text size.
        tip.setPadding(16, 16, 16, 16);
        return tip;
    }

    protected int getTipText() {
        // Any value other than 0 picks the second string.
        return showForView == 0 ? R.string.edit_guide_switch_side : R.string.edit_guide_tap_text;
    }

    @Override
    public int getAnchor() {
        return ANCHOR_BOTTOM;
    }
}
