/*
 * Process-wide static settings and cache shared by the More Apps screen. refreshPending starts
 * true, so the first visit fetches. A null cachedApps means no list has been loaded yet.
 */
package com.garririx.secret.filemanager.MoreActivity;

import java.util.ArrayList;

public class MoreAppsState {

    public static boolean showAds = true;
    public static boolean showInterstitials = true;
    public static int delaySeconds = 15;
    public static int pageSize = 20;
    public static int clickCount = 0;
    public static boolean refreshPending = true;
    public static ArrayList<AppLink> cachedApps = null;
}
