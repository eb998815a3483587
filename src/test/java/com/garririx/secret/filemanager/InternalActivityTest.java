/*
 * Drives InternalActivity under Robolectric as a user would, on files made beneath the folder
 * StartTest.host returns. Helpers look up a row by name in the activity's items, find its view in
 * listView, then tap, long-press or swipe it open, or pick from the more popup, the action mode
 * menu or the latest dialog. Each helper idles the main looper so posted work runs before the next
 * step. Paste, zip, delete and hide results are awaited with StartTest.waitFor, and sorting waits
 * for its toast.
 */
package com.garririx.secret.filemanager;

import static com.garririx.secret.filemanager.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fusioninc.filemanger.R;
import com.garririx.secret.filemanager.LockActivity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

/** The storage browser, driven through its own controls on files a run makes. */
@RunWith(RobolectricTestRunner.class)
public class InternalActivityTest {
    /**
     * This is the storage root for the run, and the first listing shows what a test makes here
     * beside the Download and MySecret007 folders the expected lists include.
     */
    File root;

    @Before
    public void mountStorage() {
        // The four fields are static, so they are set to true again before every test.
        ClipboardState.copyMode = ClipboardState.moveMode = ClipboardState.hideMode = ClipboardState.unhideMode = true;
        root = StartTest.host();
    }

    File make(String path, String text) throws Exception {
        return FileUtilsTest.make(root, path, text);
    }

    static void idle() {
        // Runs the tasks queued on the main looper, so posted list refreshes and dialogs are in
        // place before a check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> names(InternalActivity a) {
        List<String> names = new ArrayList<>();
        // Names come in the order of a.items, which is the order the list shows.
        for (FileItem item : a.items) {
            names.add(item.getName());
        }
        return names;
    }

    static View row(InternalActivity a, String name) {
        idle();
        // getChildAt counts only the rows on screen, so the first visible position is subtracted;
        // item 5 with row 3 first on screen is child 2.
        int position = names(a).indexOf(name);
        return a.listView.getChildAt(position - a.listView.getFirstVisiblePosition());
    }

    static void tap(InternalActivity a, String name) {
        int position = names(a).indexOf(name);
        // The list position also serves as the item id.
        a.listView.performItemClick(row(a, name), position, position);
    }

    static void longPress(InternalActivity a, String name) {
        int position = names(a).indexOf(name);
        // The long-click listener is called directly with the row and its position, as a long
        // press would call it.
        a.listView.getOnItemLongClickListener().onItemLongClick(a.listView, row(a, name), position, position);
    }

    /** Swipes the row left and taps its menu item: 0 info, 1 copy, 2 rename, 3 delete. */
    static void swipe(InternalActivity a, String name, int index) {
        ViewGroup row = (ViewGroup) row(a, name);
        // The press starts 10 pixels inside the right edge, halfway down the row.
        float x = a.listView.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Sends a down, a move 150 pixels to the left, then an up, all stamped with the same time.
        for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, x}, {MotionEvent.ACTION_MOVE, x - 150}, {MotionEvent.ACTION_UP, x - 150}}) {
            MotionEvent event = MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0);
            a.listView.dispatchTouchEvent(event);
            event.recycle();
        }
        // A positive scroll shows the row has slid open before its menu button is clicked.
        assertTrue(row.getScrollX() > 0);
        ((ViewGroup) row.getChildAt(1)).getChildAt(index).performClick();
        idle();
    }

    /** Clicks the more button and picks the popup's item with the given id. */
    static void more(InternalActivity a, int id) {
        a.findViewById(R.id.img_more).performClick();
        idle();
        // The popup is the most recent one the application shadow recorded.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is either the ListView itself or a group that holds it as its first
        // child.
        ListView list = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by menu id, so the order of the popup does not matter.
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        idle();
    }

    static void action(InternalActivity a, int id) {
        // The action runs through the action mode's menu, as if its item had been tapped.
        a.actionMode.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /**
     * Presses the positive button of the latest AlertDialog, such as a delete or hide
     * confirmation.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Expects the latest dialog to be a name dialog with the d_title_edit field and the d_ok
     * button.
     */
    static void enter(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.d_title_edit)).setText(text);
        dialog.findViewById(R.id.d_ok).performClick();
        idle();
    }

    static InternalActivity open() {
        // setup takes the activity through create, start and resume before the looper is idled.
        InternalActivity a = Robolectric.buildActivity(InternalActivity.class).setup().get();
        idle();
        return a;
    }

    @Test
    public void browseOpenBackHomeAndOpenFile() throws Exception {
        make("Docs/a.txt", "a");
        File note = make("note.txt", "n");
        InternalActivity a = open();
        // The first listing holds what this test made, plus the two folders the host storage
        // already has.
        assertEquals(Arrays.asList("Docs", "Download", "MySecret007", "note.txt"), names(a));
        // A move pasted in the first listing, into the folder it is in, keeps the file.
        longPress(a, "note.txt");
        // Starts a move of note.txt from the root, then pastes it straight back into the root.
        action(a, R.id.i_move);
        a.findViewById(R.id.img_paste).performClick();
        waitFor(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("Docs", "Download", "MySecret007", "note.txt"), names(a));
        // The file and its content are left as they were.
        assertEquals("n", FileUtilsTest.read(note));
        // Clearing the toast keeps later checks from seeing this Error.
        ShadowToast.reset();
        tap(a, "Docs");
        // The title view shows the name of the folder just entered.
        assertEquals("Docs", ((TextView) a.findViewById(R.id.txt_name_file)).getText().toString());
        assertEquals(Arrays.asList("a.txt"), names(a));
        // Back goes up one folder while not at the root, so the activity stays open.
        a.onBackPressed();
        assertEquals(Arrays.asList("Docs", "Download", "MySecret007", "note.txt"), names(a));
        assertFalse(a.isFinishing());

        tap(a, "note.txt");
        // With no app able to view the file, tapping it shows Error.
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer.app";
        viewer.activityInfo.name = "viewer.app.View";
        // A viewer is registered for the exact intent openFileIntent builds for this file, so the
        // next tap can resolve it.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(FileUtils.openFileIntent(note, a), viewer);
        tap(a, "note.txt");
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The data is a content URI under the app's provider authority, not a file path.
        assertEquals("com.fusioninc.filemanger.provider", started.getData().getAuthority());

        tap(a, "Docs");
        // Home returns to the root from a subfolder.
        a.findViewById(R.id.img_home).performClick();
        assertEquals(Arrays.asList("Docs", "Download", "MySecret007", "note.txt"), names(a));
        a.onBackPressed();
        // Back at the root finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void floatingMenuMakesFolderAndFile() throws Exception {
        InternalActivity a = open();
        a.findViewById(R.id.floating_folder).performClick();
        // An empty name leaves the dialog showing and makes nothing, as the next two checks show.
        enter("");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("Download", "MySecret007"), names(a));
        // The same dialog then takes a valid name.
        enter("Work");
        assertTrue(new File(root, "Work").isDirectory());
        tap(a, "Work");
        a.findViewById(R.id.floating_file).performClick();
        // A file made after entering Work lands in Work, and the listing refreshes to show it.
        enter("n.txt");
        assertTrue(new File(root, "Work/n.txt").isFile());
        assertEquals(Arrays.asList("n.txt"), names(a));
    }

    @Test
    public void swipeMenuRenameInfoCopyPasteDelete() throws Exception {
        make("Docs/a.txt", "hello");
        new File(root, "Out").mkdirs();
        InternalActivity a = open();
        // Index 2 is rename; the folder keeps its content under the new name, and the listing
        // orders it again.
        swipe(a, "Docs", 2);
        enter("Papers");
        assertEquals(Arrays.asList("Download", "MySecret007", "Out", "Papers"), names(a));

        tap(a, "Papers");
        // Index 0 opens the info dialog for the file.
        swipe(a, "a.txt", 0);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("a.txt", ((TextView) info.findViewById(R.id.name)).getText().toString());
        assertEquals(new File(root, "Papers/a.txt").getPath(), ((TextView) info.findViewById(R.id.path)).getText().toString());
        // Five bytes show as 0.00 KB, since 5 / 1024 is about 0.0049, which is 0.00 to two places.
        assertEquals("0.00 KB", ((TextView) info.findViewById(R.id.size)).getText().toString());
        // The file was just written, so its date is today's in the default date format.
        assertEquals(java.text.DateFormat.getDateInstance().format(new java.util.Date()), ((TextView) info.findViewById(R.id.date)).getText().toString());
        info.findViewById(R.id.info_ok).performClick();

        // Index 1 marks a copy, which is pasted after going back and entering Out.
        swipe(a, "a.txt", 1);
        a.onBackPressed();
        tap(a, "Out");
        a.findViewById(R.id.img_paste).performClick();
        // Waits until a.txt appears in the listing of Out.
        waitFor(() -> names(a).contains("a.txt"));
        assertEquals("hello", FileUtilsTest.read(new File(root, "Out/a.txt")));

        // Index 3 deletes, once the confirm dialog is accepted.
        swipe(a, "a.txt", 3);
        confirm();
        assertFalse(new File(root, "Out/a.txt").exists());
        assertTrue(names(a).isEmpty());
        // Deleting the pasted copy leaves the original in Papers.
        assertTrue(new File(root, "Papers/a.txt").exists());

        // A copy whose source is gone by the paste fails, and says so.
        a.onBackPressed();
        tap(a, "Papers");
        // Copies a.txt, then deletes it before pasting, so the paste has no source.
        swipe(a, "a.txt", 1);
        swipe(a, "a.txt", 3);
        confirm();
        a.findViewById(R.id.img_paste).performClick();
        waitFor(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void multiSelectShareZipCopyMoveDeleteHideUnhide() throws Exception {
        make("Docs/a.txt", "A");
        make("Docs/b.txt", "B");
        make("Docs/c.txt", "C");
        new File(root, "Out").mkdirs();
        InternalActivity a = open();
        tap(a, "Docs");
        longPress(a, "a.txt");
        tap(a, "b.txt");
        // The long press starts the selection with a.txt, and the tap adds b.txt.
        assertEquals("2 Selected", a.actionMode.getTitle().toString());
        // UnHide is not offered outside the hidden folder.
        assertFalse(a.actionMode.getMenu().findItem(R.id.i_unHIde).isVisible());
        action(a, R.id.i_share);
        // The started activity carries the share intent in its EXTRA_INTENT extra, the way a
        // chooser intent does.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        List<Uri> shared = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Both files are shared as file URIs, in selection order.
        assertEquals(Arrays.asList(Uri.fromFile(new File(root, "Docs/a.txt")), Uri.fromFile(new File(root, "Docs/b.txt"))), shared);
        // Sharing ends the action mode.
        assertNull(a.actionMode);

        longPress(a, "a.txt");
        tap(a, "c.txt");
        action(a, R.id.i_zip);
        // The archive is made in the folder being shown and appears in its listing.
        enter("pack.zip");
        waitFor(() -> names(a).contains("pack.zip"));
        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(new File(root, "Docs/pack.zip"))) {
            zip.stream().forEach(e -> entries.add(e.getName()));
        }
        // Entries are the bare file names, without the Docs folder.
        assertEquals(Arrays.asList("a.txt", "c.txt"), entries);

        // Paste does the last choice: a move after an unpasted copy, a swipe copy after a move.
        longPress(a, "c.txt");
        // c.txt is marked for copy and b.txt for move, with nothing pasted in between.
        action(a, R.id.i_copy);
        longPress(a, "b.txt");
        action(a, R.id.i_move);
        a.onBackPressed();
        tap(a, "Out");
        a.findViewById(R.id.img_paste).performClick();
        // Out receives only b.txt, so the earlier copy of c.txt was dropped.
        waitFor(() -> names(a).equals(Arrays.asList("b.txt")));
        assertFalse(new File(root, "Docs/b.txt").exists());

        a.onBackPressed();
        tap(a, "Docs");
        longPress(a, "a.txt");
        action(a, R.id.i_move);
        // A move of a.txt is started, then a swipe copy of c.txt replaces it.
        swipe(a, "c.txt", 1);
        a.onBackPressed();
        tap(a, "Out");
        a.findViewById(R.id.img_paste).performClick();
        waitFor(() -> names(a).equals(Arrays.asList("b.txt", "c.txt")));
        // a.txt stays in Docs because its move was replaced.
        assertTrue(new File(root, "Docs/a.txt").exists());

        longPress(a, "b.txt");
        tap(a, "c.txt");
        // Both selected files in Out are deleted after a single confirmation.
        action(a, R.id.i_de);
        confirm();
        waitFor(() -> names(a).isEmpty());

        a.onBackPressed();
        tap(a, "Docs");
        longPress(a, "c.txt");
        action(a, R.id.i_hide);
        confirm();
        // Hiding moves the file into MySecret007 and drops it from the listing.
        waitFor(() -> new File(root, "MySecret007/c.txt").exists() && !names(a).contains("c.txt"));
        make("Music/song.mp3", "S");
        a.onBackPressed();
        tap(a, "Music");
        longPress(a, "song.mp3");
        action(a, R.id.i_hide);
        confirm();
        // Hiding works the same from a second folder, which is left empty.
        waitFor(() -> new File(root, "MySecret007/song.mp3").exists() && names(a).isEmpty());
        // A second c.txt is not hidden over the first.
        make("Music/c.txt", "M");
        a.onBackPressed();
        tap(a, "Music");
        longPress(a, "c.txt");
        action(a, R.id.i_hide);
        confirm();
        // Hiding onto a name already in MySecret007 shows Error.
        waitFor(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        // The first hidden c.txt keeps its content.
        assertEquals("C", FileUtilsTest.read(new File(root, "MySecret007/c.txt")));

        // The hidden folder listing holds both hidden files.
        more(a, R.id.menu_hidden);
        assertEquals(Arrays.asList("c.txt", "song.mp3"), names(a));
        // A second selection in the hidden folder still offers UnHide, not Hide.
        longPress(a, "c.txt");
        longPress(a, "c.txt");
        longPress(a, "c.txt");
        tap(a, "song.mp3");
        // Hide is not offered inside the hidden folder.
        assertFalse(a.actionMode.getMenu().findItem(R.id.i_hide).isVisible());
        assertTrue(a.actionMode.getMenu().findItem(R.id.i_unHIde).isVisible());
        // UnHide returns each file to the folder it was hidden from, as the reads below show.
        action(a, R.id.i_unHIde);
        waitFor(() -> names(a).isEmpty());
        assertEquals("C", FileUtilsTest.read(new File(root, "Docs/c.txt")));
        assertEquals("S", FileUtilsTest.read(new File(root, "Music/song.mp3")));
    }

    /** Waits until the sort task has finished; it sorts the shown list on its own thread. */
    static void sorted() throws Exception {
        // The toast signals that the sort has finished, and clearing it lets the next call wait
        // for a fresh one.
        waitFor(() -> "Sorting Successfully".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void sortChoiceIsSavedAndUsedLater() throws Exception {
        FileUtilsTest.makeSortable(new File(root, "S"));
        InternalActivity a = open();
        tap(a, "S");
        // Before any choice is made, the folder lists by name.
        assertEquals(Arrays.asList("a.txt", "b.txt", "c.txt"), names(a));
        more(a, R.id.menu_sort);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        sorted();
        assertEquals(Arrays.asList("b.txt", "c.txt", "a.txt"), names(a));
        more(a, R.id.menu_sort);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        sorted();
        assertEquals(Arrays.asList("c.txt", "b.txt", "a.txt"), names(a));
        // A new activity opened later lists in the saved date order.
        InternalActivity later = open();
        tap(later, "S");
        assertEquals(Arrays.asList("c.txt", "b.txt", "a.txt"), names(later));
    }

    @Test
    public void moreMenuHiddenFolderSettingsExit() throws Exception {
        // A file already in MySecret007 shows up in the hidden listing.
        make("MySecret007/kept.txt", "k");
        InternalActivity a = open();
        more(a, R.id.menu_hidden);
        assertEquals(Arrays.asList("kept.txt"), names(a));
        more(a, R.id.setting);
        // The settings item starts SettingActivity.
        assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        more(a, R.id.exit);
        // Exit finishes the activity.
        assertTrue(a.isFinishing());
    }
}
