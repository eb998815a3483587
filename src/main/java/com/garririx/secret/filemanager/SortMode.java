/*
 * Names the three orders a file list can take, and supplies the matching FileItem comparator for
 * each.
 */
package com.garririx.secret.filemanager;

import java.util.Comparator;

public enum SortMode {
    NAME,
    DATE,
    SIZE;

    /**
     * Builds a new comparator on each call. NAME sorts by String.compareTo, so letter case counts
     * and "Zeta" comes before "alpha". DATE puts the newest first and SIZE the largest first,
     * because both compare o2 against o1.
     */
    public Comparator<FileItem> getComparator() {
        Comparator<FileItem> comparator;
        switch (this) {
            case NAME:
                comparator = new Comparator<FileItem>() {
                    @Override
                    public int compare(FileItem o1, FileItem o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                };
                break;
            case DATE:
                comparator = new Comparator<FileItem>() {
                    @Override
                    public int compare(FileItem o1, FileItem o2) {
                        return o2.getDate().compareTo(o1.getDate());
                    }
                };
                break;
            case SIZE:
                comparator = new Comparator<FileItem>() {
                    @Override
                    public int compare(FileItem o1, FileItem o2) {
                        return Long.compare(o2.getSize(), o1.getSize());
                    }
                };
                break;
            default:
                comparator = null;
        }
        return comparator;
    }
}
