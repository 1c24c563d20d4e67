/*
 * Static helpers for device-level features: toasts, the settings screen, and runtime permission
 * checks and requests. They also expose session and notification data taken from the current
 * activity, and a stored push token. isTestingDevice marks a device as a testing device when a
 * given package is installed or an account email contains a fixed marker. Most methods read the
 * activity from NativeData, so it must be set first.
 */
package com.bralanor.nativefeatures.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Patterns;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class NativeUtility {

    /**
     * Request codes for the single-permission requests below; the multiple-permission request uses
     * 1.
     */
    private static int PERMISSION_CODE_STORAGE = 23;
    private static int PERMISSION_CODE_LOCATION = 24;
    private static int PERMISSION_CODE_DEVICEINFO = 25;

    public static void showToast(String message) {
        // Null or empty messages and a finishing activity are skipped rather than shown.
        if (message == null || message.equals("")) {
            return;
        }
        if (NativeData.getActivity().isFinishing()) {
            return;
        }
        try {
            Toast.makeText(NativeData.getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the API level as an integer, for example 23 on Marshmallow, or 0 if reading it
     * throws.
     */
    public static int getOSVersionSubstring() {
        int version = 0;
        try {
            version = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static void openSettings() {
        Intent settingsintent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        NativeData.getActivity().startActivity(settingsintent);
    }

    /**
     * An unrecognised dependency leaves result at 0, which equals PERMISSION_GRANTED, so unknown
     * names report true.
     */
    public static boolean isPermissionAllowed(String dependancy) {
        int result = 0;
        if (dependancy.equals("storage")) {
            result = ContextCompat.checkSelfPermission(NativeData.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (dependancy.equals("location")) {
            result = ContextCompat.checkSelfPermission(NativeData.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        } else if (dependancy.equals("deviceid")) {
            result = ContextCompat.checkSelfPermission(NativeData.getActivity(), Manifest.permission.READ_PHONE_STATE);
        } else if (dependancy.equals("recordaudio")) {
            result = ContextCompat.checkSelfPermission(NativeData.getActivity(), Manifest.permission.RECORD_AUDIO);
        }
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses the rationale flag to tell a plain denial from a permanent one. A plain denial of
     * READ_PHONE_STATE sends DEVICEIDNO with null, and a permanent one sends NEVERASKAGAIN.
     */
    public static void onRead_Phone_PermissionDenied(String permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(NativeData.getActivity(),
                Manifest.permission.READ_PHONE_STATE)) {
            if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                EngineCallBackSystem.getInstance().callToUnity("DEVICEIDNO", null);
            }
        } else {
            EngineCallBackSystem.getInstance().callToUnity("DEVICEIDNO", "NEVERASKAGAIN");
        }
    }

    public static void requestMultiplePermissions() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        ActivityCompat.requestPermissions(NativeData.getActivity(), permissions, 1);
    }

    /**
     * recordaudio and unknown names trigger no request here.
     */
    public static void requestSinglePermission(String dependancy) {
        if (!isPermissionAllowed(dependancy)) {
            // The rationale result is discarded, so this call does not change which request is
            // made.
            ActivityCompat.shouldShowRequestPermissionRationale(NativeData.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (dependancy.equals("storage")) {
                ActivityCompat.requestPermissions(NativeData.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_CODE_STORAGE);
            } else if (dependancy.equals("location")) {
                ActivityCompat.requestPermissions(NativeData.getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_CODE_LOCATION);
            } else if (dependancy.equals("deviceid")) {
                ActivityCompat.requestPermissions(NativeData.getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_CODE_DEVICEINFO);
            }
        }
    }


    /**
     * These session and notification helpers delegate straight to the activity and need
     * NativeData.setActivity to have run.
     */
    public static long getLaunchTime() {
        return NativeData.getActivity().getLaunchTime();
    }

    public static String getSessionID() {
        return NativeData.getActivity().getSessionID();
    }

    public static void generateSessionID() {
        NativeData.getActivity().generateSessionID();
    }

    /**
     * Returns the token under GCMTOKEN, which is empty when none is stored and null when
     * preferences are unavailable.
     */
    public static String getGCMID() {
        String gcmId = LocalStorageUtility.getStringValue("GCMTOKEN");
        try {
            if (gcmId == null || gcmId.length() == 0) {
                LocalStorageUtility.storeLocally("GCMTOKEN", gcmId);
            }
        } catch (Exception e) {
        }
        return gcmId;
    }


    /**
     * An instance method, unlike the static helpers, so it needs a NativeUtility object; the empty
     * string it stores is then read back as no token.
     */
    public void removeGCMID() {
        LocalStorageUtility.storeLocally("GCMTOKEN", "");
    }

    public static boolean isNotifLaunch() {
        return NativeData.getActivity().isNotifLaunch();
    }

    public static String notifRef() {
        return NativeData.getActivity().notifRef();
    }

    public static String notiCode() {
        return NativeData.getActivity().notiCode();
    }

    public void pushLocalNotification(String title, String message) {
        System.out.println(title + "<<<<<<pushLocalNotification>>>>>" + message);
    }

    /**
     * getPackageInfo throws when the package is absent, and the catch turns that into false. The
     * account scan runs only in that case. Example: with no such package, any account email
     * containing bralanor still marks the device as testing.
     */
    public static boolean isTestingDevice(String appName) {
        boolean isInstalled;
        PackageManager pm = NativeData.getActivity().getPackageManager();
        try {
            pm.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (Exception e) {
            isInstalled = false;
        }
        if (!isInstalled) {
            List<String> accountsList = getEmailAccounts(NativeData.getActivity());
            if (accountsList != null) {
                for (String account : accountsList) {
                    if (account.contains("bralanor")) {
                        isInstalled = true;
                        break;
                    }
                }
            }
        }
        return isInstalled;
    }

    /**
     * Unlike GuestLogin.getEmailAccount, this collects every distinct email-shaped account name
     * and never returns null.
     */
    private static List<String> getEmailAccounts(Activity activity) {
        Account[] accounts = AccountManager.get(activity).getAccounts();
        int counter = accounts.length;
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        List<String> possibleEmails = new ArrayList<String>();
        String possibleEmail;
        for (int i = 0; i < counter; i++) {
            possibleEmail = accounts[i].name;
            if (emailPattern.matcher(possibleEmail).matches()) {
                if (!possibleEmails.contains(possibleEmail)) {
                    possibleEmails.add(possibleEmail);
                }
            }
        }
        return possibleEmails;
    }

    /**
     * True on API level 23 (M) and above.
     */
    public static boolean isGreaterThanMarshmellow() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
