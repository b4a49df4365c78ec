/*
 * Wraps SharedPreferences for small settings and serialized objects. The typed getters and setters
 * use the file named by PREFS_NAME through the application context and save synchronously with
 * commit. The object helpers instead use a separate file named "appPref" and store each object as
 * a string made by ObjectSerializer. A key written by one group is therefore not visible to the
 * other.
 */
package com.fendano.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fendano.common.ObjectSerializer;

import java.io.IOException;

/**
 * All prefs accessed by/ saved in sharedPreferences
 */
public class Prefs {
    private static final String PREFS_NAME = "com.shearing";

    public static boolean getBoolean(Context context, String key) {
        // Returns false when the key has never been set.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key) {
        // A missing key gives an empty string, so callers cannot tell an unset key from one saved
        // as "".
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes to disk before it returns; its success flag is discarded here and in the
        // other setters.
        editor.commit();
    }

    public static long getLong(Context context, String key) {
        // A missing key yields 0.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static void setLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static final String UNIQUE_ID = "UNIQUE_ID";

    public static <E> void putObjectIntoPref(Context context, E object, String key) {
        SharedPreferences myPrefs = context.getSharedPreferences("appPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        try {
            // If serialization throws, the key keeps its previous value, and the commit below
            // saves an edit that changes nothing.
            prefsEditor.putString(key, ObjectSerializer.serialize(object));
        } catch (IOException e) {
            e.printStackTrace();
        }
        prefsEditor.commit();
    }

    public static <E> E getObjectFromPref(Context context, String key) {
        SharedPreferences myPrefs = context.getSharedPreferences("appPref", Context.MODE_PRIVATE);
        E object = null;
        try {
            // A missing key passes null to deserialize, and any exception there makes this method
            // return null. The cast to E is unchecked, so a stored object of another type fails
            // only where the caller uses the result.
            object = (E) ObjectSerializer.deserialize(myPrefs.getString(key, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

}
