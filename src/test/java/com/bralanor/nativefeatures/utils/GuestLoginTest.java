/*
 * Checks GuestLogin's flow. loginAsGuest either completes at once with a stored or found email, or
 * starts the account picker for a result that the activity hands back. Each completion is recorded
 * as "email|locale". login() returns the started picker, or null when none was started.
 */
package com.bralanor.nativefeatures.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.bralanor.GameTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GuestLoginTest extends GameTest {
    private final List<String> logins = new ArrayList<>();

    private IntentForResult login() {
        GuestLogin.getInstance().loginAsGuest((email, locale) -> logins.add(email + "|" + locale));
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void pickedAccountIsStoredAndReused() {
        IntentForResult picker = login();
        assertEquals(NativeData.CHOOSE_ACCOUNT_REQUEST_CODE, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ana@example.com"));
        assertEquals("ana@example.com", LocalStorageUtility.getStringValue("emailIdM"));
        assertNull(login());
        String done = "ana@example.com|" + Locale.getDefault();
        assertEquals(List.of(done, done), logins);
    }

    @Test
    public void cancelledPickerIsOfferedThreeTimes() {
        // Each cancel still completes with an empty email. After three pickers, the fourth login
        // no longer starts one but still completes with an empty email.
        for (int shown = 0; shown < 3; shown++) {
            shadowOf(activity).receiveResult(login().intent, Activity.RESULT_CANCELED, null);
        }
        assertNull(login());
        assertEquals(Collections.nCopies(4, "|" + Locale.getDefault()), logins);
    }

    @Test
    public void beforePreferencesAreSetNothingHappens() {
        // With NativeData's static preferences cleared, loginAsGuest neither starts a picker nor
        // calls back.
        ReflectionHelpers.setStaticField(NativeData.class, "preferences", null);
        assertNull(login());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void belowMarshmallowTheFirstEmailAccountIsUsed() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("player", "com.google"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("ana@example.com", "com.google"));
        // Below API 23 the accounts are read directly, and "player", not being an email address,
        // is skipped.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        assertNull(login());
        assertEquals(List.of("ana@example.com|" + Locale.getDefault()), logins);
    }
}
