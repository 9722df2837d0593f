/*
 * Follows the path from launch to the home screen and checks what the home screen's rows and
 * entries do. The start test runs the splash, the permission screen and the player service by
 * hand, taking each next intent from the shadow application, since Robolectric starts none of them
 * itself. The other tests build HomeActivity directly. Both home rows load asynchronously, so
 * every check first waits until both adapters hold items.
 */
package com.lanlevan.mp3.musicdownload;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lanlevan.mp3.musicdownload.Activity.DownloadActivity;
import com.lanlevan.mp3.musicdownload.Activity.GenreActivity;
import com.lanlevan.mp3.musicdownload.Activity.HomeActivity;
import com.lanlevan.mp3.musicdownload.Activity.PopularActivity;
import com.lanlevan.mp3.musicdownload.Activity.SearchActivity;
import com.lanlevan.mp3.musicdownload.Activity.SplshScreenActivity;
import com.lanlevan.mp3.musicdownload.Activity.TopListnedActivity;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.MyApp;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.activity.ActivityNowPlaying;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.activity.ActivityPermissionSeek;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.service.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String title(RecyclerView list, int pos) {
        // A RecyclerView only has holders for positions it has laid out; scrolling and then idling
        // the main looper lays out pos, so findViewHolderForAdapterPosition does not give null.
        list.scrollToPosition(pos);
        shadowOf(getMainLooper()).idle();
        return text(list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.song_name));
    }

    /** The home screen, with both rows loaded. */
    private HomeActivity openHome() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView popular = home.findViewById(R.id.popular_list);
        RecyclerView topListened = home.findViewById(R.id.toplistened_list);
        waitFor(() -> popular.getAdapter().getItemCount() > 0 && topListened.getAdapter().getItemCount() > 0);
        return home;
    }

    @Test
    public void startReachesTheHomeScreenWithBothRows() throws Exception {
        // Because the permission is granted in advance, the splash goes straight to its delayed
        // start of the permission screen instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplshScreenActivity.class).setup();
        // 900 ms is the splash delay that SplashTest pins down.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        Robolectric.buildActivity(ActivityPermissionSeek.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), service.getComponent().getClassName());
        // The service built from the started intent must be the very one MyApp hands out, so
        // creating the service registers it with MyApp.
        assertSame(Robolectric.buildService(PlayerService.class, service).create().get(), MyApp.getService());

        Intent homeIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        RecyclerView popular = home.findViewById(R.id.popular_list);
        RecyclerView topListened = home.findViewById(R.id.toplistened_list);
        waitFor(() -> popular.getAdapter().getItemCount() > 0 && topListened.getAdapter().getItemCount() > 0);

        // The most popular and the most listened tracks of the stand-in's data file.
        assertEquals(10, popular.getAdapter().getItemCount());
        assertEquals("Endless Garden", title(popular, 0));
        assertEquals(10, topListened.getAdapter().getItemCount());
        assertEquals("Lonely Heart", title(topListened, 0));
    }

    @Test
    public void aRowsSheetPlaysTheTappedTrackOfThatRow() throws Exception {
        PlayerService playerService = startPlayer();
        RecyclerView topListened = openHome().findViewById(R.id.toplistened_list);

        // Row 2 is the third entry of the top-listened row.
        clickRow(topListened, 2);
        assertEquals("Wild Heart.mp3", text(clickSheet(R.id.play).findViewById(R.id.title)));
        assertEquals("Wild Heart", playerService.getCurrentTrack().getTitle());
        String url = api.baseUrl().replaceAll("/v3.0/.*", "/download/1502220");
        // Exactly one source, the track's download URL, shows that the sheet played the tapped
        // track and played it once.
        assertEquals(Collections.singletonList(DataSource.toDataSource(url)), played);
        Intent nowPlaying = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityNowPlaying.class.getName(), nowPlaying.getComponent().getClassName());
        assertTrue(nowPlaying.getBooleanExtra("online", false));
        // Playback only counts as started after queued main-looper work has run, so isPlaying is
        // checked after idling.
        shadowOf(getMainLooper()).idle();
        assertTrue(playerService.isPlaying());
    }

    /** Taps an entry of the home screen and opens the screen that it starts, once it lists rows. */
    private <T extends Activity> T open(HomeActivity home, int entry, Class<T> screen, int rows) throws Exception {
        // getNextStartedActivity takes the intent off the queue, so each call sees only the screen
        // that this tap started.
        home.findViewById(entry).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(intent, rows);
    }

    @Test
    public void theEntriesHandTheirExtrasToTheScreensTheyOpen() throws Exception {
        HomeActivity home = openHome();

        // 0 rows because the genre screen has no list to wait for. Its card passes the client id
        // from resources on in the url extra, with further parameters after it, hence the trailing
        // &.
        open(home, R.id.genre, GenreActivity.class, 0).findViewById(R.id.rock).performClick();
        String rockUrl = shadowOf(app).getNextStartedActivity().getStringExtra("url");
        assertTrue(rockUrl, rockUrl.contains("client_id=" + app.getString(R.string.client_id) + "&"));

        // The stand-in refuses a request with no client id: rows show only where the id arrived.
        open(home, R.id.popular, PopularActivity.class, 1);
        TopListnedActivity topListened = open(home, R.id.toplistened, TopListnedActivity.class, 1);
        assertEquals("Top Listened", text(topListened.findViewById(R.id.title)));
        // 0 rows because search lists nothing until a query is entered.
        SearchActivity search = open(home, R.id.search, SearchActivity.class, 0);
        search(search, "heart");
        assertTrue(((RecyclerView) search.findViewById(R.id.recyclerview)).getAdapter().getItemCount() > 0);

        open(home, R.id.downloads, DownloadActivity.class, 0);
    }
}
