/*
 * Typed read and write helpers over a single private SharedPreferences file named by
 * prefsFileName, shared by the lock screens. getPref and putPref choose the getter or setter from
 * the requested class or the value's runtime type, while the boolean helpers call getBoolean and
 * putBoolean directly. Every call fetches the file from the context anew, and hasPref,
 * getBooleanPref and putBooleanPref also keep the last one in the static prefs field.
 */
package com.garririx.secret.filemanager.LockActivity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helper class for saving and retrieving values stored locally
 */
public class PrefsHelper {

    /**
     * Name of file to save locally in
     */
    public static String prefsFileName = "LockDemo";

    /**
     * Reassigned by hasPref, getBooleanPref and putBooleanPref; getPref and putPref use local
     * variables instead.
     */
    public static SharedPreferences prefs;

    /**
     * Preference key to store whether or not app is locked
     */
    public static String onOffKey = "IS_ONOFF_ENABLED";


    private static PrefsHelper instance = null;


    /**
     * Retrieve a preference
     *
     * @param context      - android context
     * @param type         - type of object to return
     * @param key          - preference key to retrieve
     * @param defaultValue - value to return if the key does not exist
     * @return value stored with supplied key
     */
    public static Object getPref(Context context, Class<?> type, String key,
                                 Object defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(prefsFileName,
                Context.MODE_PRIVATE);
        // Checks run in the order String, Integer, Long, Float, Boolean, and any other class
        // returns null without reading. defaultValue must match the type and, for the numeric and
        // Boolean cases, be non-null because it is unboxed; for example Integer.class with a null
        // default throws NullPointerException.
        if (String.class.isAssignableFrom(type)) {
            return prefs.getString(key, (String) defaultValue);
        } else if (Integer.class.isAssignableFrom(type)) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (Long.class.isAssignableFrom(type)) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (Float.class.isAssignableFrom(type)) {
            return prefs.getFloat(key, (Float) defaultValue);
        } else if (Boolean.class.isAssignableFrom(type)) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else {
            return null;
        }
    }

    /**
     * Check if given preference has a value
     */
    public static boolean hasPref(Context context, String key) {
        prefs = context.getSharedPreferences(prefsFileName,
                Context.MODE_PRIVATE);
        return prefs.contains(key);
    }

    /**
     * Store the given value with the given key
     *
     * @param context - android context
     * @param key     - preference key to store value with
     * @param value   - value to store
     */
    public static boolean putPref(Context context, String key, Object value) {
        // A value of any other type, or null, matches no branch, so nothing is written but the
        // commit still runs and its result is returned.
        SharedPreferences prefs = context.getSharedPreferences(prefsFileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Store appropriate type of value
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        // Commit the change to disk.
        return editor.commit();
    }


    public static boolean getBooleanPref(Context context, String key, boolean defReturn) {
        prefs = context.getSharedPreferences(prefsFileName,
                Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defReturn);
    }

    /**
     * Writes synchronously with commit and discards its success result.
     */
    public static void putBooleanPref(Context context, String key, boolean value) {
        prefs = context.getSharedPreferences(prefsFileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

}
