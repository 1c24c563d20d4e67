/*
 * Static holder for the current game activity, its private preferences and a launch URL, shared by
 * the other native helpers. setActivity must run first, since it also binds the preferences that
 * the storage and login code read.
 */
package com.bralanor.nativefeatures.utils;

import android.content.SharedPreferences;

import com.bralanor.MainGameActivity;

public class NativeData {

    /**
     * Request code used by GuestLogin when starting the account picker.
     */
    public static final int CHOOSE_ACCOUNT_REQUEST_CODE = 111100;
    public static final String EMAILIDDISPLAYNUMBER = "emailiddisplaynumber";
    private static MainGameActivity currActivity;
    private static SharedPreferences preferences;
    private static String launchURL = "";

    public static MainGameActivity getActivity() {
        return currActivity;
    }

    public static void setActivity(MainGameActivity activity) {
        currActivity = activity;
        // Replacing the activity also rebinds the preferences to that activity's private store.
        preferences = currActivity.getPreferences(currActivity.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }

    public static void setLaunchURL(String url) {
        launchURL = url;
    }

    public static String getLaunchURL() {
        return launchURL;
    }

}
