/*
 * Checks GetDeviceDetails against Robolectric's shadowed system services. It covers the device
 * data map's build, operator, ID and location entries and the ID fallback order. It also covers
 * the "id,type" string, the connection label, and the architecture. Each test sets the shadows
 * first and then calls the static readers.
 */
package com.bralanor.nativefeatures.deviceInfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bralanor.GameTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GetDeviceDetailsTest extends GameTest {

    /** A geocoder that finds one address, in Pune, wherever it is asked. */
    @Implements(Geocoder.class)
    public static class PuneGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality("Pune");
            return List.of(address);
        }
    }

    private void setPhone(String deviceId, String mac) {
        // A null device ID leaves only the MAC for the fallbacks to use.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress(mac);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    private void setLocation(boolean providerEnabled) {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The fix is on the network provider with GPS disabled, so GPSTracker reads it from there.
        // When providerEnabled is false, no provider is enabled and no fix is read.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(18.52);
        location.setLongitude(73.85);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, providerEnabled);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    @Test
    public void deviceDataHoldsBuildOperatorAndAndroidId() {
        // The Android ID a1b2, read as hex, is 41394, giving both 20-digit values below; type 7
        // marks an Android-ID-based device ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier");
        Map<String, String> data = GetDeviceDetails.getDeviceData();
        assertEquals(Build.MODEL, data.get(DeviceInfoConstants.MODEL));
        assertEquals("Carrier", data.get(DeviceInfoConstants.NETWORK_OPERATOR));
        assertEquals("00000000000000041394", data.get(DeviceInfoConstants.DEVICE_ID));
        assertEquals("7", data.get(DeviceInfoConstants.DEVICE_ID_TYPE));
        assertEquals("00000000000000041394", data.get(DeviceInfoConstants.ANDROIDID));
    }

    @Test
    public void deviceIdFallsBackFromAndroidIdToTelephonyToMac() {
        setPhone("490154203237518", "00:00:00:00:01:0A");
        // Without READ_PHONE_STATE, neither the telephony ID nor the MAC is used, so with no
        // Android ID set the entry is null.
        assertNull(GetDeviceDetails.getDeviceData().get(DeviceInfoConstants.DEVICE_ID));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Map<String, String> data = GetDeviceDetails.getDeviceData();
        // Type 1 marks the telephony ID.
        assertEquals("00000490154203237518", data.get(DeviceInfoConstants.DEVICE_ID));
        assertEquals("1", data.get(DeviceInfoConstants.DEVICE_ID_TYPE));
        setPhone(null, "00:00:00:00:01:0A");
        data = GetDeviceDetails.getDeviceData();
        assertEquals("00000000000000000266", data.get(DeviceInfoConstants.DEVICE_ID));
        // Type 5 marks the MAC: 00:00:00:00:01:0A read as hex is 0x10A, which is 266.
        assertEquals("5", data.get(DeviceInfoConstants.DEVICE_ID_TYPE));
    }

    @Test
    @Config(shadows = PuneGeocoder.class)
    public void deviceDataHoldsTheLocationWhenGranted() {
        // ACCESS_FINE_LOCATION is the permission NativeUtility requests for "location".
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setLocation(true);
        Map<String, String> data = GetDeviceDetails.getDeviceData();
        // Coordinates come back as the doubles' decimal strings, and the city comes from
        // PuneGeocoder.
        assertEquals("18.52", data.get(DeviceInfoConstants.LATITUDE));
        assertEquals("73.85", data.get(DeviceInfoConstants.LONGITUDE));
        assertEquals("Pune", data.get(DeviceInfoConstants.CITY));
    }

    @Test
    public void deviceDataHasNoLocationWithoutPermissionOrProvider() {
        setLocation(true);
        // The provider is on but the permission is missing, so GPSTracker returns before reading
        // and no location key is added.
        assertFalse(GetDeviceDetails.getDeviceData().containsKey(DeviceInfoConstants.LATITUDE));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Granted, but with both providers off there is no fix, and the keys are left out rather
        // than set to null.
        setLocation(false);
        Map<String, String> data = GetDeviceDetails.getDeviceData();
        assertFalse(data.containsKey(DeviceInfoConstants.LATITUDE));
        assertFalse(data.containsKey(DeviceInfoConstants.LONGITUDE));
        assertFalse(data.containsKey(DeviceInfoConstants.CITY));
    }

    @Test
    public void idWithTypeIsTelephonyElseMac() {
        setPhone(null, "00:00:00:00:01:0A");
        // No READ_PHONE_STATE is granted here, yet the telephony ID is read when present.
        // Otherwise the MAC is used, and the result is "id,type".
        assertEquals("00000000000000000266,5", GetDeviceDetails.getIMEIorMACWithType(activity));
        setPhone("490154203237518", "00:00:00:00:01:0A");
        assertEquals("00000490154203237518,1", GetDeviceDetails.getIMEIorMACWithType(activity));
    }

    private String connection(NetworkInfo.State state, int type, int subtype) {
        // The first argument is the detailed state, passed as null; the connected check follows
        // the last argument.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, type, subtype, true, state));
        return GetDeviceDetails.getConnectionType();
    }

    @Test
    public void connectionTypeIsWifiOrNone() {
        assertEquals("WiFi", connection(NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_WIFI, 0));
        // A Wi-Fi network that is not connected still reads as No-Connection.
        assertEquals("No-Connection", connection(NetworkInfo.State.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0));
    }

    @Test
    public void mobileSubtypesAreGroupedByGeneration() {
        int mobile = ConnectivityManager.TYPE_MOBILE;
        NetworkInfo.State on = NetworkInfo.State.CONNECTED;
        assertEquals("2G", connection(on, mobile, TelephonyManager.NETWORK_TYPE_EDGE));
        assertEquals("3G", connection(on, mobile, TelephonyManager.NETWORK_TYPE_UMTS));
        assertEquals("4G", connection(on, mobile, TelephonyManager.NETWORK_TYPE_LTE));
        // NR is not among the grouped subtypes, so it falls through to "?".
        assertEquals("?", connection(on, mobile, TelephonyManager.NETWORK_TYPE_NR));
    }

    @Test
    public void architectureIsOsArch() {
        // Under Robolectric this is the host JVM's os.arch.
        assertEquals(System.getProperty("os.arch"), GetDeviceDetails.getAndroidArchitecture());
    }
}
