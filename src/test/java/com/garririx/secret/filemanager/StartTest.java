package com.garririx.secret.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.fusioninc.filemanger.R;
import com.garririx.secret.filemanager.LockActivity.LockScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The start: the launcher's splash asks for storage, then opens the lock screen, which with
 * the lock off opens the dashboard. Run alone, it is the README's start command and prints the
 * dashboard's counts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The host's part, as a phone gives it to a new process: storage mounted with its Download folder
     * inside, the media store stand-in serving authority "media", and the app's storage paths and
     * FileProvider roots taken from this storage (the sandbox keeps classes loaded between tests).
     */
    public static File host() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        FileUtils.storagePath = root.getAbsolutePath();
        File downloads = new File(root, Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        FileUtils.downloadsPath = downloads.getAbsolutePath();
        FileUtils.appFolderPath = FileUtils.storagePath + File.separator + "MySecret007";
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        return root;
    }

    /**
     * Starts the launcher activity on the host and answers the permission prompt in a phone's order:
     * the splash paused while the prompt shows, the result delivered, then the splash resumed.
     */
    public static Activity startLauncher(boolean grant) {
        host();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<SpleshActivity> controller = Robolectric.buildActivity(SpleshActivity.class, launch).setup();
        Activity splash = controller.pause().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(splash).clearNextStartedActivities();
        int answer = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (grant) {
            shadowOf(splash.getApplication()).grantPermissions(asked);
        }
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, answer);
        splash.onRequestPermissionsResult(10, asked, results);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return splash;
    }

    /**
     * Waits, up to 5 s, until done holds, running the main looper meanwhile: the app works on
     * background threads (AsyncTask, executors) and hands results back through that looper.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the activity that the given one started last, as the host would. */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void grantedOpensLockScreenThenDashboard() throws Exception {
        Activity splash = startLauncher(true);
        assertTrue(splash.isFinishing());
        Activity lock = follow(splash);
        assertTrue(lock instanceof LockScreenActivity);
        Activity main = follow(lock);
        assertTrue(main instanceof MainActivity);
        assertNull(shadowOf(main).getNextStartedActivity());
        String[] names = {"Images", "Videos", "Songs", "Apps", "Documents", "Downloads"};
        int[] ids = {R.id.tv_m, R.id.tv_v, R.id.tv_mu, R.id.tv_apk, R.id.tv_doc, R.id.tv_down};
        StringBuilder counts = new StringBuilder("Dashboard:");
        for (int i = 0; i < ids.length; i++) {
            counts.append(' ').append(names[i]).append(' ').append(((TextView) main.findViewById(ids[i])).getText());
        }
        System.out.println(counts);
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_m)).getText().toString());
    }

    @Test
    public void deniedClosesSplash() {
        Activity splash = startLauncher(false);
        assertTrue(splash.isFinishing());
        Intent started;
        while ((started = shadowOf(splash).getNextStartedActivity()) != null) {
            assertEquals(null, started.getComponent());
        }
    }
}
