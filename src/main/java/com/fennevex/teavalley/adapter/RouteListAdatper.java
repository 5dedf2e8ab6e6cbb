/*
 * Shows each route's name in a list row. A recycled row is reused with its ViewHolder read from
 * the tag, and a new row is inflated from the given layout only when none is passed in.
 */
package com.fennevex.teavalley.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennevex.teavalley.R;
import com.fennevex.teavalley.dao.RouteBean;

import java.util.List;

public class RouteListAdatper extends ArrayAdapter<RouteBean> {
	Context context;
	int resource;
	String routeName;

	/**
	 * The list goes to the superclass, and getItem reads from it by position.
	 */
	public RouteListAdatper(Context context, int layoutResourceId,
			List<RouteBean> list) {
		super(context, layoutResourceId, list);
		this.context = context;
		this.resource = layoutResourceId;
	}

	static class ViewHolder {
		public TextView txtRouteName;
		public RelativeLayout root;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		if (row == null) {
			holder = new ViewHolder();
			// The cast fails with ClassCastException unless the adapter was built with an Activity
			// context.
			Activity activity = (Activity) getContext();
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(resource, parent, false);

			holder.txtRouteName = (TextView) row.findViewById(R.id.route_name);
			holder.root = (RelativeLayout) row
					.findViewById(R.id.route_list_item_root);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		// Text is set on every bind, so a recycled row never keeps the previous route's name.
		routeName = getItem(position).getName();

		holder.txtRouteName.setText(routeName);

		return row;
	}
}
