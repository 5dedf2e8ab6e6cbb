/*
 * Holds the state the whole app shares while one process runs. The salesman session, the chosen
 * retailer, the order type, the attendance values and the sync flag are kept in one private
 * SharedPreferences file, so they outlast a restart. One lazily built DBManager and up to three
 * location finders are kept only in memory. Every text getter returns an empty string for a key
 * that was never written, and every setter commits at once. The two stop methods call
 * removeUpdates on the finders and drop the references.
 */
package com.fennevex.teavalley.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.fennevex.teavalley.data.DBManager;
import com.fennevex.teavalley.utility.MyLocation;
import com.fennevex.teavalley.utility.MyLocationAppMain;

/**
 * The application: the session and the chosen retailer live in SharedPreferences, so they
 * survive a restart; the database and the location finders are kept here for every screen.
 */
public class SoloApplication extends Application {
	/**
	 * The one preferences file that every key below is stored in; changing this name loses every
	 * stored session and retailer value.
	 */
	private static final String PREFERENCES = "TeaValleyPreferences";
	private DBManager dbManager;
	private MyLocation takeOrderLocation;
	private MyLocation openingStockLocation;
	private MyLocationAppMain appMainLocation;

	/**
	 * Looked up on each call rather than kept in a field; MODE_PRIVATE limits the file to this
	 * app.
	 */
	private SharedPreferences preferences() {
		return getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private String getText(String key) {
		return preferences().getString(key, "");
	}

	private void setText(String key, String value) {
		// commit writes synchronously and returns only after the save, unlike apply, so a getter
		// called next sees the new value.
		preferences().edit().putString(key, value).commit();
	}

	/**
	 * Builds the DBManager on the first call and returns the same instance to every later caller;
	 * synchronized stops two threads from each building one.
	 */
	public synchronized DBManager getDbManager() {
		if (dbManager == null) {
			dbManager = new DBManager(this);
		}
		return dbManager;
	}

	public String getSalesmanId() {
		return getText("salesmanId");
	}

	public void setSalesmanId(String salesmanId) {
		setText("salesmanId", salesmanId);
	}

	public String getSalesmanName() {
		return getText("salesmanName");
	}

	public void setSalesmanName(String salesmanName) {
		setText("salesmanName", salesmanName);
	}

	public String getSalesmanPhoneNumber() {
		return getText("salesmanPhoneNumber");
	}

	public void setSalesmanPhoneNumber(String salesmanPhoneNumber) {
		setText("salesmanPhoneNumber", salesmanPhoneNumber);
	}

	public String getSessionId() {
		return getText("sessionId");
	}

	public void setSessionId(String sessionId) {
		setText("sessionId", sessionId);
	}

	/**
	 * False until setSalesmanLoggedIn(true) has been stored.
	 */
	public boolean isSalesmanLoggedIn() {
		return preferences().getBoolean("salesmanLoggedIn", false);
	}

	public void setSalesmanLoggedIn(boolean salesmanLoggedIn) {
		preferences().edit().putBoolean("salesmanLoggedIn", salesmanLoggedIn).commit();
	}

	public String getRetailerId() {
		return getText("retailerId");
	}

	public void setRetailerId(String retailerId) {
		setText("retailerId", retailerId);
	}

	public String getRetailerName() {
		return getText("retailerName");
	}

	public void setRetailerName(String retailerName) {
		setText("retailerName", retailerName);
	}

	public String getCityId() {
		return getText("cityId");
	}

	public void setCityId(String cityId) {
		setText("cityId", cityId);
	}

	public String getStateId() {
		return getText("stateId");
	}

	public void setStateId(String stateId) {
		setText("stateId", stateId);
	}

	/** "1" a route order, "2" an ad hoc order, "3" an order of a newly added retailer. */
	public String getTypeRouteOrderOrAdhocOrderOrAddNewRetailerOrder() {
		return getText("orderType");
	}

	public void setTypeRouteOrderOrAdhocOrderOrAddNewRetailerOrder(String orderType) {
		setText("orderType", orderType);
	}

	public void setMorningAttendance(String morningAttendance) {
		setText("morningAttendance", morningAttendance);
	}

	public void setEveningAttendance(String eveningAttendance) {
		setText("eveningAttendance", eveningAttendance);
	}

	/** When order taking began, in milliseconds; now when no start was recorded. */
	public long getTimeInMillisecondsOfTakeOrderStart() {
		return preferences().getLong("takeOrderStart", System.currentTimeMillis());
	}

	/** When the opening stock entry began, in milliseconds; now when no start was recorded. */
	public long getTimeInMillisecondsOfOpeningStockStart() {
		return preferences().getLong("openingStockStart", System.currentTimeMillis());
	}

	/** When the opening stock entry began, as HH:mm. */
	public String getTimeOfOpeningStockStart() {
		return getText("openingStockStartTime");
	}

	/**
	 * False until setFeatureListSynced(true) has been stored; both methods use the same
	 * featureSynced key.
	 */
	public boolean isFeatureAlreadySync() {
		return preferences().getBoolean("featureSynced", false);
	}

	public void setFeatureListSynced(boolean synced) {
		preferences().edit().putBoolean("featureSynced", synced).commit();
	}

	/**
	 * The three location fields are not saved to preferences, so they are null again after the
	 * process restarts.
	 */
	public MyLocation getTakeOrderLocation() {
		return takeOrderLocation;
	}

	public void setTakeOrderLocation(MyLocation takeOrderLocation) {
		this.takeOrderLocation = takeOrderLocation;
	}

	public MyLocation getOpeningStockLocation() {
		return openingStockLocation;
	}

	public void setOpeningStockLocation(MyLocation openingStockLocation) {
		this.openingStockLocation = openingStockLocation;
	}

	public MyLocationAppMain getAppMainLocation() {
		return appMainLocation;
	}

	public void setAppMainLocation(MyLocationAppMain appMainLocation) {
		this.appMainLocation = appMainLocation;
	}

	/** Stops the app-wide location finder. */
	public void stopLocationTrackingService() {
		// The null check lets this run when no finder was ever set or after an earlier stop.
		if (appMainLocation != null) {
			appMainLocation.removeUpdates();
			// Cleared so that a second call does nothing and the getter returns null.
			appMainLocation = null;
		}
	}

	/** Stops the finders of the take order and the opening stock screens. */
	public void stopDistanceTrackingService() {
		// Each finder is checked and cleared on its own, so a null take-order finder does not skip
		// stopping the opening-stock one.
		if (takeOrderLocation != null) {
			takeOrderLocation.removeUpdates();
			takeOrderLocation = null;
		}
		if (openingStockLocation != null) {
			openingStockLocation.removeUpdates();
			openingStockLocation = null;
		}
	}
}
