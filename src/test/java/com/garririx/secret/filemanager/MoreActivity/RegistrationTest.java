/*
 * Checks that the dashboard posts the app's name to the CatalogServer on its first online start
 * and not on later starts, remembering this in a preferences counter. Each test gets its own
 * server on port 80, which setUp starts and tearDown stops, and reads server.registrations, which
 * the app's background post fills.
 */
package com.garririx.secret.filemanager.MoreActivity;

import static com.garririx.secret.filemanager.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.NetworkInfo;
import android.os.Looper;

import com.garririx.secret.filemanager.MainActivity;
import com.garririx.secret.filemanager.StartTest;

import example.catalog.CatalogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The first-run registration, against the promotion server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    CatalogServer server;

    @Before
    public void setUp() throws Exception {
        StartTest.host();
        server = new CatalogServer(MoreAppsTest.CATALOG, 80);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The counter that MainActivity keeps in its preferences: 1 once the name was sent. */
    static int counter() {
        // Reads the int stored under key sampleFM in the preferences file of the same name; -1
        // means it was never written.
        return RuntimeEnvironment.getApplication().getSharedPreferences("sampleFM", 0).getInt("sampleFM", -1);
    }

    @Test
    public void firstOnlineStartPostsTheNameOnceLaterStartsNothing() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The post runs off the main thread, so the test waits for the server to record it.
        waitFor(() -> !server.registrations.isEmpty());
        assertEquals(Collections.singletonList("File Manager (Sample Studio)"), server.registrations);

        Robolectric.buildActivity(MainActivity.class).setup();
        // A second start must post nothing; the sleep and the looper idle give any background post
        // time to arrive before the count is checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.registrations.size());
    }

    @Test
    public void offlineStartLeavesTheCounterSoTheNextOnlineStartPosts() throws Exception {
        // The active network is saved before it is cleared, so it can be put back for the second
        // start.
        NetworkInfo online = MoreAppsTest.connectivity().getActiveNetworkInfo();
        shadowOf(MoreAppsTest.connectivity()).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Offline, the counter is written as 0 and nothing is posted, which leaves the next online
        // start to post.
        assertEquals(0, counter());
        assertTrue(server.registrations.isEmpty());

        shadowOf(MoreAppsTest.connectivity()).setActiveNetworkInfo(online);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, counter());
        waitFor(() -> server.registrations.size() == 1);
    }
}
