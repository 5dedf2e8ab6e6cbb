package com.fennevex.teavalley.utility;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.fennevex.teavalley.dao.LocationBean;
import com.fennevex.teavalley.log.Log;

/**
 * Listens to the GPS and network providers and keeps the latest fix.
 */
public class MyLocation implements LocationListener {
	private LocationManager locationManager;
	private Location lastLocation;

	public void startFindingLocation(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			try {
				locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
			} catch (Exception e) {
				// A provider that is missing or not permitted gives no fixes; the other may.
				Log.printStackTrack(e);
			}
		}
	}

	/**
	 * The latest fix, or a fresh LocationBean (no fix: accuracy 0.0, both times now) before any.
	 */
	public LocationBean getLocationDetails() {
		LocationBean bean = new LocationBean();
		Location location = lastLocation;
		if (location != null) {
			bean.setLocationProvider(LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? "Gps" : "Network");
			bean.setAccuracy("" + location.getAccuracy());
			bean.setLatitude("" + location.getLatitude());
			bean.setLongitude("" + location.getLongitude());
			bean.setTimeOfGPS("" + location.getTime());
			bean.setTimeOfTablet("" + System.currentTimeMillis());
		}
		return bean;
	}

	public void removeUpdates() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		lastLocation = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
