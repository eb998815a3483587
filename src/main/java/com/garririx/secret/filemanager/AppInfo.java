/*
 * One installed app as the dashboard and the apps grid list it: its label, icon, the byte size of
 * its APK and the PackageInfo it came from.
 */
package com.garririx.secret.filemanager;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

public class AppInfo {
    private String name;
    private Drawable icon;
    private long size;
    private PackageInfo packageInfo;

    public AppInfo(String name, Drawable icon, long size, PackageInfo packageInfo) {
        this.name = name;
        this.icon = icon;
        this.size = size;
        this.packageInfo = packageInfo;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public long getSize() {
        return size;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }
}
