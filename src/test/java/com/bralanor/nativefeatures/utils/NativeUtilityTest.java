/*
 * Checks NativeUtility's static helpers against the launched activity. They cover testing-device
 * detection, callback delivery, and permission checks and requests with their codes. Also checked
 * are toasts, settings, the SDK version and the local notification printout. Results are read from
 * GameTest's recorded callback and from the activity's shadow.
 */
package com.bralanor.nativefeatures.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.bralanor.GameTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;

public class NativeUtilityTest extends GameTest {

    @Test
    public void testingDeviceByConfigAppOrBralanorEmail() {
        AccountManager accounts = AccountManager.get(app);
        shadowOf(accounts).addAccount(new Account("bralanor", "com.google"));
        assertFalse(NativeUtility.isTestingDevice("com.bralanor.configApp.android"));
        shadowOf(accounts).addAccount(new Account("qa.bralanor@example.com", "com.google"));
        assertTrue(NativeUtility.isTestingDevice("com.bralanor.configApp.android"));

        shadowOf(accounts).removeAllAccounts();
        PackageInfo configApp = new PackageInfo();
        configApp.packageName = "com.bralanor.configApp.android";
        shadowOf(app.getPackageManager()).installPackage(configApp);
        // With no accounts left, the installed config app alone marks the device as testing, and
        // registering the callback reports it.
        listen();
        assertEquals(Collections.singletonList("IS_TESTING_DEVICE=true"), toUnity);
    }

    @Test
    public void callsBeforeACallbackAreDropped() {
        // With a null callback, EARLY is dropped, not queued, so only the registration message
        // appears later.
        EngineCallBackSystem.getInstance().setEngineCallback(null);
        EngineCallBackSystem.getInstance().callToUnity("EARLY", 1);
        listen();
        assertEquals(Collections.singletonList("IS_TESTING_DEVICE=false"), toUnity);
    }

    @Test
    public void permissionsAreCheckedAndRequestedWithTheirCodes() {
        assertFalse(NativeUtility.isPermissionAllowed("storage"));
        // A name with no mapping counts as allowed.
        assertTrue(NativeUtility.isPermissionAllowed("unknown"));
        // Each name maps to one Android permission and a fixed request code, the codes
        // MainGameActivity's result handler answers.
        String[][] asked = {{"storage", Manifest.permission.WRITE_EXTERNAL_STORAGE, "23"},
                {"location", Manifest.permission.ACCESS_FINE_LOCATION, "24"},
                {"deviceid", Manifest.permission.READ_PHONE_STATE, "25"}};
        for (String[] permission : asked) {
            NativeUtility.requestSinglePermission(permission[0]);
            PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertArrayEquals(new String[]{permission[1]}, request.requestedPermissions);
            assertEquals(Integer.parseInt(permission[2]), request.requestCode);
        }
        // Storage and phone state are asked together under code 1, without location.
        NativeUtility.requestMultiplePermissions();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(request.requestedPermissions));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(NativeUtility.isPermissionAllowed("deviceid"));
        NativeUtility.requestSinglePermission("deviceid");
        // An already granted permission is not requested again, so the last request is the same
        // object.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void toastShowsMessageAndSkipsEmptyOnes() {
        NativeUtility.showToast("Level up");
        // Empty and null messages show no toast.
        NativeUtility.showToast("");
        NativeUtility.showToast(null);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Level up", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openSettingsStartsSystemSettings() {
        NativeUtility.openSettings();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void osVersionIsTheSdkAndMarshmallowCountsFrom23() {
        assertEquals(Build.VERSION.SDK_INT, NativeUtility.getOSVersionSubstring());
        // True from SDK 23 inclusive.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        assertTrue(NativeUtility.isGreaterThanMarshmellow());
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        assertFalse(NativeUtility.isGreaterThanMarshmellow());
    }

    @Test
    public void localNotificationPrintsTitleAndMessage() {
        // System.out is swapped for a buffer and restored in finally, so a throwing call cannot
        // leave output redirected.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            new NativeUtility().pushLocalNotification("Bonus", "Come back");
        } finally {
            System.setOut(out);
        }
        assertEquals("Bonus<<<<<<pushLocalNotification>>>>>Come back", printed.toString().trim());
    }
}
