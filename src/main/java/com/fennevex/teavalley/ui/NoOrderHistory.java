/*
 * Shows a read-only record of why no order was taken. The reason and comment text arrive as Intent
 * extras under KEY_REASON and KEY_COMMENTS and are copied into the layout's two text views, and
 * the comment box is then disabled so it cannot be edited.
 */
package com.fennevex.teavalley.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.fennevex.teavalley.R;

public class NoOrderHistory extends Activity {

	private static final String TAG = "No Order";
	EditText txtComment;
	TextView txtReason;

	public static final String KEY_REASON = "reason";
	public static final String KEY_COMMENTS = "comments";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Masking screenLayout keeps only the screen-size bits. Small and normal screens lock to
		// portrait, while large and every other value, such as extra-large or undefined, lock to
		// landscape. All four branches load the same layout.
		int deviceSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		switch (deviceSize) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			setContentView(R.layout.no_order_history);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			setContentView(R.layout.no_order_history);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			setContentView(R.layout.no_order_history);

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		default:
			setContentView(R.layout.no_order_history);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		}
		super.onCreate(savedInstanceState);

		txtReason = (TextView) findViewById(R.id.no_order_history_reason);
		txtComment = (EditText) findViewById(R.id.no_order_history_comment);

		Intent intent = getIntent();
		String comment = intent.getStringExtra(KEY_COMMENTS);
		String reason = intent.getStringExtra(KEY_REASON);
		txtReason.setText(reason);
		txtComment.setText(comment);
		txtComment.setEnabled(false);
	}

}
