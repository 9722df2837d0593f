/*
 * Shows a splash layout, creates an ad through AdManager, and checks that storage write permission
 * is held before moving on. On API 23 and above, a missing permission is requested, and init runs
 * only from onRequestPermissionsResult once the first result is granted; otherwise onCreate calls
 * init directly. init waits 900 ms, then opens ActivityPermissionSeek with fromonline set to true
 * and finishes the splash. If the user denies the permission, the splash stays on screen.
 */
package com.lanlevan.mp3.musicdownload.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.lanlevan.mp3.musicdownload.R;
import com.lanlevan.mp3.musicdownload.Utils.AdManager;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.activity.ActivityPermissionSeek;

import java.util.ArrayList;
import java.util.List;

public class SplshScreenActivity extends AppCompatActivity {
    /**
     * Posts the delayed hand-off on the main thread, and onDestroy cancels it through this same
     * handler.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splsh_screen);
        // The ad is created before the permission check, so it starts whether or not permission is
        // granted.
        AdManager.getInstance().createAd(this);

        if(isStoragePermissionGranted()){
            init();

        }
    }

    public void init(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), ActivityPermissionSeek.class);
                intent.putExtra("fromonline",true);

                // The activity is started from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Finishing the splash means Back from the next screen does not return to it.
                SplshScreenActivity.this.finish();
            }
        }, 900);
    }
    @Override
    protected void onDestroy() {
        // A splash left before its delay ends opens nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Both branches make the same single request for WRITE_EXTERNAL_STORAGE with request code 1;
     * the loop runs once because its bound is 1. The label list only decides which branch runs.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermission() {


        List<String> listPermissionsNeeded = new ArrayList<>();
        List<String> listStringPermissionsNeeded = new ArrayList<>();

        boolean storage_permission = addPermission(listPermissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!storage_permission) {
            listStringPermissionsNeeded.add("Read Storage");
        }

        // When the permission is already granted, the list is empty and nothing is requested.
        if (listPermissionsNeeded.size() > 0) {
            if (listStringPermissionsNeeded.size() > 0) {
                int permsRequestCode = 1;
                for (int i = 0; i < permsRequestCode; i++)
                    requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), permsRequestCode);

            } else {
                int requestCodeStorage = 1;
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), requestCodeStorage);
            }
            return;
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Returns true when the write permission is held, or when the device is below API 23, where
     * installation grants it. Otherwise it starts the request and returns false.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(SplshScreenActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                requestStoragePermission();
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            return true;
        }
    }
    @Override

    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            //resume tasks needing this permission
            init();


        }
    }

}
