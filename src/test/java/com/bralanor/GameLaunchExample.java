/*
 * Runs one launch of the game under Robolectric and prints what the game's scripts would see at
 * start. The launch intent comes from the package manager. The optional system properties turn it
 * into a deep-link view and add notification extras before the activity is built. After setup, a
 * printing callback is registered, and the static NativeUtility and GetDeviceDetails readers are
 * queried in the order a script would call them.
 */
package com.bralanor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.bralanor.nativefeatures.deviceInfo.GetDeviceDetails;
import com.bralanor.nativefeatures.utils.EngineCallBackSystem;
import com.bralanor.nativefeatures.utils.NativeUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Android (Robolectric) launches the manifest's launcher activity, then the game's
 * scripts register their callback and read what they read at start. Run it with
 * mvn -q test -Dtest=GameLaunchExample [-Durl=...] [-Dref=...] [-Dcode=...] [-Dnotiflaunch=true]
 */
@RunWith(RobolectricTestRunner.class)
public class GameLaunchExample {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (System.getProperty("url") != null) {
            // A url makes the intent ACTION_VIEW with that data, the way a tapped link arrives.
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(System.getProperty("url")));
        }
        if (System.getProperty("ref") != null) {
            intent.putExtra("ref", System.getProperty("ref"));
        }
        if (System.getProperty("code") != null) {
            intent.putExtra("code", System.getProperty("code"));
        }
        if (System.getProperty("notiflaunch") != null) {
            // parseBoolean is true only for "true" in any case, so -Dnotiflaunch=yes records
            // false.
            intent.putExtra("notiflaunch", Boolean.parseBoolean(System.getProperty("notiflaunch")));
        }
        // The class is taken from the intent's component, so whichever activity the manifest marks
        // as launcher is started.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Android starts " + launcher.getName());
        Robolectric.buildActivity(launcher, intent).setup();

        // Calls made before a callback exists are dropped. Registering one makes the game send its
        // launch messages, which this printer then shows.
        EngineCallBackSystem.getInstance().setEngineCallback(
                (key, val) -> System.out.println("to Unity: " + key + " = " + val));
        System.out.println("session ID: " + NativeUtility.getSessionID());
        System.out.println("notification ref: " + NativeUtility.notifRef()
                + ", code: " + NativeUtility.notiCode() + ", launched from notification: " + NativeUtility.isNotifLaunch());
        System.out.println("device data: " + GetDeviceDetails.getDeviceData());
        System.out.println("connection: " + GetDeviceDetails.getConnectionType());
    }
}
