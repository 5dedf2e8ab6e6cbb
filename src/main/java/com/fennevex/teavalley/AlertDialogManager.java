package com.fennevex.teavalley;

import android.content.Context;

import com.fennevex.teavalley.utility.ProjectUtil;

public class AlertDialogManager {

	/**
	 * Shows a sync or save status dialog whose OK button only dismisses it.
	 */
	public static void showSyncStatusDialog(String title, String message, Context context) {
		ProjectUtil.showDilaog(context, title, message);
	}
}
