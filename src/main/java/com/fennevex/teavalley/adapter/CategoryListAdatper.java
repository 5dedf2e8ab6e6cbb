/*
 * An ArrayAdapter that inflates rows from the given layout, reuses each row's TextView through a
 * ViewHolder kept in the row's tag, and repaints row backgrounds whenever setSelectedPosition
 * moves the highlight.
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
import com.fennevex.teavalley.dao.CategoryBean;

import java.util.List;

/**
 * Shows each category name as one list row. The selected row gets the bg_color background, the
 * others bg_color_white. The first row starts selected, as the screen loads the first category.
 */
public class CategoryListAdatper extends ArrayAdapter<CategoryBean> {
	Context context;
	int resource;
	/**
	 * An index outside the list matches no row, so nothing is highlighted.
	 */
	int selectedPosition = 0;

	public CategoryListAdatper(Context context, int layoutResourceId,
			List<CategoryBean> list) {
		super(context, layoutResourceId, list);
		this.context = context;
		this.resource = layoutResourceId;
	}

	static class ViewHolder {
		public TextView txtCategoryName;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		// Redraws the visible rows so the old row loses its colour and the new one gains it.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		if (row == null) {
			holder = new ViewHolder();
			// The adapter must be built with an Activity context, or this cast throws
			// ClassCastException.
			Activity activity = (Activity) getContext();
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(resource, parent, false);

			holder.txtCategoryName = (TextView) row.findViewById(R.id.category_name);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		holder.txtCategoryName.setText(getItem(position).getName());
		// The colour is set on every bind, because a recycled row may still carry the previous
		// selection's colour.
		row.setBackgroundColor(context.getResources().getColor(
				position == selectedPosition ? R.color.bg_color : R.color.bg_color_white));

		return row;
	}
}
