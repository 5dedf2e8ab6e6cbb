/*
 * Pairs an integer status code with a second status code held as text; neither value is checked or
 * converted here.
 */
package com.fennevex.teavalley.dao;

public class ResponseStatus {
	private int statusCode;
	private String statusCodeFennevex;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusCodeFennevex() {
		return statusCodeFennevex;
	}

	public void setStatusCodeFennevex(String statusCodeFennevex) {
		this.statusCodeFennevex = statusCodeFennevex;
	}
}
