/*
 * Gathers device facts for reporting: model, OS version, maker, operator, a normalized device id
 * and its type code, and GPS location when it is available. The Android ID is tried first; when it
 * is null or empty, the code falls back to the telephony IMEI/MEID and then to the Wi-Fi MAC. On
 * newer versions that fallback also needs the "deviceid" permission. Every id passes through
 * ConsistentDeviceID, so it comes out as a 20-digit string. The methods that take no Activity need
 * NativeData to hold the activity first.
 */
package com.bralanor.nativefeatures.deviceInfo;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bralanor.nativefeatures.utils.NativeData;
import com.bralanor.nativefeatures.utils.NativeUtility;

import java.util.HashMap;
import java.util.Map;

public class GetDeviceDetails {

	public static Map<String, String> getDeviceData() {
		final Activity activity = NativeData.getActivity();
		WifiManager wifiMan;
		wifiMan = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		final TelephonyManager telManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		Map<String, String> deviceDetailMap = new HashMap<String, String>();
		deviceDetailMap.put(DeviceInfoConstants.MODEL, Build.MODEL);
		deviceDetailMap.put(DeviceInfoConstants.VERSION, Build.VERSION.RELEASE);
		deviceDetailMap.put(DeviceInfoConstants.MANUFACTURER, Build.MANUFACTURER);
		deviceDetailMap.put(DeviceInfoConstants.NETWORK_OPERATOR, telManager.getNetworkOperatorName());
		// deviceIDType1 stays 0 and Device-ID1 is stored as null, so those two entries carry no
		// data.
		int deviceIDType = 0 , deviceIDType1 = 0;
		String deviceId = "";
		if (NativeUtility.isGreaterThanMarshmellow()) {
			String androidId = null;
			try {
				androidId = getAndroidID(activity);
				// The type is set as soon as getAndroidID returns, even when it returns null. So
				// when the permission is refused on newer versions, the map gets a null id with
				// type 7.
				deviceIDType = DeviceInfoConstants.ANDROID_ID;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if ((null == androidId || androidId.isEmpty())
					&& NativeUtility.isPermissionAllowed("deviceid")) {
				deviceId = ConsistentDeviceID.getConsistentIMEIorMEID(telManager.getDeviceId());
				if (deviceId == null || deviceId.isEmpty()) {
					deviceIDType = DeviceInfoConstants.WIFI_MAC_ADDRESS;
					// Reached only when telephony gives no id; the result is null if the MAC is
					// null or empty.
					deviceId = ConsistentDeviceID.ConsistentMAC(wifiMan.getConnectionInfo().getMacAddress());
				} else {
					deviceIDType = DeviceInfoConstants.IMEI;
				}

			} else {
				deviceId = androidId;
			}
		} else {
			String androidId = null;
			try {
				androidId = getAndroidID(activity);
				deviceIDType = DeviceInfoConstants.ANDROID_ID;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (null == androidId || androidId.isEmpty()) {
				deviceId = ConsistentDeviceID.getConsistentIMEIorMEID(telManager.getDeviceId());
				if (deviceId == null || deviceId.isEmpty()) {
					deviceId = ConsistentDeviceID.ConsistentMAC(wifiMan.getConnectionInfo().getMacAddress());
					deviceIDType = DeviceInfoConstants.WIFI_MAC_ADDRESS;
				} else {
					deviceIDType = DeviceInfoConstants.IMEI;
				}

			} else {
				deviceId = androidId;
			}
		}

		deviceDetailMap.put(DeviceInfoConstants.DEVICE_ID, deviceId);
		deviceDetailMap.put(DeviceInfoConstants.DEVICE_ID_TYPE, deviceIDType + "");
		deviceDetailMap.put(DeviceInfoConstants.DEVICE_ID1, null);
		deviceDetailMap.put(DeviceInfoConstants.DEVICE_ID_TYPE1, deviceIDType1 + "");
		// This read sits outside any try, so an exception from it propagates to the caller, unlike
		// the earlier read.
		deviceDetailMap.put(DeviceInfoConstants.ANDROIDID, getAndroidID(activity));

		GPSTracker gps = new GPSTracker(activity);

		// check if GPS enabled
		if (gps.canGetLocation()) {

			double latitude = gps.getLatitude();
			double longitude = gps.getLongitude();

			deviceDetailMap.put(DeviceInfoConstants.LATITUDE, latitude + "");
			deviceDetailMap.put(DeviceInfoConstants.LONGITUDE, longitude + "");
			deviceDetailMap.put(DeviceInfoConstants.CITY, gps.getCity());
		}

		return deviceDetailMap;
	}

	/**
	 * Function to get Android ID
	 */
	private static String getAndroidID(Activity activity) {
		// Returns null when the setting is null or empty; otherwise it returns the hex value
		// converted to 20 decimal digits.
		String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		return ConsistentDeviceID.ConsistentAndroidID(androidId);

	}

	/**
	 * Follows the same IMEI-then-MAC fallback as getIMEIorMACWithType, but without reporting which
	 * kind was used.
	 */
	private static String getIMEIorMAC(Activity activity) {
		TelephonyManager telManager;
		WifiManager wifiMan;

		String deviceId = null;
		try {
			telManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telManager.getDeviceId();
			deviceId = ConsistentDeviceID.getConsistentIMEIorMEID(deviceId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (deviceId == null || deviceId.isEmpty()) {
			wifiMan = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			deviceId = ConsistentDeviceID.ConsistentMAC(wifiMan.getConnectionInfo().getMacAddress());
		}
		return deviceId;
	}

	public static String getIMEIorMACWithType(Activity activity) {
		TelephonyManager telManager;
		WifiManager wifiMan;
		int deviceIDType = 0;

		String deviceId = null;
		try {
			telManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telManager.getDeviceId();
			deviceId = ConsistentDeviceID.getConsistentIMEIorMEID(deviceId);
			// Set even when getDeviceId returned null; the fallback below then overwrites it with
			// WIFI_MAC_ADDRESS. An exception before this line leaves it at 0 until that fallback.
			deviceIDType = DeviceInfoConstants.IMEI;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (deviceId == null || deviceId.isEmpty()) {
			deviceIDType = DeviceInfoConstants.WIFI_MAC_ADDRESS;
			wifiMan = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			deviceId = ConsistentDeviceID.ConsistentMAC(wifiMan.getConnectionInfo().getMacAddress());
		}

		// String concatenation turns a null id into "null", so both lookups failing yields
		// "null,5".
		return deviceId + "," + deviceIDType;
	}

	public static String getConnectionType() {
		String connType = "";
		ConnectivityManager cm = (ConnectivityManager) NativeData.getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			// Any connected network that is not Wi-Fi goes through the cellular subtype switch.
			// Subtypes not listed there give "?".
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				connType = "WiFi";
			} else {
				switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					connType = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					connType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					connType = "4G";
					break;
				default:
					connType = "?";
					break;
				}
			}
		} else {
			// Returned both when there is no active network and when that network is not
			// connected.
			connType = "No-Connection";
		}
		return connType;
	}
	
	public static String getAndroidArchitecture() {
		String architecture = System.getProperty("os.arch");
		// An empty value, or any value containing "NA", is normalized to "NA".
		if (architecture.isEmpty() || architecture.contains("NA")) {
			architecture = "NA";
		}
		return architecture;
	}
}
