/*
 * Holds one static helper that relaunches the app through its launcher intent, using the
 * application context.
 */
package com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.utils;

import android.content.Context;
import android.content.Intent;

import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.MyApp;

public class UtilityFun {

    /**
     * Restarts the app from its launcher activity in a fresh task, as when MyApp has lost its
     * PlayerService. The four flags that the callers pass are not read.
     */
    public static void restartApp(boolean flag1, boolean flag2, boolean flag3, boolean flag4) {
        Context context = MyApp.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TASK drops
        // every activity of the old task, so the app comes back at its first screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
