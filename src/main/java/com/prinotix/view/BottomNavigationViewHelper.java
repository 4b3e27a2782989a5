package com.prinotix.view;

import android.annotation.SuppressLint;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

/**
 * 去除 BottomNavigationView 的过渡动画
 */
public class BottomNavigationViewHelper {
    /**
     * Turns off the shifting animation: every item keeps its label and no item slides sideways
     * when selected.
     */
    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
