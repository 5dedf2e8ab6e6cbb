/*
 * Binds DistributorStockHistoryDao entries to rows of a layout the caller chooses, and fills one
 * date view and one time view in each row. getView inflates a row only when the list hands it no
 * recycled view. It stores the two TextViews in a ViewHolder set as the row's tag, so a reused row
 * reads them back from the tag instead of searching the layout again.
 */
package com.fennevex.teavalley.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennevex.teavalley.R;
import com.fennevex.teavalley.dao.DistributorStockHistoryDao;

import java.util.List;

/**
 * Shows the date and time of each distributor stock entry as one row, in list order.
 */
public class DistributorStockHistoryAdapter extends ArrayAdapter<DistributorStockHistoryDao> {
	Context context;
	int resource;

	public DistributorStockHistoryAdapter(Context context, int layoutResourceId,
			List<DistributorStockHistoryDao> list) {
		super(context, layoutResourceId, list);
		this.context = context;
		this.resource = layoutResourceId;
	}

	/**
	 * Caches the two TextViews of one row, so binding a recycled row needs no findViewById call.
	 */
	static class ViewHolder {
		public TextView txtDate, txtTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		if (row == null) {
			holder = new ViewHolder();
			// The context must be an Activity, or this cast throws.
			Activity activity = (Activity) getContext();
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(resource, parent, false);

			holder.txtDate = (TextView) row.findViewById(R.id.order_history_date);
			holder.txtTime = (TextView) row.findViewById(R.id.order_history_time);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		// Both texts are set on every call, including for recycled rows, so no text from an
		// earlier position stays on screen.
		holder.txtDate.setText(getItem(position).getDate());
		holder.txtTime.setText(getItem(position).getTime());

		return row;
	}
}
