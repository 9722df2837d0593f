package com.lanlevan.mp3.musicdownload;

import com.lanlevan.mp3.musicdownload.Utils.Constant;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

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
        api = new JamendoStandIn(0);
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    @Before
    public void pointAppAtApi() {
        Constant.Base_URL = api.baseUrl();
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
