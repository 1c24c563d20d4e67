/*
 * Reads one location fix, in the constructor, and answers latitude, longitude and city from it.
 * Nothing is read unless NativeUtility reports the "location" permission allowed. Call
 * canGetLocation before getLatitude or getLongitude, which dereference the stored fix.
 */
package com.bralanor.nativefeatures.deviceInfo;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.bralanor.nativefeatures.utils.NativeUtility;

import java.util.List;
import java.util.Locale;

/**
 * Reads the last known location once, when built. Nothing is read without the "location"
 * permission or with neither the GPS nor the network provider enabled.
 */
public class GPSTracker {

	private final Context context;
	private Location location;

	public GPSTracker(Context context) {
		this.context = context;
		if (!NativeUtility.isPermissionAllowed("location")) {
			return;
		}
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			// The null check keeps a GPS fix from being replaced by the network one. If GPS is
			// enabled but has no last fix, the network provider is still tried.
			if (location == null && locationManager.isProviderEnabled(provider)) {
				location = locationManager.getLastKnownLocation(provider);
			}
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	public double getLatitude() {
		// With no fix this throws NullPointerException.
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	/**
	 * The locality of the first address the Geocoder finds, or null when there is none.
	 */
	public String getCity() {
		try {
			List<Address> addresses = new Geocoder(context, Locale.getDefault())
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				return addresses.get(0).getLocality();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
