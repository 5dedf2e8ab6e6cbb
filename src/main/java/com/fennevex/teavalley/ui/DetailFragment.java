/*
 * Inflates the detail layout and copies the two argument strings into its text views each time the
 * view is created; with no argument bundle the views keep whatever text the layout gives them.
 */
package com.fennevex.teavalley.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennevex.teavalley.R;

/**
 * Shows the "type" and "tagID" string arguments that DetailActivity gives it.
 */
public class DetailFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's host adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.detail_fragment, container, false);
		TextView txtType = (TextView) view.findViewById(R.id.detail_type);
		TextView txtTagId = (TextView) view.findViewById(R.id.detail_tag_id);

		Bundle args = getArguments();
		if (args != null) {
			txtType.setText(args.getString("type"));
			txtTagId.setText(args.getString("tagID"));
		}
		return view;
	}
}
