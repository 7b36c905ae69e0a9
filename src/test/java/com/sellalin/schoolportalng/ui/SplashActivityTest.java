/*
 * Runs SplashActivity against a local MockWebServer to check which site it keeps from the list and
 * that it then opens HomeActivity. setUp points Config.BaseUrl at the server before each test so
 * the splash's request reaches it. launch queues one response, clears Multiweb.model, builds the
 * activity, waits for the request to /api/websites, and then pumps the main looper until the
 * activity is finishing.
 */
package com.sellalin.schoolportalng.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.sellalin.schoolportalng.app.Multiweb;
import com.sellalin.schoolportalng.util.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        Config.BaseUrl = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Starts the splash as Android would, lets the server answer, and checks it opened the home screen. */
    private SplashActivity launch(MockResponse response) throws Exception {
        server.enqueue(response);
        // Cleared so that a model left by an earlier launch cannot pass the checks; the splash
        // must set a new one.
        Multiweb.model = null;
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits up to five seconds; takeRequest returns null on timeout, and getPath on that null
        // throws.
        assertEquals("/api/websites", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // Sleeps and idles the main looper up to 500 times, about five seconds, so work posted
        // from the network thread can run before the finishing check.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return activity;
    }

    @Test
    public void keepsTheSecondSiteAndOpensHome() throws Exception {
        SplashActivity activity = launch(new MockResponse().setBody(
                "[{\"url\":\"https://one.example/\"},{\"url\":\"https://two.example/\"},{\"url\":\"https://three.example/\"}]"));
        // With three entries the model keeps the one at index 1, not the first.
        assertEquals("https://two.example/", Multiweb.model.getUrl());
        assertTrue(Config.useProgressBar);
        assertTrue(Config.useSwipeRefresh);
        // Mode 0 is MODE_PRIVATE; the defaults true and 0 make both checks fail unless the splash
        // wrote these values.
        SharedPreferences prefs = activity.getSharedPreferences("SETTINGS", 0);
        assertFalse(prefs.getBoolean("DESKTOPMODE", true));
        assertEquals(1, prefs.getInt("THEME", 0));
    }

    @Test
    public void aShortListAnErrorOrABadBodyGiveAnEmptyModel() throws Exception {
        // A one-entry list has no index 1; this list, a server error and a non-JSON body all leave
        // a model that exists but has a null URL.
        MockResponse[] responses = {
                new MockResponse().setBody("[{\"url\":\"https://one.example/\"}]"),
                new MockResponse().setResponseCode(500),
                new MockResponse().setBody("not json")};
        for (MockResponse response : responses) {
            launch(response);
            assertNull(Multiweb.model.getUrl());
        }
    }
}
