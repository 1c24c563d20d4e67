/*
 * Pins ConsistentDeviceID's output: each kind of ID becomes a 20-digit decimal padded with leading
 * zeros, and empty or null input gives null.
 */
package com.bralanor.nativefeatures.deviceInfo;

import static org.junit.Assert.*;

import org.junit.Test;

public class ConsistentDeviceIDTest {

    @Test
    public void idsBecomeTwentyDigitDecimals() {
        assertEquals("00000490154203237518", ConsistentDeviceID.getConsistentIMEIorMEID("490154203237518"));
        // MEID traced: the first eight hex digits A0000012 become 2684354578, and the last six,
        // 345678, become 03430008.
        assertEquals("00268435457803430008", ConsistentDeviceID.getConsistentIMEIorMEID("A0000012345678"));
        assertEquals("00000000000000000266", ConsistentDeviceID.ConsistentMAC("00:00:00:00:01:0A"));
        assertEquals("00000000000000000161", ConsistentDeviceID.ConsistentAndroidID("a1"));
    }

    @Test
    public void emptyIdsGiveNull() {
        assertNull(ConsistentDeviceID.getConsistentIMEIorMEID(""));
        assertNull(ConsistentDeviceID.ConsistentMAC(null));
        assertNull(ConsistentDeviceID.ConsistentAndroidID(""));
    }
}
