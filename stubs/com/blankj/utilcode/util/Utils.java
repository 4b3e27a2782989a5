/*
 * Stand-in for Blankj's AndroidUtilCode (com.blankj.utilcode.util), of which the registry serves
 * only a later AndroidX release whose API differs: keeps the application that init is given.
 */
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }
}
