/*
 * Carries one photo attached to a feedback record, with its image held as Base64 text.
 * DBManager.insertIntoCommTable stores it in the photo table, keyed by the new feedback record's
 * row id, and only when asked to save a photo. getCommunicationsToSend reads back the Base64
 * alone.
 */
package com.fennevex.teavalley.dao;

public class PhotoDAO {
	private String base64;
	private String photoDate;
	private String photoTime;
	private String photoType;
	private String photoStatus;
	private String salesmanId;

	public String getBase64() {
		return base64;
	}

	public void setBase64(String base64) {
		this.base64 = base64;
	}

	public String getPhotoDate() {
		return photoDate;
	}

	public void setPhotoDate(String photoDate) {
		this.photoDate = photoDate;
	}

	public String getPhotoTime() {
		return photoTime;
	}

	public void setPhotoTime(String photoTime) {
		this.photoTime = photoTime;
	}

	public String getPhotoType() {
		return photoType;
	}

	public void setPhotoType(String photoType) {
		this.photoType = photoType;
	}

	public String getPhotoStatus() {
		return photoStatus;
	}

	public void setPhotoStatus(String photoStatus) {
		this.photoStatus = photoStatus;
	}

	public String getSalesmanId() {
		return salesmanId;
	}

	public void setSalesmanId(String salesmanId) {
		this.salesmanId = salesmanId;
	}
}
