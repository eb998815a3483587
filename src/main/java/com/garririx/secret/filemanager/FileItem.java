/*
 * Holds one file-list entry. Name, path, extension and the directory and hidden flags are fixed at
 * construction and read through getters, while selected, size, date and favorite are public fields
 * that callers change in place.
 */
package com.garririx.secret.filemanager;

import java.util.Date;

public class FileItem {
    private String name;
    private String path;
    private String extension;
    private boolean directory;
    private boolean hidden;
    /**
     * Public and mutable so selection code can flip it on the shared object.
     */
    public boolean selected;
    public long size;
    public Date date;
    public boolean favorite;

    public FileItem(String name, String path, String extension, boolean directory, boolean hidden, boolean selected, long size, Date date, boolean favorite) {
        this.name = name;
        this.path = path;
        this.extension = extension;
        this.directory = directory;
        this.hidden = hidden;
        this.selected = selected;
        this.size = size;
        this.date = date;
        this.favorite = favorite;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getExtension() {
        return extension;
    }

    public long getSize() {
        return size;
    }

    public Date getDate() {
        return date;
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isFolder() {
        return directory;
    }

    public boolean isHidden() {
        return hidden;
    }
}
