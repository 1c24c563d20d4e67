/*
 * Static wrappers over the SharedPreferences held by NativeData, for storing and reading typed
 * values by key. Writes use apply, so they are queued asynchronously rather than committed before
 * the method returns. All setters and the string, float and boolean getters do nothing or return
 * defaults when NativeData has no preferences yet.
 */
package com.bralanor.nativefeatures.utils;

import android.content.SharedPreferences;

public class LocalStorageUtility {

    /**
     * Only this String setter catches exceptions, printing them instead of propagating.
     */
    public static void storeLocally(String key, String val) {
        try {
            SharedPreferences sharePref = NativeData.getPreferences();
            if (sharePref != null) {
                SharedPreferences.Editor editor = sharePref.edit();
                if (editor != null) {
                    editor.putString(key, val);
                    editor.apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void storeLocally(String key, int val) {
        SharedPreferences sharePref = NativeData.getPreferences();
        if (sharePref != null) {
            SharedPreferences.Editor editor = sharePref.edit();
            if (editor != null) {
                editor.putInt(key, val);
                editor.apply();
            }
        }
    }

    public static void storeLocally(String key, long val) {
        SharedPreferences sharePref = NativeData.getPreferences();
        if (sharePref != null) {
            SharedPreferences.Editor editor = sharePref.edit();
            if (editor != null) {
                editor.putLong(key, val);
                editor.apply();
            }
        }
    }

    public static void storeLocally(String key, float val) {
        SharedPreferences sharePref = NativeData.getPreferences();
        if (sharePref != null) {
            SharedPreferences.Editor editor = sharePref.edit();
            if (editor != null) {
                editor.putFloat(key, val);
                editor.apply();
            }
        }
    }

    public static void storeLocally(String key, boolean val) {
        SharedPreferences sharePref = NativeData.getPreferences();
        if (sharePref != null) {
            SharedPreferences.Editor editor = sharePref.edit();
            if (editor != null) {
                editor.putBoolean(key, val);
                editor.apply();
            }
        }
    }

    /**
     * Returns an empty string for a missing key but null when preferences are unavailable, so
     * callers must handle both.
     */
    public static String getStringValue(String key) {
        SharedPreferences sharePref = NativeData.getPreferences();
        if (sharePref != null) {
            return sharePref.getString(key, "");
        }
        return null;
    }

    /**
     * If the key holds a long, getInt throws ClassCastException and the fallback reads it as a
     * long, narrowing it to int. Example: 4294967297L becomes 1. A missing key gives 0.
     */
    public static int getIntValue(String key) {
        SharedPreferences sharePref = NativeData.getPreferences();
        try {
            return sharePref.getInt(key, 0);
        } catch (Exception e) {
            return (int) sharePref.getLong(key, 0);
        }
    }

    /**
     * Mirrors getIntValue: an int-typed entry is widened to long instead of throwing.
     */
    public static long getLongValue(String key) {
        SharedPreferences sharePref = NativeData.getPreferences();

        try {
            return sharePref.getLong(key, 0);
        } catch (Exception e) {
            return sharePref.getInt(key, 0);
        }
    }

    /**
     * A missing key and missing preferences both yield 0.0f.
     */
    public static float getFloatValue(String key) {
        SharedPreferences sharePref = NativeData.getPreferences();
        if (sharePref != null) {
            return sharePref.getFloat(key, 0.0f);
        }
        return 0.0f;
    }

    public static boolean getBooleanValue(String key) {
        SharedPreferences sharePref = NativeData.getPreferences();
        if (sharePref != null) {
            return sharePref.getBoolean(key, false);
        }
        return false;
    }
}
