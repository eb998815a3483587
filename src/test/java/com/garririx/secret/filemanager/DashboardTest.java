/*
 * Checks MainActivity, the dashboard, reached by launching the splash through StartTest and
 * following it twice. Images, videos and songs come from MediaTest.index, apps from shadow package
 * installs, and documents and downloads from files that make writes. The first test compares the
 * six count labels with the pie slices, taps each row and the chart to see which screen starts,
 * and then presses back. The second sets an offline network and expects back only to finish.
 */
package com.garririx.secret.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fusioninc.filemanger.R;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.garririx.secret.filemanager.MoreActivity.MoreApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

/** The dashboard: counts and slices from the host, rows and chart open screens, back. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Writes 10 zero bytes to each name under dir, making folders along the way.
     */
    static void make(File dir, String... names) throws Exception {
        for (String name : names) {
            File file = new File(dir, name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[10]);
        }
    }

    /** Taps the dashboard's chart: finger down, then up. */
    public static void tapChart(Activity main) {
        View chart = main.findViewById(R.id.chart1);
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20f, 20f, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20f, 20f, 0));
    }

    @Test
    public void dashboardCountsOpensScreensAndGoesToMoreAppsOnBack() throws Exception {
        Activity splash = StartTest.startLauncher(true);
        File storage = Environment.getExternalStorageDirectory();
        String[] images = {"a.jpg", "b.jpg", "c.png"};
        for (int i = 0; i < images.length; i++) {
            MediaTest.index(MediaTest.IMAGES, images[i], i + 1);
        }
        MediaTest.index(MediaTest.VIDEO, "d.mp4", 1);
        MediaTest.index(MediaTest.VIDEO, "e.mkv", 2);
        MediaTest.index(MediaTest.AUDIO, "f.mp3", 1);
        Context context = RuntimeEnvironment.getApplication();
        // Three user apps; with the app itself the Apk count becomes 4.
        for (int i = 0; i < 3; i++) {
            PackageInfo app = new PackageInfo();
            app.packageName = "user.app" + i;
            app.applicationInfo = new ApplicationInfo();
            app.applicationInfo.packageName = app.packageName;
            app.applicationInfo.publicSourceDir = new File(context.getCacheDir(), i + ".apk").getPath();
            shadowOf(context.getPackageManager()).installPackage(app);
        }
        // g.txt, h.pdf, i.doc, j.apk and k.txt count as documents, and the zip does not.
        make(storage, "docs/g.txt", "docs/deep/h.pdf", "i.doc", "j.apk", "k.txt", "not-a-doc.zip");
        // Six of these seven files count for Download; r.zip does not.
        make(new File(FileUtils.downloadsPath), "l.mp3", "m.jpg", "n.apk", "o.mkv", "p.pdf", "q.txt", "r.zip");

        Activity main = StartTest.follow(StartTest.follow(splash));
        int[] counts = {R.id.tv_m, R.id.tv_v, R.id.tv_mu, R.id.tv_apk, R.id.tv_doc, R.id.tv_down};
        // Documents: five in storage and three in its Download folder.
        String[] expected = {"3", "2", "1", "4", "8", "6"};
        String[] labels = {"Images", "Videos", "Musics", "Apk", "Document", "Download"};
        PieChart chart = main.findViewById(R.id.chart1);
        for (int i = 0; i < counts.length; i++) {
            assertEquals(expected[i], ((TextView) main.findViewById(counts[i])).getText().toString());
            PieEntry slice = chart.getData().getDataSet().getEntryForIndex(i);
            assertEquals(labels[i], slice.getLabel());
            // Each slice is its count over 6: images 3 / 6 = 0.5, documents 8 / 6 ≈ 1.333.
            assertEquals(Float.parseFloat(expected[i]) / 6, slice.getValue(), 0.001f);
        }

        int[] rows = {R.id.lv_im, R.id.lv_vi, R.id.lv_mu, R.id.lv_app, R.id.lv_doc, R.id.lv_dow};
        Class<?>[] screens = {ImageActivity.class, VideoActivity.class, SongsActivity.class,
                ApkActivity.class, DocumentActivity.class, DownloadsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // Taking each started intent leaves the queue empty, so every row is checked alone.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        tapChart(main);
        assertEquals(InternalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The row and chart taps started nothing else.
        assertNull(shadowOf(main).getNextStartedActivity());

        // With the default network connected, back finishes the dashboard and opens MoreApps.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(MoreApps.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOfflineCloses() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a disconnected Wi-Fi the active network, so the dashboard sees no connection.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
