/*
 * Drives ApkActivity under Robolectric against a shadow package manager that install fills.
 * install writes a real APK file of a chosen size and registers a launcher activity for the
 * package. The tests read and tap the grid through DocumentActivityTest's names, tapAndChoose and
 * choose, then check the intent each choice starts through started. pull fakes a swipe-to-refresh,
 * after which packages installed later show in the grid. The expected lists include "File
 * Manager", the one entry no test installs.
 */
package com.garririx.secret.filemanager;

import static com.garririx.secret.filemanager.DocumentActivityTest.choose;
import static com.garririx.secret.filemanager.DocumentActivityTest.names;
import static com.garririx.secret.filemanager.DocumentActivityTest.tapAndChoose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fusioninc.filemanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;

/** Apps: the grid of user apps, its tap menu, the store item, pull to refresh and home. */
@RunWith(RobolectricTestRunner.class)
public class ApkActivityTest {

    /** Installs a package with a launcher activity and an APK file of the given size. */
    static void install(String pkg, String label, int bytes, int flags) throws Exception {
        // The grid's size comes from the file at publicSourceDir, so bytes sets that size exactly.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[bytes]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.publicSourceDir = apk.getPath();
        // flags lets a test mark a package FLAG_SYSTEM, which keeps it out of the grid.
        info.applicationInfo.flags = flags;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // Without this launcher activity and filter the package has no launch intent, and the Open
        // item fails.
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    /**
     * Drags down across the refresh layout and lets go. The host then ends the spinner's move on a
     * drawing pass, which Robolectric makes none of: that end is called here on the spinner, the
     * child the drag brought to the front.
     */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y=10 and moves 20 px at a time to y=410, far enough for the
        // layout to start refreshing, as the assert checks.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, 10 + y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 410, 0));
        assertTrue(layout.isRefreshing());
        // onAnimationEnd is protected on View, hence reflection.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // Ending the spinner's animation is where the layout calls its refresh listener, which
        // reloads the app list.
        end.invoke(layout.getChildAt(layout.getChildCount() - 1));
    }

    static Intent started(ApkActivity apps) {
        // Takes the next started intent off the queue, so each call sees a fresh one, or null when
        // nothing started.
        return shadowOf(apps).getNextStartedActivity();
    }

    @Test
    public void appsMenuStoreRefreshAndHome() throws Exception {
        install("com.example.notes", "Notes", 3000, 0);
        // Store is a system app, so it stays out of the grid but can still be launched from the
        // play_store menu item.
        install("com.android.vending", "Store", 100, ApplicationInfo.FLAG_SYSTEM);
        ApkActivity apps = Robolectric.buildActivity(ApkActivity.class).setup().get();
        GridView grid = apps.findViewById(R.id.grid_apk);
        int notes = names(grid, R.id.list_app_name).indexOf("Notes");
        View cell = grid.getChildAt(notes);
        // 3000 bytes / 1024 = 2.9297 KB, shown to two places as 2.93 KB.
        assertEquals("2.93 KB", ((TextView) cell.findViewById(R.id.size_app_name)).getText().toString());
        assertNotNull(((ImageView) cell.findViewById(R.id.app_icon)).getDrawable());

        tapAndChoose(grid, notes, "Open");
        Intent open = started(apps);
        assertEquals(Intent.ACTION_MAIN, open.getAction());
        assertEquals("com.example.notes", open.getComponent().getPackageName());
        tapAndChoose(grid, notes, "Uninstall");
        Intent uninstall = started(apps);
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.example.notes", uninstall.getDataString());
        tapAndChoose(grid, notes, "App info");
        Intent info = started(apps);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.example.notes", info.getDataString());

        shadowOf(apps).clickMenuItem(R.id.play_store);
        assertEquals("com.android.vending", started(apps).getComponent().getPackageName());

        // Maps is installed after the grid was built, so it shows only if the pull reloads the
        // package list.
        install("com.example.maps", "Maps", 10, 0);
        pull((SwipeRefreshLayout) apps.findViewById(R.id.apk_ref));
        assertFalse(((SwipeRefreshLayout) apps.findViewById(R.id.apk_ref)).isRefreshing());
        assertTrue(names(grid, R.id.list_app_name).contains("Maps"));

        shadowOf(apps).clickMenuItem(android.R.id.home);
        Intent home = started(apps);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP returns to an existing MainActivity rather than stacking a new one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void listsUserAppsByLabelWithApkSizeLeavingSystemAppsOut() throws Exception {
        install("com.example.weather", "Weather", 2048, 0);
        install("com.example.settings", "Settings", 10, ApplicationInfo.FLAG_SYSTEM);
        install("com.example.atlas", "Atlas", 1024, 0);
        ApkActivity apps = Robolectric.buildActivity(ApkActivity.class).setup().get();
        GridView grid = apps.findViewById(R.id.grid_apk);
        // The list is sorted by label, and the system app Settings is missing from it.
        assertEquals(Arrays.asList("Atlas", "File Manager", "Weather"), names(grid, R.id.list_app_name));
        // apps is the activity's list in grid order, so index 0 is Atlas with its 1024-byte APK.
        assertEquals(1024, apps.apps.get(0).getSize());
        assertEquals(2048, apps.apps.get(2).getSize());
    }

    @Test
    public void longPressActsOnThatAppAndAMissingLaunchIntentShowsAnError() throws Exception {
        install("com.example.notes", "Notes", 10, 0);
        install("com.example.atlas", "Atlas", 10, 0);
        ApkActivity apps = Robolectric.buildActivity(ApkActivity.class).setup().get();
        GridView grid = apps.findViewById(R.id.grid_apk);
        int atlas = names(grid, R.id.list_app_name).indexOf("Atlas");
        int notes = names(grid, R.id.list_app_name).indexOf("Notes");
        tapAndChoose(grid, notes, "App info");
        // Drains the App info intent, so the next started call sees only the long-press result.
        started(apps);
        // A long press opens the same menu as a tap, here acting on Atlas.
        grid.getChildAt(atlas).performLongClick();
        choose("Uninstall");
        assertEquals("package:com.example.atlas", started(apps).getDataString());

        // With its launcher activity removed, Notes has no launch intent, so Open must show Error
        // and start nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeActivity(new ComponentName("com.example.notes", "com.example.notes.Main"));
        tapAndChoose(grid, notes, "Open");
        assertNull(started(apps));
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        // The reset shows that the next Error toast comes from the store item.
        ShadowToast.reset();
        // No store package is installed in this test, so the store item also finds no launch
        // intent.
        shadowOf(apps).clickMenuItem(R.id.play_store);
        assertNull(started(apps));
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }
}
