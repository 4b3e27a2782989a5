// Stand-in for GuideBuilder of binIoter's GuideView library (com.blog.www.guideview), which no
// registry serves. Collects the settings of a first-run guide and creates the Guide.
package com.blog.www.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View targetView;
    int alpha = 150;
    int highTargetPadding = 0;
    int enterAnimationId = -1;
    int exitAnimationId = -1;
    boolean autoDismiss = true;
    boolean overlayTarget = false;
    boolean outsideTouchable = false;
    OnVisibilityChangedListener listener;
    final List<Component> components = new ArrayList<>();

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /**
     * How dark the mask is, 0 to 255.
     */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * How far the clear area reaches past the target, in pixels.
     */
    public GuideBuilder setHighTargetPadding(int padding) {
        this.highTargetPadding = padding;
        return this;
    }

    public GuideBuilder setEnterAnimationId(int id) {
        this.enterAnimationId = id;
        return this;
    }

    public GuideBuilder setExitAnimationId(int id) {
        this.exitAnimationId = id;
        return this;
    }

    /**
     * Whether a tap closes the guide (on by default).
     */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /**
     * Whether the mask covers the target too, instead of leaving it clear.
     */
    public GuideBuilder setOverlayTarget(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    /**
     * Whether touches pass through the mask to the views below.
     */
    public GuideBuilder setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
