/*
 * Lists folder contents as FileItem entries and carries out the file operations on them: info,
 * size, opening, renaming, copying and deleting. getFileList turns each visible child of a folder
 * into a FileItem through getFileInfo. getFileInfo gets a folder's size from calculateSize walking
 * the tree, and getFileList then orders the list by the sort mode read from ClipboardState.
 * Copying runs copyToDirectory or copyToDirectoryCreating, which recurse through folders and hand
 * each plain file to copyFile. The static path fields are fixed when the class is first loaded.
 */
package com.garririx.secret.filemanager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FileUtils {

    /**
     * Returns one item when path names a file, otherwise an item for each non-hidden child. If the
     * folder cannot be listed or does not exist, listFiles gives null and the loop throws. The
     * caught exception then leaves the list empty, and the sort still runs on whatever was
     * gathered.
     */
    public ArrayList<FileItem> getFileList(String path, Context context) {
        ArrayList<FileItem> fileList = new ArrayList<>();
        try {
            File f = new File(path);
            if (f.isFile()) {
                fileList.add(FileUtils.getFileInfo(f));
            } else {
                File[] files = f.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (!files[i].isHidden()) {
                        fileList.add(FileUtils.getFileInfo(files[i]));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // NAME sorts from A to Z, while DATE and SIZE put the newest and the largest first (see
        // SortMode).
        SortMode sortMode = ClipboardState.getInstance(context).getSortMode(context);
        switch (sortMode) {
            case NAME:
                Collections.sort(fileList, SortMode.NAME.getComparator());
                break;
            case DATE:
                Collections.sort(fileList, SortMode.DATE.getComparator());
                break;
            case SIZE:
                Collections.sort(fileList, SortMode.SIZE.getComparator());
                break;
            default:
        }
        return fileList;
    }


    /**
     * Computed once when the class loads, so these reflect the storage locations at that moment.
     */
    public static String downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    public static String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String appFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MySecret007";


    // True when every selected entry has the extension of path, so one type fits a shared batch.
    public static boolean sameExtension(List<FileItem> entries, String path) {
        // The extension keeps its dot and starts at the last dot in the whole path, so "/a/b.txt"
        // gives ".txt". A path without any dot makes substring(-1) throw. Entries that are not
        // selected are never checked.
        String extension = path.substring(path.lastIndexOf("."));
        for (FileItem entry : entries) {
            if (entry.selected && !entry.getName().endsWith(extension)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a view intent for a plain file; for a folder or anything else that is not a file it
     * returns null.
     */
    public static Intent openFileIntent(File file, Context context) {
        Intent i = null;
        if (file.isFile()) {
            i = new Intent(Intent.ACTION_VIEW);
            String filename = file.getName();
            // Takes the text after the last dot; a name with no dot yields the whole name, since
            // lastIndexOf returns -1. An unknown extension leaves mimeType null.
            String extension = filename.substring(filename.lastIndexOf(".") + 1);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            // The authority is the package name plus ".provider" and must match a FileProvider
            // declared for the app. A file outside that provider's configured paths makes
            // getUriForFile throw IllegalArgumentException.
            Uri fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            i.setDataAndType(fileUri, mimeType);
            // The read grant lets the receiving app open the content URI, and NEW_TASK allows
            // starting it from a context that is not an activity.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return i;
    }

    /**
     * Deletes depth-first, because File.delete fails on a folder that still has entries. Failed
     * deletes are ignored. A folder whose listing returns null is left in place together with its
     * contents.
     */
    public void deleteRecursive(String path) {
        File file = new File(path);

        ArrayList<File> temp = new ArrayList<>();

        if (file.isDirectory()) {
            if (file.exists()) {
                File[] files = file.listFiles();
                if (null == files)
                    return;
                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i].getPath());
                    temp.add(files[i]);
                }
            }

            // The folder itself is added to temp after its children, so it is empty when its turn
            // to be deleted comes.
            temp.add(file);
            for (File delete : temp) {
                delete.delete();
            }
        } else {

            file.delete();
        }
    }

    public void renameFile(String oldFileName, String newFileName) throws IOException {
        File from = new File(oldFileName);
        // Keeps everything up to and including the last "/", so "/sdcard/a/old.txt" with "new.txt"
        // becomes "/sdcard/a/new.txt".
        String destinationFileName = oldFileName.substring(0, oldFileName.lastIndexOf("/") + 1) + newFileName;
        File to = new File(destinationFileName);
        // Another entry that has the new name already is kept, not replaced. A name that differs
        // only in letter case may be the same entry, on storage that ignores case.
        if ((to.exists() && !destinationFileName.equalsIgnoreCase(oldFileName)) || !from.renameTo(to)) {
            throw new IOException(oldFileName + " cannot be renamed to " + newFileName);
        }
    }

    public static FileItem getFileInfo(File f) {
        // Formatting the modified time as a day and parsing it back drops the time of day. The
        // date then holds midnight of that day in the default time zone, so files changed on the
        // same day compare equal under DATE sorting. The month name follows the default locale.
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy");
        String name = f.getName();
        String path = f.getPath();
        String dateString = df.format(f.lastModified());
        Date date = null;
        try {
            date = df.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        boolean isDirectory = f.isDirectory();
        boolean isHidden = f.isHidden();
        // Takes the text after the last dot, so "a.tar.gz" gives "gz"; a name with no dot gets an
        // empty extension.
        String extension = name.contains(".") ? name.substring(name.lastIndexOf(".") + 1) : "";

        // A folder's size is the sum of all file lengths beneath it. Any exception, such as a null
        // listing, stops the sum and keeps whatever was added so far.
        long size = 0;
        try {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                for (File file : files) {
                    if (file.isFile()) {
                        size += file.length();
                    } else {
                        size += calculateSize(file);
                    }
                }
            } else if (f.isFile()) {
                size += f.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new FileItem(name, path, extension, isDirectory, isHidden, false, size, date, false);
    }

    /**
     * Walks the tree recursively and sums file lengths; an entry that is neither file nor folder
     * adds 0. A folder that cannot be listed makes the loop throw, and the exception reaches the
     * caller.
     */
    public static long calculateSize(File file) {
        long size = 0;
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                if (f.isFile()) {
                    size += f.length();
                } else {
                    size += calculateSize(f);
                }
            }
        } else if (file.isFile()) {
            size += file.length();
        }
        return size;
    }


    /**
     * Copies 1024 bytes at a time and replaces any existing content at the destination. Both
     * streams are closed in the finally block, whether the copy completes or fails.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            if (!sourceFile.exists()) {
                System.out.println(sourceFile + " doesnot exist");
                throw new IOException(sourceFile + " doesnot exist");
            }

            in = new FileInputStream(sourceFile);
            out = new FileOutputStream(destFile);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Removes the media index row whose DATA column equals the file's absolute path, in the
     * external Files collection. The delete is sent a second time if the file still exists. The
     * result reports only whether the file is gone afterwards, not how many rows were removed.
     */
    public static boolean deleteFromMediaStore(final Context context, final File file) {
        String[] selection = new String[]{file.getAbsolutePath()};
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", selection);
        if (file.exists()) {
            resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", selection);
        }
        return !file.exists();
    }

    /**
     * Copies source into destinationPath under its own name, recursing through folders and
     * overwriting files already at the target. mkdir creates one level only, so destinationPath
     * must already exist. Every exception is printed and rethrown.
     */
    public void copyToDirectory(String sourcePath,String destinationPath) throws IOException {
        try {
            File source = new File(sourcePath);
            String destinationPathString = new File(destinationPath, source.getName()).toString();
            File destination = new File(destinationPathString);

            // Nothing is copied onto itself or into a folder inside it: that would empty the file,
            // or list the new folder among the source's entries and copy it again without end.
            if ((destination.getPath() + File.separator).startsWith(source.getPath() + File.separator)) {
                throw new IOException(source + " cannot be copied into itself");
            }
            if (source.isDirectory()) {
                if (!destination.exists()) {
                    destination.mkdir();
                }
                String files[] = source.list();
                if (files == null) {
                    throw new IOException(source + " cannot be listed");
                }
                for (String file: files){
                    //construct the src and dest file structure
                    File srcFile = new File(source,file);
                    //recursive copy
                    copyToDirectory(srcFile.toString(),destination.toString());
                }
            } else {
                copyFile(source, destination);
            }
        } catch (Exception e){
            e.printStackTrace();
            throw e;
        }

    }


    /**
     * Works like copyToDirectory, except that mkdirs also creates any missing parent folders of
     * the top-level destination folder. Every entry inside is then copied by copyToDirectory,
     * which refuses copies into the source itself.
     */
    public void copyToDirectoryCreating(String sourcePath,String destinationPath) throws IOException {
        File source = new File(sourcePath);
        String destinationPathString = new File(destinationPath, source.getName()).toString();
        File destination = new File(destinationPathString);

        if (source.isDirectory()) {
            if (!destination.exists()) {
                destination.mkdirs();
            }
            String files[] = source.list();
            if (files == null) {
                throw new IOException(source + " cannot be listed");
            }
            for (String file: files){
                //construct the src and dest file structure
                File srcFile = new File(source,file);
                //recursive copy
                copyToDirectory(srcFile.toString(),destination.toString());
            }
        } else {
            copyFile(source, destination);
        }
    }
}
