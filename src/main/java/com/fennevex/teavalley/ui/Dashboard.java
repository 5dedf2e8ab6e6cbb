package com.fennevex.teavalley.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fennevex.teavalley.R;

/**
 * Home screen opened after login. Started with the boolean extra LOGOUT set to true, it opens
 * Login and closes itself.
 */
public class Dashboard extends Activity {

	TextView txtTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (checkLogout(getIntent()))
			return;
		setContentView(R.layout.dashboard);
		txtTitle = (TextView) findViewById(R.id.dashboard_title);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// With FLAG_ACTIVITY_CLEAR_TOP an existing Dashboard receives the intent here.
		setIntent(intent);
		checkLogout(intent);
	}

	private boolean checkLogout(Intent intent) {
		if (intent != null && intent.getBooleanExtra("LOGOUT", false)) {
			startActivity(new Intent(this, Login.class));
			finish();
			return true;
		}
		return false;
	}
}
