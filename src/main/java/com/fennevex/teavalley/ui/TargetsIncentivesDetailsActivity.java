/*
 * Binds five text views of the details layout and fills each from a string extra of the starting
 * intent, once, during creation; nothing here reads the intent again afterwards.
 */
package com.fennevex.teavalley.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fennevex.teavalley.R;

/**
 * Shows one target or incentive as passed by TargetsIncentivesListAdatper. The from and to dates
 * are optional extras and show as blank when missing.
 */
public class TargetsIncentivesDetailsActivity extends Activity {

	TextView txtShortDesc, txtLongDesc, txtFromDate, txtToDate, txtDuration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView has to come first, since findViewById finds nothing until the layout is
		// set.
		setContentView(R.layout.targets_incentives_details);

		txtShortDesc = (TextView) findViewById(R.id.targets_incentives_short_desc);
		txtLongDesc = (TextView) findViewById(R.id.targets_incentives_long_desc);
		txtFromDate = (TextView) findViewById(R.id.targets_incentives_from_date);
		txtToDate = (TextView) findViewById(R.id.targets_incentives_to_date);
		txtDuration = (TextView) findViewById(R.id.targets_incentives_duration);

		// Each missing extra yields null, which TextView shows as empty text; the duration arrives
		// as a ready string and is not worked out from the two dates.
		Intent intent = getIntent();
		txtShortDesc.setText(intent.getStringExtra("targets_incentives_short_description"));
		txtLongDesc.setText(intent.getStringExtra("targets_incentives_long_description"));
		txtFromDate.setText(intent.getStringExtra("targets_incentives_from_date"));
		txtToDate.setText(intent.getStringExtra("targets_incentives_to_date"));
		txtDuration.setText(intent.getStringExtra("targets_incentives_duration"));
	}
}
