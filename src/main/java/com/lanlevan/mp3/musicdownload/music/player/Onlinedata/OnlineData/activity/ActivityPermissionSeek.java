/*
 * Starts the player service before opening HomeActivity, so MyApp normally holds a PlayerService
 * by the time a row is played.
 */
package com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanlevan.mp3.musicdownload.Activity.HomeActivity;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.service.PlayerService;

/**
 * Opened by the splash once storage may be written: starts PlayerService, opens the home screen
 * and finishes.
 */
public class ActivityPermissionSeek extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, PlayerService.class));
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing removes this screen from the back stack, so Back from the home screen does not
        // come back here.
        finish();
    }
}
