/*
 * Keeps static references to the running Application and to the PlayerService, so code without a
 * Context can reach both.
 */
package com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.service.PlayerService;

/**
 * The application. It gives the app's context and default preferences to code that has neither,
 * and holds the PlayerService while it runs.
 */
public class MyApp extends Application {

    /**
     * Set in onCreate, which runs before any activity or service of the app starts.
     */
    private static MyApp instance;
    /**
     * Set by PlayerService.onCreate and cleared in its onDestroy. HomeFragment.Play restarts the
     * app when it reads null here.
     */
    private static PlayerService service;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Each call looks the preferences up again through PreferenceManager, using the application
     * instance as the context.
     */
    public static SharedPreferences getPref() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    /**
     * The running PlayerService, or null when none runs.
     */
    public static PlayerService getService() {
        return service;
    }

    public static void setService(PlayerService playerService) {
        service = playerService;
    }
}
