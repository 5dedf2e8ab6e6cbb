/*
 * Binds targets and incentives to list rows showing the number, the short description, the minimum
 * and achieved values, an amount that depends on the item's type, and the end date. Recycled rows
 * keep their views in a ViewHolder tag. Dates are converted from yyyy-MM-dd to dd-MM-yyyy by
 * changedDateFormat, both in the row and in the extras passed when a row is tapped. Tapping opens
 * the details screen with the descriptions, the dates and the duration.
 */
package com.fennevex.teavalley.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennevex.teavalley.R;
import com.fennevex.teavalley.dao.TargetsIncentivesShowDAO;
import com.fennevex.teavalley.log.Log;
import com.fennevex.teavalley.ui.TargetsIncentivesDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TargetsIncentivesListAdatper extends
		ArrayAdapter<TargetsIncentivesShowDAO> {
	Context context;
	int resource;

	public TargetsIncentivesListAdatper(Context context, int layoutResourceId,
			List<TargetsIncentivesShowDAO> list) {
		super(context, layoutResourceId, list);
		this.context = context;
		this.resource = layoutResourceId;
	}

	static class ViewHolder {
		public LinearLayout llRoot;
		public TextView txtNumber, txtDesc, txtMinimumValue,
				txtAchievedValue, txtIncentiveAmount, txtLastDate;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		if (row == null) {
			holder = new ViewHolder();
			// The cast needs an Activity context and throws ClassCastException otherwise.
			Activity activity = (Activity) getContext();
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(resource, parent, false);

			holder.llRoot = (LinearLayout) row
					.findViewById(R.id.target_incentive_root);
			// The background is set only when the row is inflated; a recycled row keeps the one it
			// already has.
			holder.llRoot.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.gradient_bg));

			holder.txtNumber = (TextView) row
					.findViewById(R.id.target_incentive_number);
			holder.txtDesc = (TextView) row
					.findViewById(R.id.target_incentive_desc);
			holder.txtMinimumValue = (TextView) row
					.findViewById(R.id.target_incentive_minimum_value);
			holder.txtAchievedValue = (TextView) row
					.findViewById(R.id.target_incentive_achieved_value);
			holder.txtIncentiveAmount = (TextView) row
					.findViewById(R.id.target_incentive_incentive_amount);
			holder.txtLastDate = (TextView) row
					.findViewById(R.id.target_incentive_last_date);

			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		
		// Type "2" shows the reward amount; type "1" and any other type show an empty amount, and a
		// null type throws.
		if (getItem(position).getType().equals("1")) {
			holder.txtIncentiveAmount.setVisibility(View.VISIBLE);
			holder.txtIncentiveAmount.setText("");
		} else if (getItem(position).getType().equals("2")) {
			holder.txtIncentiveAmount.setVisibility(View.VISIBLE);
			holder.txtIncentiveAmount.setText(getItem(position)
					.getRewardAmount());
		} else {
			holder.txtIncentiveAmount.setText("");
		}

		holder.txtNumber.setText(getItem(position).getNumber());
		holder.txtDesc.setText(getItem(position).getShortDesc());
		holder.txtMinimumValue.setText(getItem(position).getMinimumValue());
		holder.txtAchievedValue.setText(getItem(position).getAchievedValue());

		// A missing or empty end date shows as blank, and so does one that fails to parse, because
		// changedDateFormat returns "" in that case.
		String enDate = "";
		if (getItem(position).getEndDate() != null
				&& !getItem(position).getEndDate().equals("")) {
			enDate = changedDateFormat(getItem(position).getEndDate());
		}

		holder.txtLastDate.setText(enDate);

		// open the details screen on click

		holder.llRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is set again on every bind, so a recycled row opens the item at the
				// position it currently shows.
				Intent targetsIncentivesDetailsActivityIntent = new Intent(
						context, TargetsIncentivesDetailsActivity.class);

				targetsIncentivesDetailsActivityIntent.putExtra(
						"targets_incentives_short_description",
						getItem(position).getShortDesc());

				targetsIncentivesDetailsActivityIntent.putExtra(
						"targets_incentives_long_description",
						getItem(position).getLongDesc());

				// A start or end date that is missing is left out of the intent entirely instead
				// of being sent as an empty string.
				if (getItem(position).getStartDate() != null
						&& !getItem(position).getStartDate().equals("")) {
					String stDate = changedDateFormat(getItem(position)
							.getStartDate());
					targetsIncentivesDetailsActivityIntent.putExtra(
							"targets_incentives_from_date", stDate);
				}
				if (getItem(position).getEndDate() != null
						&& !getItem(position).getEndDate().equals("")) {
					String enDte = changedDateFormat(getItem(position)
							.getEndDate());
					targetsIncentivesDetailsActivityIntent.putExtra(
							"targets_incentives_to_date", enDte);
				}

				targetsIncentivesDetailsActivityIntent.putExtra(
						"targets_incentives_duration",
						getItem(position).getDuration());

				context.startActivity(targetsIncentivesDetailsActivityIntent);
			}
		});

		return row;
	}

	/**
	 * Parses the input as yyyy-MM-dd and prints it as dd-MM-yyyy, which swaps the day and year
	 * fields around the month. Input that cannot be parsed is logged and gives "".
	 */
	private String changedDateFormat(String inputDate) {
		String chageDateFormat = "";
		try {

			SimpleDateFormat formatBefore = new SimpleDateFormat("yyyy-MM-dd");
			Date date_before = formatBefore.parse(inputDate);

			SimpleDateFormat formatAfter = new SimpleDateFormat("dd-MM-yyyy");
			chageDateFormat = formatAfter.format(date_before);
		} catch (Exception e) {
			e.printStackTrace();
			Log.printStackTrack(e);
		}

		return chageDateFormat;
	}

}
