/*
 * Builds and shows a one-button alert; nothing is reported back to the caller when it closes.
 */
package com.fennevex.teavalley.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProjectUtil {

	/**
	 * Shows a message dialog whose OK button only dismisses it.
	 */
	public static void showDilaog(Context context, String title, String message) {
		// The context must be able to host a window, such as an Activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
