/*
 * Keeps app-wide display toggles as static flags and stores the file sort order in the "File"
 * shared preferences under the key "Order". getInstance creates one shared instance on first use
 * and needs a non-null Context then; later calls return the same instance whatever is passed.
 * saveSortMode and getSortMode store a SortMode by its enum name and fall back to NAME.
 */
package com.garririx.secret.filemanager;

import android.content.Context;
import android.content.SharedPreferences;

public class ClipboardState {
    /**
     * These flags start as true and are not written to or read from preferences here.
     */
    public static boolean showHidden = true;
    public static boolean showFolders = true;
    public static boolean showThumbnails = true;
    public static boolean showSize = true;
    /**
     * Pending-action flags: true until an action clears one, and set back to true once it is used.
     */
    public static boolean copyMode = true;
    public static boolean moveMode = true;
    public static boolean hideMode = true;
    public static boolean unhideMode = true;
    private static ClipboardState instance = null;
    public static SharedPreferences preferences;

    public ClipboardState(Context applicationContext) {

    }

    public static ClipboardState getInstance(Context context) {
        if (instance == null) {
            if (context == null) {
                throw new IllegalStateException(ClipboardState.class.getSimpleName() +
                        " is not initialized, call getInstance(Context) with a VALID Context first.");
            }
            instance = new ClipboardState(context.getApplicationContext());
        }
        return instance;
    }

    public void saveSortMode(Context context, SortMode sortMode) {
        preferences = context.getSharedPreferences("File", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Order", sortMode.name());
        // commit writes synchronously and returns success or failure; the result is ignored.
        editor.commit();
    }

    public SortMode getSortMode(Context context) {
        preferences = context.getSharedPreferences("File", Context.MODE_PRIVATE);

        // valueOf throws IllegalArgumentException if the stored text is not the name of a current
        // SortMode constant.
        SortMode type = SortMode.valueOf(preferences.getString("Order", SortMode.NAME.name()));
        return type;
    }


}
