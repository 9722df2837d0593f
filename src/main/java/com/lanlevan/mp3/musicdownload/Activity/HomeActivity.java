/*
 * Hosts HomeFragment in the activity's content view, in a full-screen window without a title.
 */
package com.lanlevan.mp3.musicdownload.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.lanlevan.mp3.musicdownload.Fragment.HomeFragment;

/**
 * The home screen: it holds HomeFragment and nothing else.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is added, so it comes before the
        // fragment transaction.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only on first creation: after a recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second HomeFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commit();
        }
    }
}
