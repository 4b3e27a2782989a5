package garteto.common;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes on one click and drops the clicks that follow within MIN_INTERVAL ms.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onDebouncedClick(v);
    }

    protected abstract void onDebouncedClick(View v);
}
