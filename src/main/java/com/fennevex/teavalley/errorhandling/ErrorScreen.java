/*
 * Shows the title and description passed as extras in the launching intent, and closes itself when
 * OK is tapped.
 */
package com.fennevex.teavalley.errorhandling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennevex.teavalley.R;

/**
 * Message screen shown for errors and confirmations. It shows the "title" and "description"
 * extras; OK closes it.
 */
public class ErrorScreen extends Activity {

	TextView txtTitle, txtDescription;
	Button btnOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_screen);

		// The views are looked up only after setContentView has inflated the layout; before that,
		// findViewById finds nothing.
		txtTitle = (TextView) findViewById(R.id.error_title);
		txtDescription = (TextView) findViewById(R.id.error_description);
		btnOk = (Button) findViewById(R.id.error_btn_ok);

		Intent intent = getIntent();
		txtTitle.setText(intent.getStringExtra("title"));
		txtDescription.setText(intent.getStringExtra("description"));

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No result is set, so a caller that started this screen for a result gets
				// RESULT_CANCELED.
				finish();
			}
		});
	}
}
