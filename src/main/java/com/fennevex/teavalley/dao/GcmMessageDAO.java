/*
 * Carries one message record as nine strings: message id, salesman id, date, time, subject,
 * message body, a photo-of-sample-bag status, a general status and a reply. Every field is null
 * until its setter runs, and nothing is checked or converted.
 */
package com.fennevex.teavalley.dao;

public class GcmMessageDAO {
	private String messageId;
	private String salesmanId;
	private String date;
	private String time;
	private String subject;
	private String message;
	/**
	 * takePhotoOfSampleBagStatus and status are separate fields, and setting one leaves the other
	 * as it was.
	 */
	private String takePhotoOfSampleBagStatus;
	private String status;
	/**
	 * Kept apart from message, so the received text and the reply are stored side by side.
	 */
	private String replyMessage;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getSalesmanId() {
		return salesmanId;
	}

	public void setSalesmanId(String salesmanId) {
		this.salesmanId = salesmanId;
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

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTakePhotoOfSampleBagStatus() {
		return takePhotoOfSampleBagStatus;
	}

	public void setTakePhotoOfSampleBagStatus(String takePhotoOfSampleBagStatus) {
		this.takePhotoOfSampleBagStatus = takePhotoOfSampleBagStatus;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReplyMessage() {
		return replyMessage;
	}

	public void setReplyMessage(String replyMessage) {
		this.replyMessage = replyMessage;
	}
}
