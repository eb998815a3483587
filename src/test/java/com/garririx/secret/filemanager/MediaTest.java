/*
 * Drives the image, video and song screens end to end over the media provider that
 * StartTest.host() registers, after seeding it through index(), which writes a real file and a
 * matching row. Each test opens a screen from the dashboard and waits for its grid to fill from
 * background loading. It then acts through taps, long presses, dialogs and reflection on private
 * fields, and checks both the files on disk and the provider rows through rows(). The DATE_ADDED
 * values fix the grid order as newest first, so positions in the tests map to known files. The
 * helpers take intents off the shadow's queue of started activities, so a check on an intent must
 * follow the action that started it.
 */
package com.garririx.secret.filemanager;

import static com.garririx.secret.filemanager.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.fusioninc.filemanger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The image, video and song grids over the media store, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /**
     * Each test indexes into one of these tables; the video test also adds an image row to show
     * that a grid reads only its own table.
     */
    static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    static final Uri VIDEO = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    static final Uri AUDIO = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    /**
     * host() registers the media provider and resets the static storage paths and FileProvider
     * cache, which every file and query below depends on.
     */
    @Before
    public void host() {
        StartTest.host();
    }

    /** The intent as the started activity gets it on a phone: through a parcel, so with copied extras. */
    static Intent delivered(Intent sent) {
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so the read must be rewound to where
        // writing began.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy no longer needs the parcel, so the parcel goes back to the pool before
        // returning.
        parcel.recycle();
        return copy;
    }

    /** Makes a file of `added` KB under storage and indexes it, as the media scanner does. */
    static File index(Uri uri, String name, int added) throws Exception {
        // name is relative to external storage, so every file lands in the root that host() set
        // up.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // The file holds added * 1024 zero bytes, so added = 3 gives 3072 bytes, which the grids
        // show as 3.00 KB.
        Files.write(file.toPath(), new byte[added * 1024]);
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // added also serves as the date, so a larger number means newer; with 1, 2 and 3 the grids
        // list the files as 3, 2, 1.
        row.put(MediaStore.MediaColumns.DATE_ADDED, added);
        // Duration in milliseconds, so added = 3 gives 3000 and shows as 00:03; the same key is
        // put on image and song rows too.
        row.put(MediaStore.Video.VideoColumns.DURATION, added * 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, row);
        return file;
    }

    static int rows(Uri uri, File file) {
        // Matches rows by their stored path, so 0 after a delete shows the row went with the file,
        // and 1 shows it stayed.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()}, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Opens the dashboard and taps its row, then opens the screen that the row started. */
    static Activity fromDashboard(int row) throws Exception {
        // setup() runs create, start and resume, so the dashboard's views and click handlers exist
        // before the tap.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(row).performClick();
        // follow() takes the intent the tap started and builds that activity the same way.
        return StartTest.follow(main);
    }

    static GridView grid(Activity screen, int id, int count) throws InterruptedException {
        GridView grid = screen.findViewById(id);
        // The adapter is filled by a background load; waitFor fails the test if the count is not
        // reached within its time limit.
        waitFor(() -> grid.getAdapter().getCount() == count);
        return grid;
    }

    static String cell(GridView grid, int position, int text) {
        // Passing no convertView makes the adapter inflate a fresh cell for the position, so the
        // text read is what that position binds, whether or not it is on screen.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(text)).getText().toString();
    }

    /** The action mode's title, or null when no selection is going on. */
    static CharSequence title(Activity screen) {
        // Reads the activity's private actionMode field; null means no selection is active, as
        // after the last picked cell is tapped off.
        android.view.ActionMode mode = ReflectionHelpers.getField(screen, "actionMode");
        return mode == null ? null : mode.getTitle();
    }

    /** A long press on the first position, then taps on the others; returns the title. */
    static CharSequence select(Activity screen, GridView grid, int... positions) {
        // The long press starts the selection with the first position picked; the taps after it
        // toggle further positions instead of opening them.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, positions[0], positions[0]);
        for (int i = 1; i < positions.length; i++) {
            grid.performItemClick(null, positions[i], positions[i]);
        }
        return title(screen);
    }

    static void actionItem(Activity screen, int item) {
        // A selection must be active: with no action mode the field is null and the next line
        // throws.
        android.view.ActionMode mode = ReflectionHelpers.getField(screen, "actionMode");
        mode.getMenu().performIdentifierAction(item, 0);
    }

    /** A tap on a row, then the entry of its context menu with the given title. */
    static void contextItem(GridView grid, int position, String title) {
        // With no selection active, a plain tap opens the row's context menu as the latest dialog.
        grid.performItemClick(null, position, position);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            // Entries are matched by their shown text; if none matches, nothing is clicked and the
            // caller's later assertions fail.
            if (menu.getListView().getAdapter().getItem(i).toString().equals(title)) {
                menu.getListView().performItemClick(null, i, i);
            }
        }
    }

    /**
     * Presses the positive button of the newest support-library dialog, the confirmation that the
     * delete actions show before removing anything.
     */
    static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The intent offered through the chooser that the screen started last. */
    static Intent shared(Activity screen) {
        // Takes the next queued start, so each call uses up one intent; the chooser must be the
        // oldest start not yet taken.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share in EXTRA_INTENT, and that inner intent is what the
        // callers check.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static void pull(Activity screen, int layout) {
        SwipeRefreshLayout refresh = screen.findViewById(layout);
        // Calls the listener kept in the layout's private mListener field directly, as a finished
        // swipe would, with no gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
    }

    static void assertStarts(Activity screen, int menuItem, String action) {
        // Only the action of the started intent is checked, which is all the camera items need.
        shadowOf(screen).clickMenuItem(menuItem);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(action, started.getAction());
    }

    static void assertHome(Activity screen) {
        // The home item must start the dashboard with FLAG_ACTIVITY_CLEAR_TOP, so the screens
        // above it close instead of a second dashboard being stacked.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void imagesOpenShowImageAtTheTappedImage() throws Exception {
        File one = index(IMAGES, "one.jpg", 1);
        File two = index(IMAGES, "two.jpg", 2);
        File three = index(IMAGES, "three.jpg", 3);
        // gone.jpg keeps its row but loses its file, and the grid of 3 shows that such rows are
        // left out.
        index(IMAGES, "gone.jpg", 4).delete();
        Activity images = fromDashboard(R.id.lv_im);
        GridView grid = grid(images, R.id.grid_image, 3);

        // Position 1 is two.jpg in the newest-first order three, two, one.
        grid.performItemClick(null, 1, 1);
        // ShowImage is built from a parcelled copy of the started intent, so its image list must
        // survive parcelling.
        ShowImage show = Robolectric.buildActivity(ShowImage.class,
                delivered(shadowOf(images).getNextStartedActivity())).setup().get();
        List<String> names = new ArrayList<>();
        for (MediaFile f : show.images) {
            names.add(f.name);
        }
        assertEquals(Arrays.asList("three.jpg", "two.jpg", "one.jpg"), names);
        // The pager opens at the tapped position, not at the first image.
        assertEquals(1, show.viewPager.getCurrentItem());
        shadowOf(show).clickMenuItem(R.id.show_image_share);
        assertEquals(Uri.fromFile(two), shared(show).getParcelableExtra(Intent.EXTRA_STREAM));

        // Page 0 is three.jpg; deleting it must remove both its file and its row and leave the
        // other files.
        show.viewPager.setCurrentItem(0);
        shadowOf(show).clickMenuItem(R.id.show_image_id);
        confirm();
        waitFor(() -> show.viewPager.getAdapter().getCount() == 2);
        assertFalse(three.exists());
        assertEquals(0, rows(IMAGES, three));
        assertTrue(one.exists() && two.exists());

        // The camera item starts an image capture; the test then indexes a newer image itself and
        // refreshes.
        assertStarts(images, R.id.cm, MediaStore.ACTION_IMAGE_CAPTURE);
        index(IMAGES, "four.jpg", 5);
        pull(images, R.id.im_ref);
        // four.jpg (date 5) comes first, while three.jpg, deleted above, and gone.jpg stay out,
        // leaving 3.
        List<MediaFile> listed = ReflectionHelpers.getField(images, "mediaFiles");
        waitFor(() -> listed.size() == 3 && listed.get(0).name.equals("four.jpg"));
        assertHome(images);
    }

    @Test
    public void selectionCountsInTheTitleAndActsOnWhatWasPicked() throws Exception {
        File one = index(IMAGES, "one.jpg", 1);
        File two = index(IMAGES, "two.jpg", 2);
        File three = index(IMAGES, "three.jpg", 3);
        Activity images = fromDashboard(R.id.lv_im);
        GridView grid = grid(images, R.id.grid_image, 3);

        // The title count follows each toggle: picking 2 makes 2, picking it again drops back to
        // 1, and dropping 0 ends the mode, so the title turns null.
        assertEquals("1 Selected", select(images, grid, 0));
        grid.performItemClick(null, 2, 2);
        assertEquals("2 Selected", title(images));
        grid.performItemClick(null, 2, 2);
        assertEquals("1 Selected", title(images));
        grid.performItemClick(null, 0, 0);
        assertNull(title(images));
        // With the mode ended, a tap opens the viewer again instead of selecting.
        grid.performItemClick(null, 1, 1);
        assertEquals(ShowImage.class.getName(), shadowOf(images).getNextStartedActivity().getComponent().getClassName());

        // Positions 0 and 2 are three.jpg and one.jpg, and the shared list keeps that position
        // order.
        select(images, grid, 0, 2);
        actionItem(images, R.id.image_share);
        Intent share = shared(images);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(Arrays.asList(Uri.fromFile(three), Uri.fromFile(one)),
                share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // Only two.jpg is expected to go, so the picks made before the share must no longer be
        // selected here.
        select(images, grid, 1);
        actionItem(images, R.id.image_id);
        confirm();
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("Delete Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(two.exists());
        assertEquals(0, rows(IMAGES, two));
        assertTrue(one.exists() && three.exists());
    }

    /**
     * On a grid of three files, newest first: the context menu opens the first, shares the second and
     * deletes the first (confirmed); then the second and third are picked and shared, and the third
     * alone is picked and deleted.
     */
    static void menuAndSelection(Activity screen, GridView grid, Uri uri, File[] shown, int share, int delete)
            throws Exception {
        // Open carries a FileProvider content URI ending in the file name, while the shares below
        // carry file URIs.
        contextItem(grid, 0, "Open");
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content://com.fusioninc.filemanger.provider/external_files/" + shown[0].getName(),
                open.getData().toString());
        contextItem(grid, 1, "Share");
        assertEquals(shown[1].getName(), ((Uri) shared(screen).getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        contextItem(grid, 0, "Delete");
        confirm();
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertFalse(shown[0].exists());
        assertEquals(0, rows(uri, shown[0]));

        // With the first file gone, positions 0 and 1 now hold shown[1] and shown[2].
        assertEquals("2 Selected", select(screen, grid, 0, 1));
        actionItem(screen, share);
        assertEquals(Arrays.asList(Uri.fromFile(shown[1]), Uri.fromFile(shown[2])),
                shared(screen).getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // Position 1 is now shown[2], and deleting it leaves shown[1] alone in the grid.
        select(screen, grid, 1);
        actionItem(screen, delete);
        confirm();
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertFalse(shown[2].exists());
        assertTrue(shown[1].exists());
    }

    @Test
    public void videosMenuSelectionCameraAndRefresh() throws Exception {
        File one = index(VIDEO, "one.mp4", 1);
        File two = index(VIDEO, "two.mp4", 2);
        File three = index(VIDEO, "three.mp4", 3);
        index(VIDEO, "gone.mp4", 4).delete();
        // An image row, in another table, must not appear in the video grid of 3.
        index(IMAGES, "photo.jpg", 5);
        Activity videos = fromDashboard(R.id.lv_vi);
        GridView grid = grid(videos, R.id.grid_video, 3);
        // Cell 0 is three.mp4, indexed with 3: 3000 ms and 3072 bytes.
        assertEquals("00:03 3.00 KB", cell(grid, 0, R.id.tvDuration) + " " + cell(grid, 0, R.id.tv_size));
        assertEquals("00:01", cell(grid, 2, R.id.tvDuration));
        // Deletes three.mp4 and one.mp4 through the menu and the selection, leaving two.mp4.
        menuAndSelection(videos, grid, VIDEO, new File[]{three, two, one}, R.id.video_s, R.id.video_d);

        assertStarts(videos, R.id.vi, MediaStore.ACTION_VIDEO_CAPTURE);
        // six.mp4, with date 6, becomes the first of 2 after the refresh.
        index(VIDEO, "six.mp4", 6);
        pull(videos, R.id.refreesh_video);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("00:06", cell(grid, 0, R.id.tvDuration));
        assertHome(videos);
    }

    @Test
    public void songsMenuSelectionAndRefresh() throws Exception {
        // Dates are given out of name order, so the grid order c, a, b shows sorting by date, not
        // by title.
        File b = index(AUDIO, "b.mp3", 1);
        File a = index(AUDIO, "a.mp3", 2);
        File c = index(AUDIO, "c.mp3", 3);
        Activity songs = fromDashboard(R.id.lv_mu);
        GridView grid = grid(songs, R.id.grid_song, 3);
        assertEquals("c.mp3 a.mp3 b.mp3", cell(grid, 0, R.id.title_song) + " " + cell(grid, 1, R.id.title_song)
                + " " + cell(grid, 2, R.id.title_song));
        assertEquals("00:03 3.00 KB", cell(grid, 0, R.id.tvDuration_song) + " " + cell(grid, 0, R.id.tv_size_song));
        // Leaves a.mp3 as the only song.
        menuAndSelection(songs, grid, AUDIO, new File[]{c, a, b}, R.id.songs_s, R.id.songs_d);

        // d.mp3 with date 4 is the newest, so it leads the refreshed grid of 2.
        index(AUDIO, "d.mp3", 4);
        pull(songs, R.id.songs_ref);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("d.mp3", cell(grid, 0, R.id.title_song));
        assertHome(songs);
    }

    @Test
    public void mediaStoreDeleteRemovesTheFileAndOnlyItsRow() throws Exception {
        File clip = index(VIDEO, "clip.mp4", 1);
        File song = index(AUDIO, "song.mp3", 2);
        // The delete must report success and remove the clip's file and video row, while the
        // song's file, its audio row and its row in the general files table stay.
        assertTrue(FileUtils.deleteFromMediaStore(RuntimeEnvironment.getApplication(), clip));
        assertFalse(clip.exists());
        assertEquals(0, rows(VIDEO, clip));
        assertTrue(song.exists());
        assertEquals(1, rows(AUDIO, song));
        assertEquals(1, rows(MediaStore.Files.getContentUri("external"), song));
    }
}
