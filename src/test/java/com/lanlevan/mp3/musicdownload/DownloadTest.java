/*
 * Checks the app's downloads from both ends. Tapping Download in a list screen's sheet must queue
 * a DownloadManager request whose URL, title and destination all follow from the tapped row. The
 * downloads screen must list only MediaStore audio under the app's download folder and shuffle all
 * of it into the player. Requests are read back through Robolectric's ShadowDownloadManager, and
 * MediaStore rows come from FakeMediaStore. Playback is seen through AppTestBase's startPlayer and
 * played list.
 */
package com.lanlevan.mp3.musicdownload;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanlevan.mp3.musicdownload.Activity.DownloadActivity;
import com.lanlevan.mp3.musicdownload.Activity.PopActivity;
import com.lanlevan.mp3.musicdownload.Activity.TopListnedActivity;
import com.lanlevan.mp3.musicdownload.Utils.Constant;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.service.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The stand-in's download URL of the track with that title. */
    private static String urlOf(String title) {
        // Takes the first line of the test resource /jamendo/tracks.tsv that holds the title as a
        // whole tab-bounded field with fields on both sides; get() throws if no line matches.
        String line = new BufferedReader(new InputStreamReader(DownloadTest.class.getResourceAsStream("/jamendo/tracks.tsv")))
                .lines().filter(l -> l.contains("\t" + title + "\t")).findFirst().get();
        return api.baseUrl().replaceAll("/v3.0/.*", "/download/") + line.split("\t")[0];
    }

    @Test
    public void aListScreensDownloadIsNamedAfterTheTappedTrack() throws Exception {
        Intent pop = withClientId(PopActivity.class).putExtra("url", Constant.Base_URL + "test" + Constant.Pop_URl);
        Intent topListened = withClientId(TopListnedActivity.class).putExtra("next", "");
        DownloadManager downloadManager = app.getSystemService(DownloadManager.class);
        for (Intent intent : new Intent[]{pop, topListened}) {
            // Row 2 is the third row, so the screen must list at least three before the tap.
            View row = clickRow(open(intent, 3).findViewById(R.id.recyclerview), 2);
            String title = text(row.findViewById(R.id.song_name));
            String sheetTitle = text(clickSheet(R.id.download).findViewById(R.id.title));

            assertEquals(title + ".mp3", sheetTitle);
            // The newest request is the one this pass's tap queued, so the request left from the
            // first screen does not disturb the second pass.
            ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloadManager)
                    .getRequest(shadowOf(downloadManager).getRequestCount() - 1));
            assertEquals(urlOf(title), request.getUri().toString());
            assertEquals(title + ".mp3 Downloading .mp3", request.getTitle().toString());
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Mp3 Downloader");
            assertEquals(new File(folder, title + ".mp3"), new File(request.getDestination().getPath()));
        }
    }

    @Test
    public void downloadsListsTheDownloadedTracksAndShufflesThemAll() {
        PlayerService player = startPlayer();
        // Two rows lie under Download/Mp3 Downloader and one under Music; only the first two
        // should be listed, which gives the count of 2 and puts the id 9 row at position 1. The
        // ids are longs because FakeMediaStore casts the first field to long.
        FakeMediaStore.register(new Object[]{4L, "Morning Tide", "Low Tide", 2L, "/sdcard/Download/Mp3 Downloader/a.mp3"},
                new Object[]{5L, "Elsewhere", "Nobody", 2L, "/sdcard/Music/c.mp3"},
                new Object[]{9L, "Night Bus", "Mira Sol", 3L, "/sdcard/Download/Mp3 Downloader/b.mp3"});
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();

        RecyclerView list = downloads.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Mira Sol", text(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.artistname)));

        downloads.findViewById(R.id.shuffle).performClick();
        // The shuffled queue holds both downloads: playing its second place plays the other one.
        player.playAtPosition(1, false, null);
        // Shuffle order is random, so played is compared as a set: it equals {4, 9} only if both
        // downloads played and the Music row never did, whichever played first.
        Set<DataSource> expected = new HashSet<>();
        for (long id : new long[]{4, 9}) {
            expected.add(DataSource.toDataSource(app, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)));
        }
        assertEquals(expected, new HashSet<>(played));
    }
}
