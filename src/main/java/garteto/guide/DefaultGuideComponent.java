package garteto.guide;

import com.prinotix.cardmaker.R;

/**
 * First-run tip above the bottom tools: 0 is the card tools, 1 the text tools.
 */
public class DefaultGuideComponent extends GuideTipComponent {

    public DefaultGuideComponent(int showForView) {
        super(showForView);
    }

    @Override
    protected int getTipText() {
        return showForView == 0 ? R.string.edit_guide_card_tabs
                : R.string.edit_guide_text_tabs;
    }

    @Override
    public int getAnchor() {
        return ANCHOR_TOP;
    }
}
