package garteto.guide;

/**
 * The landscape form of DefaultGuideComponent: the tip sits left of the tools.
 */
public class AlternateGuideComponent extends DefaultGuideComponent {

    public AlternateGuideComponent(int showForView) {
        super(showForView);
    }

    @Override
    public int getAnchor() {
        return ANCHOR_LEFT;
    }
}
