/*
 * Holds the header of one saved order or one saved distributor stock: who entered it, for which
 * retailer and distributor, when, where and with what status. DBManager builds order_temp and
 * distributor_stock_temp rows from it through headerValues and reads both kinds back through
 * readHeader, so one type serves both tables. Every value is a String, including coordinates,
 * amounts and ids.
 */
package com.fennevex.teavalley.dao;

public class OrderTempDAO {
	private String salesmanId;
	/**
	 * For a saved stock, a null value here makes DBManager store the retailer id in the
	 * distributor column instead.
	 */
	private String distributorId;
	private String retailerId;
	/**
	 * deleteDownloadedDistributorStock compares this as text and selects rows whose date is the
	 * empty string; a null date does not match that test.
	 */
	private String dateOfOrder;
	private String timeOfOrder;
	private String startTimeOfOrder;
	/**
	 * Latitude, longitude and accuracy are stored as text exactly as given, with no parsing or
	 * range check.
	 */
	private String latitude;
	private String longitude;
	private String accuracyLevel;
	private String comments;
	/**
	 * Rows whose status equals DBManager.STATUS_SEND are left out of the to-send lists; null or
	 * any other value keeps the row pending.
	 */
	private String status;
	private String locationProvider;
	private String serverRetailerId;
	private String type;
	private String orderType;
	private String tagId;
	private String tagValue;
	private String discountId;
	private String totalInvoiceAmount;
	private String orderId;

	public String getSalesmanId() {
		return salesmanId;
	}

	public void setSalesmanId(String salesmanId) {
		this.salesmanId = salesmanId;
	}

	public String getDistributorId() {
		return distributorId;
	}

	public void setDistributorId(String distributorId) {
		this.distributorId = distributorId;
	}

	public String getRetailerId() {
		return retailerId;
	}

	public void setRetailerId(String retailerId) {
		this.retailerId = retailerId;
	}

	public String getDateOfOrder() {
		return dateOfOrder;
	}

	public void setDateOfOrder(String dateOfOrder) {
		this.dateOfOrder = dateOfOrder;
	}

	public String getTimeOfOrder() {
		return timeOfOrder;
	}

	public void setTimeOfOrder(String timeOfOrder) {
		this.timeOfOrder = timeOfOrder;
	}

	public String getStartTimeOfOrder() {
		return startTimeOfOrder;
	}

	public void setStartTimeOfOrder(String startTimeOfOrder) {
		this.startTimeOfOrder = startTimeOfOrder;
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

	public String getAccuracyLevel() {
		return accuracyLevel;
	}

	public void setAccuracyLevel(String accuracyLevel) {
		this.accuracyLevel = accuracyLevel;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLocationProvider() {
		return locationProvider;
	}

	public void setLocationProvider(String locationProvider) {
		this.locationProvider = locationProvider;
	}

	public String getServerRetailerId() {
		return serverRetailerId;
	}

	public void setServerRetailerId(String serverRetailerId) {
		this.serverRetailerId = serverRetailerId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getTagValue() {
		return tagValue;
	}

	public void setTagValue(String tagValue) {
		this.tagValue = tagValue;
	}

	public String getDiscountId() {
		return discountId;
	}

	public void setDiscountId(String discountId) {
		this.discountId = discountId;
	}

	public String getTotalInvoiceAmount() {
		return totalInvoiceAmount;
	}

	public void setTotalInvoiceAmount(String totalInvoiceAmount) {
		this.totalInvoiceAmount = totalInvoiceAmount;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
