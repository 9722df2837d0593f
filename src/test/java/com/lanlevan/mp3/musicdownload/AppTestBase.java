/*
 * Shared base for the Robolectric tests. One JamendoStandIn per test class answers the app's
 * requests, and before each test Constant.Base_URL is pointed at it and the screens' static lists
 * are cleared. Helpers open screens, tap rows and option-sheet entries, run a search and poll the
 * main looper, because network answers reach the app only when that looper is idled. startPlayer
 * builds PlayerService over a ShadowMediaPlayer provider that records every source.
 */
package com.lanlevan.mp3.musicdownload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevan.mp3.musicdownload.Activity.PopularActivity;
import com.lanlevan.mp3.musicdownload.Activity.SearchActivity;
import com.lanlevan.mp3.musicdownload.Activity.TopListnedActivity;
import com.lanlevan.mp3.musicdownload.Utils.Constant;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.service.PlayerService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jamendo.JamendoStandIn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API stand-in on a free port, points the app at it, and waits for answers that
 * arrive on the main looper.
 */
public abstract class AppTestBase {
    protected static JamendoStandIn api;

    @BeforeClass
    public static void startApi() throws Exception {
        // Port 0 lets the system pick the port. baseUrl then gives the address that
        // startAsNewProcess hands to the app.
        api = new JamendoStandIn(0);
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    /**
     * Points the app at the stand-in, and empties the lists that a screen keeps across its
     * instances, as a new process would.
     */
    @Before
    public void startAsNewProcess() throws IllegalAccessException {
        // Set before each test, because Base_URL is a static field that outlives a single test.
        Constant.Base_URL = api.baseUrl();
        for (Class<?> screen : new Class<?>[]{PopularActivity.class, TopListnedActivity.class, SearchActivity.class}) {
            for (Field field : screen.getDeclaredFields()) {
                // Only static fields whose declared type is exactly ArrayList are cleared; one
                // declared as List or as a subclass is left as it is. get(null) reads the static
                // value, so a field holding null would throw here.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == ArrayList.class) {
                    // Lets the reflective read reach private fields.
                    field.setAccessible(true);
                    ((ArrayList<?>) field.get(null)).clear();
                }
            }
        }
    }

    /** The data sources that MediaPlayer was given, in order. */
    protected final List<DataSource> played = new ArrayList<>();

    /** Creates PlayerService, as the app has it started, over a MediaPlayer that plays any source. */
    protected PlayerService startPlayer() {
        // The static provider is asked about each data source that any MediaPlayer is given, so
        // played records them in order. MediaInfo gives every source a 1000 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // create() runs onCreate, which registers the service with MyApp.
        return Robolectric.buildService(PlayerService.class).create().get();
    }

    /** Opens the screen that the intent names, and waits until its list holds that many rows. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent, int rows) throws Exception {
        // The intent's component alone decides which activity is built. The cast to T is
        // unchecked, so a caller expecting another type fails only when it uses the result.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // With rows 0 there is no wait. Otherwise, e.g. rows 10 waits until the adapter holds at
        // least 10 items, or fails after ten seconds.
        waitFor(() -> rows == 0 || list.getAdapter().getItemCount() >= rows);
        return activity;
    }

    /** An intent to a screen, with a client id. */
    public static Intent withClientId(Class<?> screen) {
        // The client id is 'test'. The screens read it under 'client_id', except GenreActivity,
        // which HomeFragment gives it under 'clientid'.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("client_id", "test");
    }

    /** Taps row pos of a list as a user would, after scrolling it into view, and gives the row. */
    public static View clickRow(RecyclerView list, int pos) {
        // Scrolling and then idling lays the row out, so findViewHolderForAdapterPosition returns
        // a holder. An off-screen row would give null.
        list.scrollToPosition(pos);
        shadowOf(getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(pos).itemView;
        row.performClick();
        return row;
    }

    public static String text(View textView) {
        return ((TextView) textView).getText().toString();
    }

    /** Taps an entry of the option sheet that a row opened: play, download or Licence. */
    public static Dialog clickSheet(int id) {
        // Takes the most recent dialog, so it must follow the row click that opened the sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(id).performClick();
        // Idling runs the work the click posted, such as an activity start or the dismissal.
        shadowOf(getMainLooper()).idle();
        return sheet;
    }

    /** Searches as a user does, with the keyboard's search action, and waits for the answer. */
    public static void search(SearchActivity screen, String word) throws InterruptedException {
        EditText searchBox = screen.findViewById(R.id.editTextSearch);
        searchBox.setText(word);
        // Calls the text view's editor action path with the search action, as the keyboard's
        // search key would.
        searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The progress bar going to GONE marks that the answer has arrived.
        waitFor(() -> screen.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
    }

    /** Idles the main looper for half a second, so that an answer still on its way arrives. */
    public static void settle() throws InterruptedException {
        // 25 rounds of idling and a 20 ms sleep make about 500 ms.
        for (int i = 0; i < 25; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms make the ten seconds. The condition is checked after each idle, so
        // one that already holds returns before any sleep.
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // fail throws an AssertionError, which ends the test as failed.
        fail("timed out");
    }
}
