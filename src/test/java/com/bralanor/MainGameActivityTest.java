/*
 * Checks how MainGameActivity passes Android events to the game. Launch extras and deep links are
 * stored in NativeData. Messages go through EngineCallBackSystem on resume, on a new intent and on
 * permission answers. Shares are built from a callToPlatform string, and session and token data
 * are read through NativeUtility.
 */
package com.bralanor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.bralanor.nativefeatures.deviceInfo.GetDeviceDetails;
import com.bralanor.nativefeatures.utils.EngineCallBackSystem;
import com.bralanor.nativefeatures.utils.LocalStorageUtility;
import com.bralanor.nativefeatures.utils.NativeData;
import com.bralanor.nativefeatures.utils.NativeUtility;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

public class MainGameActivityTest extends GameTest {

    @Test
    public void launchHoldsActivityAndReadsNotificationExtras() {
        assertEquals(MainGameActivity.class.getName(), launchIntent().getComponent().getClassName());
        // Taken before relaunching, so the launch time recorded by the new activity must be at or
        // after it.
        long before = System.currentTimeMillis();
        launch(launchIntent().putExtra("ref", "mail").putExtra("notiflaunch", true).putExtra("code", "X1"));
        assertSame(activity, NativeData.getActivity());
        assertNotNull(NativeData.getPreferences());
        assertTrue(NativeUtility.getLaunchTime() >= before);
        assertFalse(NativeUtility.getSessionID().isEmpty());
        assertEquals("mail", NativeUtility.notifRef());
        assertTrue(NativeUtility.isNotifLaunch());
        assertEquals("X1", NativeUtility.notiCode());
    }

    @Test
    public void deepLinkQueryGoesToUnityOnResumeAndOnCallback() {
        launch(launchIntent().setAction(Intent.ACTION_VIEW).setData(Uri.parse("game://open?room=7&invite=abc")));
        // Only the query part of the link is kept, without scheme, host or "?".
        assertEquals("room=7&invite=abc", NativeData.getLaunchURL());
        listen();
        controller.pause().resume();
        // The first two entries come from registering the callback, and the pause/resume cycle
        // adds the last two LAUNCH_URL messages.
        assertEquals(Arrays.asList("LAUNCH_URL=room=7&invite=abc", "IS_TESTING_DEVICE=false",
                "LAUNCH_URL=room=7&invite=abc", "LAUNCH_URL=room=7&invite=abc"), toUnity);
    }

    @Test
    public void linkOrNotificationWhileRunningIsRead() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?room=9")).putExtra("ref", "push");
        // The link arrives while the game is running, so only LAUNCH_URL is sent, not the
        // registration's IS_TESTING_DEVICE. Its ref extra replaces the stored notification ref.
        controller.pause().newIntent(link).resume();
        assertEquals(Arrays.asList("LAUNCH_URL=room=9"), toUnity);
        assertEquals("push", NativeUtility.notifRef());
    }

    private IntentForResult share() {
        // The argument is five "@"-separated fields. Per the assertions below, these are the
        // subject, the image file name, the WhatsApp text, the plain text, and the request code.
        EngineCallBackSystem.getInstance().callToPlatform("SHARE_THROUGH_OTHER_APP", "Play@refer.png@Join me@Get it@7");
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        return started;
    }

    private void installWhatsApp(boolean enabled) {
        // The enabled flag lets a test check that a disabled WhatsApp install is treated as
        // absent.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        whatsapp.applicationInfo.enabled = enabled;
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
    }

    @Test
    public void shareWithoutWhatsAppSendsPlainText() {
        Intent sent = share().intent;
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("Play", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Get it", sent.getStringExtra(Intent.EXTRA_TEXT));
        // With no target package, the system chooses which app gets the text.
        assertNull(sent.getPackage());
    }

    @Test
    public void shareWithWhatsAppOpensImageChooserUnlessItIsDisabled() {
        installWhatsApp(true);
        Intent chooser = share().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("image/*", sent.getType());
        assertEquals("Join me", sent.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI under the ReferImg path, which the receiving app can open only through the
        // read grant checked next.
        assertEquals("content://com.talvovel.caferescue.fileprovider/ReferImg/refer.png", image.toString());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The same package, now disabled, sends the share back to plain text.
        installWhatsApp(false);
        assertEquals("text/plain", share().intent.getType());
    }

    @Test
    public void permissionAnswersGoToUnity() {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // Code 23 is storage, 25 the device ID and 1 the multiple request. For 23, an empty result
        // array sends STOREAGENO.
        activity.onRequestPermissionsResult(23, storage, granted);
        activity.onRequestPermissionsResult(23, storage, new int[0]);
        // For 25, an empty array sends nothing, while a grant sends DEVICEIDYES with the same
        // "id,type" string getIMEIorMACWithType gives.
        activity.onRequestPermissionsResult(25, phone, new int[0]);
        activity.onRequestPermissionsResult(25, phone, granted);
        activity.onRequestPermissionsResult(1, storage, granted);
        assertEquals(Arrays.asList("STOREAGEYES=null", "STOREAGENO=null",
                "DEVICEIDYES=" + GetDeviceDetails.getIMEIorMACWithType(activity), "MULTIPLEPERMISSONSASKED=null"), toUnity);
    }

    @Test
    public void deniedDeviceIdSaysWhetherToAskAgain() {
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // When the rationale may still be shown, the denial carries null. Once it may not, the
        // denial carries NEVERASKAGAIN.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(phone[0], true);
        activity.onRequestPermissionsResult(25, phone, denied);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(phone[0], false);
        activity.onRequestPermissionsResult(25, phone, denied);
        assertEquals(Arrays.asList("DEVICEIDNO=null", "DEVICEIDNO=NEVERASKAGAIN"), toUnity);
    }

    @Test
    public void sessionDataComesFromTheActivity() {
        String first = NativeUtility.getSessionID();
        // generateSessionID replaces the stored ID, which getSessionID then returns.
        NativeUtility.generateSessionID();
        assertNotEquals(first, NativeUtility.getSessionID());
        assertEquals(activity.getLaunchTime(), NativeUtility.getLaunchTime());
        // The token is read from local storage under GCMTOKEN. After removeGCMID the read gives
        // "", as a missing string key also does.
        LocalStorageUtility.storeLocally("GCMTOKEN", "token-1");
        assertEquals("token-1", NativeUtility.getGCMID());
        new NativeUtility().removeGCMID();
        assertEquals("", NativeUtility.getGCMID());
    }
}
