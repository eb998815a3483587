/*
 * Runs DownloadsActivity over files written under the public Download folder with
 * DocumentActivityTest's helpers. The first test opens, shares and deletes single files from the
 * tap menu, then shares and deletes two at once in multi-select, checking the content URIs built
 * from PROVIDER. The second checks which files the grid keeps and the MIME type each share
 * carries.
 */
package com.garririx.secret.filemanager;

import static com.garririx.secret.filemanager.DocumentActivityTest.chosen;
import static com.garririx.secret.filemanager.DocumentActivityTest.make;
import static com.garririx.secret.filemanager.DocumentActivityTest.names;
import static com.garririx.secret.filemanager.DocumentActivityTest.openWithoutThenWithViewer;
import static com.garririx.secret.filemanager.DocumentActivityTest.selectAndAct;
import static com.garririx.secret.filemanager.DocumentActivityTest.tapAndChoose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import com.fusioninc.filemanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** Downloads: a grid of the Download folder's files, its tap menu and multi-select. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsActivityTest {

    /**
     * Content URI prefix for files under external storage; the path after it starts at the storage
     * root, so Download files begin with Download/.
     */
    static final String PROVIDER = "content://com.fusioninc.filemanger.provider/external_files/";

    @Test
    public void downloadsOpenShareDeleteAndMultiSelect() throws Exception {
        File down = make(Environment.DIRECTORY_DOWNLOADS, "song.mp3", "clips/movie.mp4", "photo.jpg", "readme.txt");
        DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        GridView grid = downloads.findViewById(R.id.grid_down);
        // Files in subfolders are listed by name only, so clips/movie.mp4 shows as movie.mp4,
        // first in name order.
        assertEquals(Arrays.asList("movie.mp4", "photo.jpg", "readme.txt", "song.mp3"), names(grid, R.id.down_tx));

        // Index 3 is song.mp3; opening it uses audio/mpeg, while sharing an mp3 uses audio/mp3.
        Intent open = openWithoutThenWithViewer(downloads, grid, 3, "audio/mpeg");
        assertEquals(PROVIDER + "Download/song.mp3", open.getData().toString());

        tapAndChoose(grid, 1, "Share");
        Intent send = chosen(downloads);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share type follows the extension, so a jpg goes as image/jpg.
        assertEquals("image/jpg", send.getType());
        assertEquals(PROVIDER + "Download/photo.jpg", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        tapAndChoose(grid, 2, "Delete");
        assertFalse(new File(down, "readme.txt").exists());
        // The deleted file is gone from the grid after the looper run inside names, with no
        // waitFor.
        assertEquals(Arrays.asList("movie.mp4", "photo.jpg", "song.mp3"), names(grid, R.id.down_tx));

        // Long-presses movie.mp4, then taps photo.jpg; a null left means a share, with no confirm
        // step.
        selectAndAct(() -> downloads.actionMode, grid, new int[] {0, 1}, R.id.d_share, R.id.down_tx, null);
        send = chosen(downloads);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("*/*", send.getType());
        // The URIs keep the subfolder path, even though the grid shows bare names.
        assertEquals(Arrays.asList(Uri.parse(PROVIDER + "Download/clips/movie.mp4"), Uri.parse(PROVIDER + "Download/photo.jpg")),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // Selecting index 2 and then 0 deletes song.mp3 and movie.mp4, leaving only photo.jpg.
        selectAndAct(() -> downloads.actionMode, grid, new int[] {2, 0}, R.id.d_delete, R.id.down_tx, Arrays.asList("photo.jpg"));
        assertFalse(new File(down, "clips/movie.mp4").exists());
        assertTrue(new File(down, "photo.jpg").exists());
    }

    @Test
    public void keepsItsMediaTypesInDownloadByNameAndSharesEachWithItsType() throws Exception {
        // Files outside Download must not show, even one named Downloads.txt.
        make(null, "outside.pdf", "Downloads.txt");
        make(Environment.DIRECTORY_DOWNLOADS, "h.txt", "i.doc", "g.apk", "sub/f.pdf", "a.jpg", "b.png", "c.mp3", "d.mp4", "e.mkv", "j.zip", "k.gif");
        DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        GridView grid = downloads.findViewById(R.id.grid_down);
        // Sorted by name across subfolders; j.zip and k.gif are left out.
        assertEquals(Arrays.asList("a.jpg", "b.png", "c.mp3", "d.mp4", "e.mkv", "f.pdf", "g.apk", "h.txt", "i.doc"), names(grid, R.id.down_tx));
        String[] types = {"image/jpg", "image/png", "audio/mp3", "video/*", "video/*", "application/pdf",
                "application/vnd.android.package-archive", "text/plain", "application/msword"};
        for (int i = 0; i < types.length; i++) {
            tapAndChoose(grid, i, "Share");
            assertEquals(types[i], chosen(downloads).getType());
        }
    }
}
