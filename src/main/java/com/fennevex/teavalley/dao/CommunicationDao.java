/*
 * Carries one communication record as nine plain string fields. Each field has its own getter and
 * setter, with no checks and no defaults, so any field not yet set reads as null.
 */
package com.fennevex.teavalley.dao;

public class CommunicationDao {
	private String msg;
	private String reason;
	private String subReason;
	private String type;
	/**
	 * id and commId are two separate fields, and setting one leaves the other unchanged.
	 */
	private String id;
	private String date;
	private String time;
	private String commId;
	private String photo;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getSubReason() {
		return subReason;
	}

	public void setSubReason(String subReason) {
		this.subReason = subReason;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCommId() {
		return commId;
	}

	public void setCommId(String commId) {
		this.commId = commId;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
