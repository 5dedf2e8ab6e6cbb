package com.fennevex.teavalley.utility;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date and time strings in the forms orders and messages are stored with.
 */
public class Utility {

	/**
	 * Today as yyyy-MM-dd.
	 */
	public static String getTodayDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * The current time as 24-hour HH:mm.
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("HH:mm").format(new Date());
	}
}
