package com.fennevex.teavalley.utility;

/**
 * The text shown for a status code of the server.
 */
public class ErrorCode {

	public String getErrorString(int code) {
		switch (code) {
		case 1:
			return "Invalid user id or password";
		case 2:
			return "Session expired. Please login again";
		case 3:
			return "Request could not be processed";
		default:
			return "Unknown error (code " + code + ")";
		}
	}
}
