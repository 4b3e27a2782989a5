// Stand-in for Guide of binIoter's GuideView library (com.blog.www.guideview), which no registry
// serves: a mask laid over the activity that darkens all but the target and shows the tips.
package com.blog.www.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

public class Guide {
    private final GuideBuilder builder;
    private boolean shouldCheckLocInWindow = true;
    private ViewGroup parent;
    private MaskView maskView;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    /**
     * When on, a target that is not laid out yet (no size) shows no guide.
     */
    public void setShouldCheckLocInWindow(boolean check) {
        this.shouldCheckLocInWindow = check;
    }

    public void show(Activity activity) {
        View target = builder.targetView;
        if (target == null || maskView != null) {
            return;
        }
        if (shouldCheckLocInWindow && (target.getWidth() == 0 || target.getHeight() == 0)) {
            return;
        }
        parent = (ViewGroup) activity.findViewById(android.R.id.content);
        int[] parentLocation = new int[2];
        int[] targetLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        target.getLocationInWindow(targetLocation);
        int padding = builder.highTargetPadding;
        RectF targetRect = new RectF(
                targetLocation[0] - parentLocation[0] - padding,
                targetLocation[1] - parentLocation[1] - padding,
                targetLocation[0] - parentLocation[0] + target.getWidth() + padding,
                targetLocation[1] - parentLocation[1] + target.getHeight() + padding);

        maskView = new MaskView(activity, targetRect);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            View view = component.getView(inflater);
            view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Tips are placed only by anchor, flush against the padded target rectangle. Any
            // anchor other than bottom or left, including the library's right and over anchors,
            // falls to the top case. The library's Component also has a fit position and x and y
            // offsets, which this stub does not apply.
            switch (component.getAnchor()) {
                case Component.ANCHOR_BOTTOM:
                    params.leftMargin = (int) targetRect.left;
                    params.topMargin = (int) targetRect.bottom;
                    break;
                case Component.ANCHOR_LEFT:
                    params.leftMargin = Math.max(0, (int) targetRect.left - view.getMeasuredWidth());
                    params.topMargin = (int) targetRect.top;
                    break;
                default:
                    params.leftMargin = (int) targetRect.left;
                    params.topMargin = Math.max(0, (int) targetRect.top - view.getMeasuredHeight());
                    break;
            }
            maskView.addView(view, params);
        }
        parent.addView(maskView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.enterAnimationId != -1) {
            maskView.startAnimation(AnimationUtils.loadAnimation(activity, builder.enterAnimationId));
        }
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    public void dismiss() {
        if (maskView == null) {
            return;
        }
        final MaskView mask = maskView;
        maskView = null;
        if (builder.exitAnimationId != -1) {
            Animation animation = AnimationUtils.loadAnimation(mask.getContext(), builder.exitAnimationId);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    removeMask(mask);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mask.startAnimation(animation);
        } else {
            removeMask(mask);
        }
    }

    private void removeMask(MaskView mask) {
        // An ended animation left on the mask would keep it drawn after its removal.
        mask.clearAnimation();
        parent.removeView(mask);
        if (builder.listener != null) {
            builder.listener.onDismiss();
        }
    }

    private class MaskView extends FrameLayout {
        private final RectF targetRect;
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context, RectF targetRect) {
            super(context);
            this.targetRect = targetRect;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            maskPaint.setColor(Color.argb(builder.alpha, 0, 0, 0));
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            if (!builder.overlayTarget) {
                // The cleared hole is always a plain rectangle here, while the library can also
                // cut a circle or a rectangle with rounded corners.
                canvas.drawRect(targetRect, clearPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && builder.autoDismiss) {
                dismiss();
            }
            // Touches stay on the mask unless the views below may take them.
            return !builder.outsideTouchable;
        }
    }
}
