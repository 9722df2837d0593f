/*
 * Exercises the list screens reached from genre, popular, top-listened and search. Each fills a
 * first page of 25 rows from the server behind Constant.Base_URL, fetches the next page once when
 * scrolled to its end, and opens an option sheet on a row. The genre screen is built with the
 * client id "test", so the urls it hands on can be checked by prefix. Search is also pointed at a
 * port with nothing listening, to see how it reports a failed request.
 */
package com.lanlevan.mp3.musicdownload;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.View;

import com.lanlevan.mp3.musicdownload.Activity.GenreActivity;
import com.lanlevan.mp3.musicdownload.Activity.PopActivity;
import com.lanlevan.mp3.musicdownload.Activity.PopularActivity;
import com.lanlevan.mp3.musicdownload.Activity.SearchActivity;
import com.lanlevan.mp3.musicdownload.Activity.TopListnedActivity;
import com.lanlevan.mp3.musicdownload.Utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The cards of the genre screen, in their order on it. */
    private static final int[] GENRE_CARDS = {R.id.pop, R.id.electronic, R.id.rock, R.id.chillout, R.id.classical};

    private GenreActivity genreScreen() {
        Intent intent = new Intent(app, GenreActivity.class).putExtra("clientid", "test");
        return Robolectric.buildActivity(GenreActivity.class, intent).setup().get();
    }

    /** Taps a card of the genre screen, and gives the intent that it starts. */
    private Intent tapGenre(int card) {
        // Each tap gets a fresh genre screen, so one card's started intent never mixes with
        // another's.
        genreScreen().findViewById(card).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Scrolls the screen's list to its end, and on at its end once more before the answer comes,
     * and checks that the next page, fetched once, brings it to that many rows.
     */
    private static void scrollForNextPage(Activity screen, int rows) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // 100000 px overshoots any list and lands on its last row. The -10 and +10 leave the end
        // and reach it again while the first fetch is still running, and that second arrival must
        // not start another fetch.
        list.scrollBy(0, 100000);
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        waitFor(() -> list.getAdapter().getItemCount() >= rows);
        // The wait ends when the first answer arrives; settling then gives any duplicate fetch
        // time to land, so the exact count catches it, e.g. 75 rows instead of 50.
        settle();
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    /** A row opens the option sheet with its title, and the sheet's Licence opens the licence page. */
    private void assertSheetOpensLicence(Activity screen) {
        View row = clickRow(screen.findViewById(R.id.recyclerview), 0);
        String sheetTitle = text(clickSheet(R.id.Licence).findViewById(R.id.title));
        assertEquals(text(row.findViewById(R.id.song_name)) + ".mp3", sheetTitle);
        Intent licence = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, licence.getAction());
        assertEquals("https://creativecommons.org/licenses/by-nc/3.0/", licence.getDataString());
    }

    @Test
    public void eachGenreCardOpensItsTagsList() {
        String[] labels = {"Pop", "Electronic", "Rock", "ChillOut", "Classical"};
        for (int i = 0; i < GENRE_CARDS.length; i++) {
            Intent intent = tapGenre(GENRE_CARDS[i]);
            assertEquals(PopActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(labels[i], intent.getStringExtra("activity"));
            String url = intent.getStringExtra("url");
            // The client id follows Base_URL directly and & comes before the next parameter, e.g.
            // ...client_id=test&...&tags=pop&...
            assertTrue(url, url.startsWith(Constant.Base_URL + "test&"));
            assertTrue(url, url.contains("&tags=" + labels[i].toLowerCase() + "&"));
        }
    }

    @Test
    public void genreLabelsStandOutFromTheirCards() {
        GenreActivity genre = genreScreen();
        for (int card : GENRE_CARDS) {
            CardView view = genre.findViewById(card);
            // The label is taken as the second child of the card's first child, so a change to the
            // card layout breaks this cast.
            TextView label = (TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(1);
            double contrast = ColorUtils.calculateContrast(label.getCurrentTextColor(), view.getCardBackgroundColor().getDefaultColor());
            // The ratio between the label's text color and the card's background must be at least
            // 4.5:1.
            assertTrue(label.getText() + ": " + contrast, contrast >= 4.5);
        }
    }

    @Test
    public void popShowsItsLabelAndPagesThroughItsTag() throws Exception {
        PopActivity pop = open(tapGenre(R.id.pop), 25);
        assertEquals("Pop", text(pop.findViewById(R.id.Activity)));
        scrollForNextPage(pop, 50);
        assertSheetOpensLicence(pop);
    }

    @Test
    public void popularPagesOnScroll() throws Exception {
        PopularActivity popular = open(withClientId(PopularActivity.class), 25);
        scrollForNextPage(popular, 50);
        assertSheetOpensLicence(popular);
    }

    @Test
    public void topListenedShowsItsTitleAndPagesOnScroll() throws Exception {
        TopListnedActivity topListened = open(withClientId(TopListnedActivity.class)
                .putExtra("Activity", "Top Listened").putExtra("next", ""), 25);
        assertEquals("Top Listened", text(topListened.findViewById(R.id.title)));
        scrollForNextPage(topListened, 50);
        assertSheetOpensLicence(topListened);
    }

    @Test
    public void searchListsTheMatchesAndPagesOnScroll() throws Exception {
        SearchActivity search = open(withClientId(SearchActivity.class), 0);
        search(search, "live");
        assertEquals(25, ((RecyclerView) search.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // The second page of search results adds a single row, so 25 rows become 26.
        scrollForNextPage(search, 26);
        assertSheetOpensLicence(search);
    }

    @Test
    public void searchShowsNoDataForNoMatchOrAFailedRequest() throws Exception {
        SearchActivity search = open(withClientId(SearchActivity.class), 0);
        View nodata = search.findViewById(R.id.nodata);
        search(search, "zzzz");
        assertEquals(View.VISIBLE, nodata.getVisibility());
        search(search, "live");
        assertEquals(View.GONE, nodata.getVisibility());

        // Binding port 0 takes a free loopback port; closing it leaves that port with no listener,
        // so requests to it fail to connect.
        try (ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            // The screen reads Base_URL when it searches, so the next search goes to the closed
            // port.
            Constant.Base_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/v3.0/tracks?client_id=";
        }
        search(search, "live");
        assertEquals(View.VISIBLE, nodata.getVisibility());
        // A failed request also clears the earlier live results, besides showing nodata.
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }
}
