/*
 * Tests the MoreApps screen, which fetches a JSON catalog from a local CatalogServer on port 80,
 * caches the parsed links in MoreAppsState and shows each logo in a cell whose tap opens its link.
 * setUp resets the static cache and refresh flag and tearDown stops the server, so each test
 * starts with an empty cache and a server of its own. Glide loads logos asynchronously, so the
 * tests wait with shows() until each cell has its final drawable before clicking or ending.
 */
package com.garririx.secret.filemanager.MoreActivity;

import static com.garririx.secret.filemanager.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.fusioninc.filemanger.R;
import com.garririx.secret.filemanager.MainActivity;
import com.garririx.secret.filemanager.StartTest;
import com.garririx.secret.filemanager.SpleshActivity;

import example.catalog.CatalogServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * More apps: back from the dashboard opens MoreApps, which fetches the catalog from the
 * promotion server stand-in and shows its logos; then the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    /**
     * Relative to the working directory; the server serves this file and the test parses the same
     * file to compare.
     */
    static final Path CATALOG = Paths.get("src/test/resources/catalog/catalog.json");
    CatalogServer server;

    @Before
    public void setUp() throws Exception {
        // Static state outlives a test, so the cache is emptied and a fetch is marked as pending.
        MoreAppsState.refreshPending = true;
        MoreAppsState.cachedApps = null;
        StartTest.host();
        // Bound to port 80, which is why tearDown must stop it before the next test binds again.
        server = new CatalogServer(CATALOG, 80);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Idles the main looper for up to 5 s until done holds; background threads run meanwhile. */
    static ConnectivityManager connectivity() {
        // Returns the system ConnectivityManager; tests here and in the other classes pass it to
        // shadowOf to switch the active network off.
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    static ImageView cell(RecyclerView grid, int i) {
        // Indexes child views, so only cells already laid out can be read.
        return grid.getChildAt(i).findViewById(R.id.more_app_thumbnail);
    }

    /**
     * The logo Glide put into the cell, or null while the cell shows its placeholder. Each test
     * waits for the logos it shows: Glide is one per test class, and a load still running when a
     * test ends would never finish.
     */
    static Drawable logo(RecyclerView grid, int i) {
        Drawable d = cell(grid, i).getDrawable();
        // A crossfade wraps the result in a TransitionDrawable, and layer 1 is the image it fades
        // to.
        if (d instanceof TransitionDrawable) {
            d = ((TransitionDrawable) d).getDrawable(1);
        }
        return d instanceof GlideDrawable ? d : null;
    }

    /** True once the grid has n cells, each showing its logo. */
    static boolean shows(RecyclerView grid, int n) {
        // Any cell still on its placeholder makes the result false, and the loop stops at the
        // first such cell.
        boolean all = grid.getChildCount() == n;
        for (int i = 0; all && i < n; i++) {
            all = logo(grid, i) != null;
        }
        return all;
    }

    @Test
    public void backFromDashboardShowsCatalogLogosThatOpenTheirLinks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back on the dashboard finishes it and, online, starts MoreApps, which follow() then
        // builds.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        MoreApps more = (MoreApps) StartTest.follow(main);
        RecyclerView grid = more.findViewById(R.id.recycler_more);
        waitFor(() -> shows(grid, 2));
        // notes.png is wide and clock.png tall: each cell shows its own logo
        assertTrue(logo(grid, 0).getIntrinsicWidth() > logo(grid, 0).getIntrinsicHeight());
        assertTrue(logo(grid, 1).getIntrinsicWidth() < logo(grid, 1).getIntrinsicHeight());

        // Cell 1 is the second catalog entry, so its link is the one opened.
        cell(grid, 1).performClick();
        Intent view = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://catalog.example/app/clock", view.getDataString());

        // The no button goes to the splash screen and closes MoreApps.
        more.findViewById(R.id.iv_no).performClick();
        assertEquals(SpleshActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        assertTrue(more.isFinishing());
    }

    @Test
    public void catalogIsParsedOnceThenShownFromCache() throws Exception {
        MoreApps first = Robolectric.buildActivity(MoreApps.class).setup().get();
        RecyclerView firstGrid = first.findViewById(R.id.recycler_more);
        waitFor(() -> shows(firstGrid, 2));
        // The same file is read here to check that each cached entry keeps its logo and link_path,
        // in file order.
        JSONArray links = new JSONObject(new String(Files.readAllBytes(CATALOG))).getJSONArray("frontlink");
        ArrayList<AppLink> apps = MoreAppsState.cachedApps;
        assertEquals(links.length(), apps.size());
        for (int i = 0; i < apps.size(); i++) {
            assertEquals(links.getJSONObject(i).getString("logo"), apps.get(i).getLogo());
            assertEquals(links.getJSONObject(i).getString("link_path"), apps.get(i).getLink());
        }
        first.finish();

        // With the server stopped, a new screen can fill only from the cache, and its logos are
        // expected at once, with no wait.
        server.stop();
        MoreApps again = Robolectric.buildActivity(MoreApps.class).setup().get();
        RecyclerView grid = again.findViewById(R.id.recycler_more);
        assertTrue(shows(grid, apps.size()));

        // The yes button closes the screen without starting anything.
        again.findViewById(R.id.iv_yes).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void offlineBackClosesAndMoreAppsShowsOnlyTheCache() throws Exception {
        // Offline, back finishes the dashboard without opening MoreApps.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());

        MoreApps empty = Robolectric.buildActivity(MoreApps.class).setup().get();
        // With no cache and no network, the list gets no adapter at all.
        assertNull(((RecyclerView) empty.findViewById(R.id.recycler_more)).getAdapter());

        AppLink cached = new AppLink();
        cached.setLogo("notes.png");
        cached.setLink("https://catalog.example/app/notes");
        MoreAppsState.cachedApps = new ArrayList<AppLink>();
        MoreAppsState.cachedApps.add(cached);
        // With the cache filled and refreshPending cleared, the screen lists the one cached link
        // even offline.
        MoreAppsState.refreshPending = false;
        MoreApps more = Robolectric.buildActivity(MoreApps.class).setup().get();
        RecyclerView grid = more.findViewById(R.id.recycler_more);
        waitFor(() -> shows(grid, 1));
        cell(grid, 0).performClick();
        assertEquals("https://catalog.example/app/notes", shadowOf(more).getNextStartedActivity().getDataString());
    }
}
