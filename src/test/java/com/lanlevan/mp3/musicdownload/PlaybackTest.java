/*
 * Checks that tapping Play on a row plays that row's track in PlayerService. The row may come from
 * an online list, the downloads screen, a reopened screen or a repeated search. It also checks
 * that the now-playing screen pauses and resumes the track. Each test starts the player through
 * AppTestBase and reads what reached the media player from played; the last test removes the
 * player and checks that the app restarts.
 */
package com.lanlevan.mp3.musicdownload;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.view.View;

import com.lanlevan.mp3.musicdownload.Activity.DownloadActivity;
import com.lanlevan.mp3.musicdownload.Activity.PopularActivity;
import com.lanlevan.mp3.musicdownload.Activity.SearchActivity;
import com.lanlevan.mp3.musicdownload.Activity.SplshScreenActivity;
import com.lanlevan.mp3.musicdownload.Activity.TopListnedActivity;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.MyApp;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.activity.ActivityNowPlaying;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.model.TrackItem;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.service.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import static android.os.Looper.getMainLooper;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps Play in the sheet of row pos, and gives the title that the row shows. */
    private static String playRow(Activity screen, int pos) {
        // The row view is held from before the sheet opens, and its shown title is what the
        // playing track must match.
        View row = clickRow(screen.findViewById(R.id.recyclerview), pos);
        clickSheet(R.id.play);
        return text(row.findViewById(R.id.song_name));
    }

    @Test
    public void playOnAListScreenPlaysThatRowAndNowPlayingPausesAndResumesIt() throws Exception {
        PlayerService player = startPlayer();
        String title = playRow(open(withClientId(PopularActivity.class), 25), 3);

        TrackItem track = player.getCurrentTrack();
        assertEquals(title, track.getTitle());
        // An online track plays from its file path, which for list rows is its download URL, and
        // it plays exactly once.
        assertEquals(singletonList(DataSource.toDataSource(track.getFilePath())), played);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("online", false));
        ActivityNowPlaying nowPlaying = Robolectric.buildActivity(ActivityNowPlaying.class, intent).setup().get();
        assertEquals(title, text(nowPlaying.findViewById(R.id.title)));
        assertTrue(player.isPlaying());

        Button playPause = nowPlaying.findViewById(R.id.play_pause);
        playPause.performClick();
        assertFalse(player.isPlaying());
        // The button text names what the next tap will do: Play while paused, Pause while playing.
        assertEquals("Play", text(playPause));
        playPause.performClick();
        assertTrue(player.isPlaying());
        assertEquals("Pause", text(playPause));
    }

    @Test
    public void aDownloadedTrackPlaysByItsMediaStoreId() {
        PlayerService player = startPlayer();
        FakeMediaStore.register(new Object[]{4L, "Morning Tide", "Low Tide", 2L, "/sdcard/Download/Mp3 Downloader/a.mp3"},
                new Object[]{9L, "Night Bus", "Mira Sol", 3L, "/sdcard/Download/Mp3 Downloader/b.mp3"});
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();

        // Row 1 is the id 9 row; tapping a downloaded row plays it directly, with no sheet.
        clickRow(downloads.findViewById(R.id.recyclerview), 1);
        // Playback is only recorded after queued main-looper work runs.
        shadowOf(getMainLooper()).idle();

        // A download plays from its MediaStore content URI, built from the row's _id, not from its
        // file path.
        assertEquals(singletonList(DataSource.toDataSource(app,
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 9))), played);
        assertEquals("Night Bus", player.getCurrentTrack().getTitle());
        assertTrue(player.isPlaying());
    }

    @Test
    public void aReopenedScreenAndASecondSearchPlayTheTappedRow() throws Exception {
        PlayerService player = startPlayer();
        for (Intent intent : new Intent[]{withClientId(PopularActivity.class), withClientId(TopListnedActivity.class).putExtra("next", "")}) {
            // The first screen is finished before the same intent opens again, so the rows go into
            // a new screen.
            open(intent, 25).finish();
            // The reopened screen lists its first page once, not again after the earlier rows.
            Activity reopened = open(intent, 25);
            settle();
            // Settling first gives a late second load time to add rows, so this exact count would
            // catch it.
            assertEquals(25, ((RecyclerView) reopened.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
            // Row 20 lies deep in the first page, so any shift between the shown rows and the
            // queue positions would show up here.
            assertEquals(playRow(reopened, 20), player.getCurrentTrack().getTitle());
        }

        SearchActivity search = open(withClientId(SearchActivity.class), 0);
        search(search, "heart");
        // The second search replaces the first one's results, and row 0 must play what that row
        // now shows.
        search(search, "river");
        assertEquals(playRow(search, 0), player.getCurrentTrack().getTitle());
        // A reopened search screen shows the last search's results, and plays the tapped one.
        assertEquals(playRow(open(withClientId(SearchActivity.class), 1), 1), player.getCurrentTrack().getTitle());
    }

    @Test
    public void playWithNoPlayerRunningRestartsTheApp() throws Exception {
        // With no service in MyApp, Play has no player to hand the track to.
        MyApp.setService(null);
        SearchActivity search = open(withClientId(SearchActivity.class), 0);
        search(search, "live");
        playRow(search, 0);

        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplshScreenActivity.class.getName(), restart.getComponent().getClassName());
        // The restart must carry CLEAR_TASK, so the splash starts on a cleared task.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
