package com.fennevex.teavalley.log;

/**
 * The app's log: writes to Android's log under the given tag.
 */
public class Log {
	private static final String TAG = "TeaValley";

	public static void i(String tag, String message) {
		android.util.Log.i(tag, String.valueOf(message));
	}

	public static void d(String tag, String message) {
		android.util.Log.d(tag, String.valueOf(message));
	}

	public static void printStackTrack(Exception exception) {
		android.util.Log.e(TAG, android.util.Log.getStackTraceString(exception));
	}
}
