/*
 * Produces a guest-login email and the device locale for one registered callback. On Marshmallow
 * and later it reuses an email stored under emailIdM. While none is stored, it launches the system
 * account picker, at most three times in all. The picker's result must be forwarded to
 * onActivityResult to finish that path. Older versions take the first email-shaped account name
 * from AccountManager directly.
 */
package com.bralanor.nativefeatures.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class GuestLogin {

    private static GuestLogin instance = new GuestLogin();
    private GuestLoginCallback loginCallback = null;

    private GuestLogin() {

    }

    public static GuestLogin getInstance() {
        return instance;
    }

    /**
     * Only the latest callback is kept; a second call replaces the first, so an earlier caller may
     * never be notified.
     */
    public void loginAsGuest(GuestLoginCallback loginCallback) {
        this.loginCallback = loginCallback;

        if (NativeUtility.isGreaterThanMarshmellow()) {
            String displayNumString = LocalStorageUtility.getStringValue(NativeData.EMAILIDDISPLAYNUMBER);
            String emailid = LocalStorageUtility.getStringValue("emailIdM");
            // An unset counter reads back as an empty string, which is treated as zero before
            // parsing.
            displayNumString = "".equals(displayNumString) ? "0" : displayNumString;
            // The stored email is null only when NativeData has no preferences yet, and in that
            // case no callback fires at all.
            if (emailid != null) {
                // Example: no stored email and a counter of 2 shows the picker. A counter of 3, or
                // any stored email, goes straight to completion, possibly with an empty email.
                if (emailid.isEmpty() && Integer.parseInt(displayNumString) < 3) {
                    showSelectEmailPopup();
                } else {
                    loginWithGuestInMarshmallow();
                }
            }
        } else {
            continueLoginAsGuest(getEmailAccount());
        }
    }

    /**
     * The loop breaks at the first match, so the list holds at most one entry; returns an empty
     * string when no account name looks like an email.
     */
    private String getEmailAccount() {
        Account[] accounts = AccountManager.get(NativeData.getActivity()).getAccounts();
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        List<String> possibleEmails = new ArrayList<String>();

        for (Account account : accounts) {
            String possibleEmail = account.name;
            if (emailPattern.matcher(possibleEmail).matches()) {
                if (!possibleEmails.contains(possibleEmail)) {
                    possibleEmails.add(possibleEmail);
                    break;
                }
            }
        }

        return possibleEmails.isEmpty() ? "" : possibleEmails.get(0);
    }

    private void showSelectEmailPopup() {
        Activity activity = NativeData.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Restricts the picker to Google accounts and prompts even when only one account
                // exists.
                Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, true, null, null, null, null);
                NativeData.getActivity().startActivityForResult(intent, NativeData.CHOOSE_ACCOUNT_REQUEST_CODE);
                // The counter rises after each launch, so every display counts toward the limit of
                // three checked in loginAsGuest.
                String displayNumString = LocalStorageUtility.getStringValue(NativeData.EMAILIDDISPLAYNUMBER);
                displayNumString = displayNumString.equals("") ? "0" : displayNumString;
                int displayNumberInt = Integer.parseInt(displayNumString) + 1;
                LocalStorageUtility.storeLocally(NativeData.EMAILIDDISPLAYNUMBER, "" + displayNumberInt);
            }
        });

    }

    /**
     * The chosen account name arrives under authAccount and is stored, so later logins skip the
     * picker. Result codes other than OK and CANCELED leave the callback uncalled.
     */
    public void onActivityResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            LocalStorageUtility.storeLocally("emailIdM",intent.getStringExtra("authAccount"));
            loginWithGuestInMarshmallow();
        }
        else if (resultCode == Activity.RESULT_CANCELED) {
            continueLoginAsGuest("");
        }
    }

    private void loginWithGuestInMarshmallow() {
        continueLoginAsGuest(LocalStorageUtility.getStringValue("emailIdM"));
    }


    /**
     * The locale is reported in Locale.toString form, for example en_US.
     */
    private void continueLoginAsGuest(String email) {
        if (loginCallback != null) {
            loginCallback.guestLoginComplete(email, Locale.getDefault().toString());
        }
    }

    public interface GuestLoginCallback {
        public void guestLoginComplete(String email, String locale);
    }

}
