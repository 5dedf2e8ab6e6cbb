/*
 * Holds one location fix as six strings, each with a default, so a bean that was never filled
 * still returns values. Latitude, longitude and accuracy default to zero, the provider to an empty
 * string, and both times to the moment the bean was created.
 */
package com.fennevex.teavalley.dao;

public class LocationBean {
	private String locationProvider = "";
	private String accuracy = "0.0";
	/**
	 * Both times are milliseconds since the epoch, turned into text by joining them with an empty
	 * string.
	 */
	private String timeOfGPS = "" + System.currentTimeMillis();
	private String timeOfTablet = "" + System.currentTimeMillis();
	private String latitude = "0.0";
	private String longitude = "0.0";

	public String getLocationProvider() {
		return locationProvider;
	}

	public void setLocationProvider(String locationProvider) {
		this.locationProvider = locationProvider;
	}

	public String getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

	public String getTimeOfGPS() {
		return timeOfGPS;
	}

	public void setTimeOfGPS(String timeOfGPS) {
		this.timeOfGPS = timeOfGPS;
	}

	public String getTimeOfTablet() {
		return timeOfTablet;
	}

	public void setTimeOfTablet(String timeOfTablet) {
		this.timeOfTablet = timeOfTablet;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
