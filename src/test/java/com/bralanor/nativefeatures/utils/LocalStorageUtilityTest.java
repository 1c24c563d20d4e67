/*
 * Checks that LocalStorageUtility writes into the launched activity's private preferences and
 * reads each type back. A missing string key gives "", and int and long reads accept a value
 * stored as the other type.
 */
package com.bralanor.nativefeatures.utils;

import static org.junit.Assert.*;

import android.app.Activity;

import com.bralanor.GameTest;

import org.junit.Test;

public class LocalStorageUtilityTest extends GameTest {

    @Test
    public void valuesAreStoredInTheActivityPreferences() {
        LocalStorageUtility.storeLocally("name", "Ana");
        LocalStorageUtility.storeLocally("coins", 12);
        LocalStorageUtility.storeLocally("played", 9000000000L);
        LocalStorageUtility.storeLocally("volume", 0.5f);
        LocalStorageUtility.storeLocally("music", true);
        // Read straight from Activity.getPreferences, so the values live in that activity's own
        // preferences file.
        assertEquals("Ana", activity.getPreferences(Activity.MODE_PRIVATE).getString("name", null));
        assertEquals("Ana", LocalStorageUtility.getStringValue("name"));
        assertEquals(12, LocalStorageUtility.getIntValue("coins"));
        assertEquals(9000000000L, LocalStorageUtility.getLongValue("played"));
        assertEquals(0.5f, LocalStorageUtility.getFloatValue("volume"), 0f);
        assertTrue(LocalStorageUtility.getBooleanValue("music"));
        assertEquals("", LocalStorageUtility.getStringValue("missing"));
    }

    @Test
    public void intAndLongReadsFallBackOnEachOther() {
        LocalStorageUtility.storeLocally("coins", 12);
        // 4294967297 is 2^32 + 1. Read as an int it keeps the low 32 bits, giving 1.
        LocalStorageUtility.storeLocally("played", 4294967297L);
        assertEquals(12L, LocalStorageUtility.getLongValue("coins"));
        assertEquals(1, LocalStorageUtility.getIntValue("played"));
    }
}
