/*
 * Drives the launch chain in Robolectric by hand. Each activity or service the app starts is read
 * from the shadow application and built in turn, then the home screen's two rows are awaited and
 * printed. The next-started queues hand entries back in start order, so the builds follow the
 * app's own order: splash, ActivityPermissionSeek, PlayerService, HomeActivity.
 */
package com.lanlevan.mp3.musicdownload;

import android.Manifest;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanlevan.mp3.musicdownload.Activity.HomeActivity;
import com.lanlevan.mp3.musicdownload.Activity.SplshScreenActivity;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.activity.ActivityPermissionSeek;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.service.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its splash against the API stand-in and prints what the home screen
 * shows. It does the host's part and no more: it grants the storage permission, lets the
 * splash's delay pass, creates the service that ActivityPermissionSeek starts, and opens each
 * activity that the app starts. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplshScreenActivity.class).setup();
        // Advances the main looper's clock by 900 ms, so the splash's delayed start runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        // ActivityPermissionSeek starts the service and then HomeActivity. The service is
        // therefore taken from the service queue next, and home from the activity queue after it.
        Robolectric.buildActivity(ActivityPermissionSeek.class, shadowOf(app).getNextStartedActivity()).setup();
        Robolectric.buildService(PlayerService.class, shadowOf(app).getNextStartedService()).create();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();

        RecyclerView popular = home.findViewById(R.id.popular_list);
        RecyclerView topListened = home.findViewById(R.id.toplistened_list);
        // The two rows load through separate requests, so the wait holds until each has at least
        // one item. It fails after ten seconds.
        waitFor(() -> popular.getAdapter().getItemCount() > 0 && topListened.getAdapter().getItemCount() > 0);
        print("Popular", popular);
        print("Top Listened", topListened);
    }

    /**
     * Binds every position into a fresh view holder of view type 0, so all items are listed, not
     * just those on screen. Each prints as e.g. '  1. ' followed by the song name.
     */
    private static void print(String row, RecyclerView list) {
        System.out.println(row + ":");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            System.out.println("  " + (i + 1) + ". " + ((TextView) holder.itemView.findViewById(R.id.song_name)).getText());
        }
    }
}
