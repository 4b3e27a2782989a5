// Stand-in for Mob's MobSDK (com.mob.MobSDK): keeps the application context that init is given.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context ctx, String appKey, String appSecret) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
