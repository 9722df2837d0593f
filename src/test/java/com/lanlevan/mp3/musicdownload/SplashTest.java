/*
 * Pins down how the splash handles the storage permission. It asks when it starts, and only a
 * grant leads on to the permission screen, after exactly 900 ms. The helper answers the request by
 * calling onRequestPermissionsResult directly, since Robolectric shows no permission dialog.
 */
package com.lanlevan.mp3.musicdownload;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lanlevan.mp3.musicdownload.Activity.SplshScreenActivity;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.activity.ActivityPermissionSeek;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the splash, which asks for the storage permission, and answers with the given result. */
    private SplshScreenActivity answerPermission(int result) {
        SplshScreenActivity splash = Robolectric.buildActivity(SplshScreenActivity.class).setup().get();
        // Taking the request intent off the started-activity queue here means the later assertNull
        // checks see only what follows the answer.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        return splash;
    }

    @Test
    public void grantedPermissionOpensPermissionSeekAfterTheDelay() {
        SplshScreenActivity splash = answerPermission(PackageManager.PERMISSION_GRANTED);
        // Idling 899 ms and then one more pins the delay to exactly 900 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(899));
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityPermissionSeek.class.getName(), next.getComponent().getClassName());
        // The permission screen receives fromonline set to true, and the splash finishes once it
        // has started that screen.
        assertTrue(next.getBooleanExtra("fromonline", false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionKeepsTheSplashOpen() {
        SplshScreenActivity splash = answerPermission(PackageManager.PERMISSION_DENIED);
        // Five seconds is far past the 900 ms delay, so no delayed start is still pending.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
