/*
 * Checks the file helpers behind the storage browser on real files under a JUnit temporary folder,
 * run with Robolectric so Android classes load. The static make and read helpers build and read
 * fixtures and are reused by the activity tests, and makeSortable sets up three files with known
 * sizes and modification times. One test copies, measures, renames and deletes a tree. One zips a
 * file and a folder and reads the entries back. One saves each sort mode through ClipboardState,
 * checks the order getFileList returns, then sorts FileItems by size directly.
 */
package com.garririx.secret.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The rules the storage browser rests on: copy, delete, rename, sizes, zip entries, sort orders, hidden files. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes a file with the given text, making its folders. */
    static File make(File dir, String path, String text) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
        return file;
    }

    /** a.txt, b.txt and c.txt: by date c, b, a (newest first); by size b, c, a (largest first). */
    static void makeSortable(File dir) throws Exception {
        // A day is 86,400,000 milliseconds, and the 24L literal keeps the arithmetic in long;
        // sizes are a 1 byte, b 6 bytes and c 2 bytes, with times nine days ago, five days ago and
        // now.
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        make(dir, "a.txt", "1").setLastModified(now - 9 * day);
        make(dir, "b.txt", "333333").setLastModified(now - 5 * day);
        make(dir, "c.txt", "22").setLastModified(now);
    }

    /**
     * Resolves the path against the rule's temporary folder, which is new for each test.
     */
    File make(String path, String text) throws Exception {
        return make(tmp.getRoot(), path, text);
    }

    /**
     * Decodes the bytes with the platform default charset, matching the getBytes call in make.
     */
    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void copyRenameSizesAndRecursiveDelete() throws Exception {
        make("src/x.txt", "abc");
        make("src/sub/y.txt", "hello");
        File dest = tmp.newFolder("dest");
        FileUtils files = new FileUtils();
        // The folder itself is copied into dest, not just its contents, so the files land under
        // dest/src.
        files.copyToDirectory(new File(tmp.getRoot(), "src").getPath(), dest.getPath());
        assertEquals("abc", read(new File(dest, "src/x.txt")));
        assertEquals("hello", read(new File(dest, "src/sub/y.txt")));
        // A folder pasted into its own subfolder is refused, and nothing is made there.
        assertThrows(IOException.class, () -> files.copyToDirectory(new File(dest, "src").getPath(), new File(dest, "src/sub").getPath()));
        assertFalse(new File(dest, "src/sub/src").exists());

        File copy = new File(dest, "src");
        // 8 is the 3 bytes of abc plus the 5 bytes of hello, so the total is summed through the
        // subfolder.
        assertEquals(8, FileUtils.calculateSize(copy));
        FileItem folder = FileUtils.getFileInfo(copy);
        // The FileItem built for a folder carries the same recursive total.
        assertEquals(8, folder.getSize());
        assertTrue(folder.isFolder() && folder.isDirectory());
        assertFalse(FileUtils.getFileInfo(new File(copy, "x.txt")).isFolder());
        // The extension comes back without its dot.
        assertEquals("txt", FileUtils.getFileInfo(new File(copy, "x.txt")).getExtension());

        // renameFile takes a full path and a bare new name, and the file stays in its folder.
        files.renameFile(new File(copy, "x.txt").getPath(), "z.txt");
        assertEquals("abc", read(new File(copy, "z.txt")));
        assertFalse(new File(copy, "x.txt").exists());
        File w = make(copy, "w.txt", "w");
        // Renaming onto a name already taken throws, and the next check shows the existing z.txt
        // keeps its content.
        assertThrows(IOException.class, () -> files.renameFile(w.getPath(), "z.txt"));
        assertEquals("abc", read(new File(copy, "z.txt")));

        // The copy goes with its nonempty subfolder, while the source tree it came from stays in
        // place.
        files.deleteRecursive(copy.getPath());
        assertFalse(copy.exists());
        assertTrue(new File(tmp.getRoot(), "src/sub/y.txt").exists());
    }

    @Test
    public void zipHoldsEveryFileAndFolderContent() throws Exception {
        File x = make("x.txt", "abc");
        make("d/y.txt", "hello");
        File zip = new File(tmp.getRoot(), "out.zip");
        new ZipArchiver(new String[] {x.getPath(), new File(tmp.getRoot(), "d").getPath()}, zip.getPath()).zip();
        List<String> entries = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                entries.add(e.getName() + "=" + new String(in.readAllBytes()));
            }
        }
        // Entries follow the order of the input paths; the folder gets its own entry d/ with no
        // data, and its files are named under that prefix.
        assertEquals(Arrays.asList("x.txt=abc", "d/=", "d/y.txt=hello"), entries);
    }

    @Test
    public void listingSortsBySavedOrderAndLeavesHiddenOut() throws Exception {
        makeSortable(tmp.getRoot());
        // The hidden file appears in none of the expected lists below, for any sort mode.
        make(".hidden", "4444");
        Context context = RuntimeEnvironment.getApplication();
        ClipboardState state = ClipboardState.getInstance(context);
        // Each row is a sort mode name followed by the three names expected in that order.
        String[][] orders = {{"NAME", "a.txt", "b.txt", "c.txt"}, {"DATE", "c.txt", "b.txt", "a.txt"}, {"SIZE", "b.txt", "c.txt", "a.txt"}};
        for (String[] order : orders) {
            // The mode is saved and read back first, then a fresh FileUtils lists the folder, so
            // the order can only come from the saved mode.
            state.saveSortMode(context, SortMode.valueOf(order[0]));
            assertEquals(SortMode.valueOf(order[0]), state.getSortMode(context));
            List<String> names = new ArrayList<>();
            for (FileItem item : new FileUtils().getFileList(tmp.getRoot().getPath(), context)) {
                names.add(item.getName());
            }
            assertEquals(Arrays.asList(order).subList(1, 4), names);
        }
        // Sizes more than 2 GiB apart still sort largest first.
        List<FileItem> items = new ArrayList<>();
        // 3L << 30 is 3,221,225,472 bytes, so its gap to 10 is larger than Integer.MAX_VALUE,
        // which is 2,147,483,647.
        for (long size : new long[] {1000, 3L << 30, 10}) {
            items.add(new FileItem("f" + size, "", "", false, false, false, size, null, false));
        }
        items.sort(SortMode.SIZE.getComparator());
        assertEquals(Arrays.asList(3L << 30, 1000L, 10L), Arrays.asList(items.get(0).size, items.get(1).size, items.get(2).size));
    }
}
