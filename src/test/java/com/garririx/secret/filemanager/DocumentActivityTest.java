package com.garririx.secret.filemanager;

import static com.garririx.secret.filemanager.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ActionMode;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fusioninc.filemanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/** Documents: a grid of the documents under storage, its tap menu and multi-select. */
@RunWith(RobolectricTestRunner.class)
public class DocumentActivityTest {

    /**
     * Sets up the host (StartTest.host) and writes each named file (folders made as needed) in the
     * given public folder, or in the storage root for null; returns that folder.
     */
    static File make(String folder, String... names) throws Exception {
        StartTest.host();
        File dir = folder == null ? Environment.getExternalStorageDirectory() : Environment.getExternalStoragePublicDirectory(folder);
        for (String name : names) {
            File f = new File(dir, name);
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(name.getBytes());
            }
        }
        return dir;
    }

    /** The names the grid's cells show, in order, once the main looper has run. */
    static List<String> names(GridView grid, int textId) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return names;
    }

    /** Taps the cell at position, then picks the item with this title in the menu the tap opens. */
    static void tapAndChoose(GridView grid, int position, String title) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        choose(title);
    }

    /** Picks the item with this title in the menu shown last. */
    static void choose(String title) {
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(((MenuItem) items.getItem(i)).getTitle().toString())) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The intent a chooser that the activity started last offers. */
    static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Opens the cell at position: with no app for its type a toast says "Error"; once a viewer
     * for the type is installed, the view intent it gets is returned.
     */
    static Intent openWithoutThenWithViewer(Activity activity, GridView grid, int position, String type) throws Exception {
        tapAndChoose(grid, position, "Open");
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.View");
        shadowOf(pm).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType(type);
        shadowOf(pm).addIntentFilterForActivity(viewer, filter);
        tapAndChoose(grid, position, "Open");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(type, open.getType());
        return open;
    }

    /**
     * Long-presses the first of taps and taps the others, then picks the action item of the mode;
     * with left given, it is a delete: confirms, then waits (up to 5 s) until the grid shows left.
     */
    static void selectAndAct(Supplier<ActionMode> mode, GridView grid, int[] taps, int itemId, int textId, List<String> left) throws Exception {
        grid.getChildAt(taps[0]).performLongClick();
        for (int i = 1; i < taps.length; i++) {
            grid.performItemClick(grid.getChildAt(taps[i]), taps[i], taps[i]);
        }
        assertEquals(taps.length + " Selected", mode.get().getTitle().toString());
        mode.get().getMenu().performIdentifierAction(itemId, 0);
        if (left != null) {
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> names(grid, textId).equals(left));
            assertEquals(left, names(grid, textId));
            assertEquals("Delete Successfully", ShadowToast.getTextOfLatestToast());
        }
        assertNull(mode.get());
    }

    @Test
    public void documentsOpenShareDeleteAndMultiSelect() throws Exception {
        File root = make(null, "notes.txt", "docs/report.pdf", "docs/deep/app.apk", "letter.doc");
        DocumentActivity docs = Robolectric.buildActivity(DocumentActivity.class).setup().get();
        GridView grid = docs.findViewById(R.id.grid_doc);
        waitFor(() -> names(grid, R.id.doc_tv).equals(Arrays.asList("app.apk", "letter.doc", "notes.txt", "report.pdf")));

        Intent open = openWithoutThenWithViewer(docs, grid, 3, "application/pdf");
        assertEquals("content://com.fusioninc.filemanger.provider/external_files/docs/report.pdf", open.getData().toString());

        tapAndChoose(grid, 2, "Share");
        Intent send = chosen(docs);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(new File(root, "notes.txt").getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        tapAndChoose(grid, 1, "Delete");
        assertFalse(new File(root, "letter.doc").exists());
        waitFor(() -> names(grid, R.id.doc_tv).equals(Arrays.asList("app.apk", "notes.txt", "report.pdf")));

        selectAndAct(() -> docs.actionMode, grid, new int[] {0, 1}, R.id.doc_share, R.id.doc_tv, null);
        send = chosen(docs);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("*/*", send.getType());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        selectAndAct(() -> docs.actionMode, grid, new int[] {0, 2}, R.id.doc_d, R.id.doc_tv, Arrays.asList("notes.txt"));
        assertFalse(new File(root, "docs/report.pdf").exists());
        assertTrue(new File(root, "notes.txt").exists());
    }

    @Test
    public void keepsItsFourExtensionsAnywhereByNameAndSharesEachWithItsType() throws Exception {
        make(null, "b.txt", "x/a.pdf", "x/y/d.apk", "c.doc", "e.jpg", "f.mp3", "g.zip");
        DocumentActivity docs = Robolectric.buildActivity(DocumentActivity.class).setup().get();
        GridView grid = docs.findViewById(R.id.grid_doc);
        waitFor(() -> names(grid, R.id.doc_tv).equals(Arrays.asList("a.pdf", "b.txt", "c.doc", "d.apk")));
        String[] types = {"application/pdf", "text/plain", "application/msword", "application/vnd.android.package-archive"};
        for (int i = 0; i < types.length; i++) {
            tapAndChoose(grid, i, "Share");
            assertEquals(types[i], chosen(docs).getType());
        }
    }
}
