/*
 * Writes the given files into one zip file; a folder goes in with everything under it, its entries
 * named by their path below the folder's parent.
 */
package com.garririx.secret.filemanager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipArchiver {
    private String[] files;
    private String zipFile;

    public ZipArchiver(String[] files, String zipFile) {
        this.files = files;
        this.zipFile = zipFile;
    }

    /**
     * Opens the output once and adds each path at the top level under its own name. Any
     * IOException ends the run; it is printed and not rethrown.
     */
    public void zip() {
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
            for (String path : files) {
                File file = new File(path);
                // The top-level name is only the file's own name. So a folder at /a/b/docs yields
                // the entries docs/, docs/x.txt and so on.
                addEntry(out, file, file.getName());
            }
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void addEntry(ZipOutputStream out, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            // A folder gets its own entry ending in a slash, which marks a directory in zip, so
            // even an empty folder is kept.
            out.putNextEntry(new ZipEntry(entryName + "/"));
            out.closeEntry();
            // listFiles gives null for a folder it cannot list; such a folder stays in the archive
            // as an empty entry.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addEntry(out, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(entryName));
        InputStream in = new FileInputStream(file);
        // Copies the file in 8 KB chunks until read reports end of file.
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.closeEntry();
    }
}
