package com.fennevex.teavalley.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ScrollView;

import com.fennevex.teavalley.R;

/**
 * Retailer screen of a route. Child screens read its static flags and show its detail panel
 * again when they close.
 */
public class RouteRetailer extends Activity {

	public static boolean isBackPressedCalledFromParentCategoryList = false;
	public static boolean isScreenIsLarge = false;
	private static RouteRetailer instance = null;

	ScrollView scroll_retailer_detail;

	/**
	 * The running screen, or null when none is open.
	 */
	public static RouteRetailer getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		isScreenIsLarge = size == Configuration.SCREENLAYOUT_SIZE_LARGE
				|| size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		setContentView(R.layout.route_retailer);
		scroll_retailer_detail = (ScrollView) findViewById(R.id.scroll_retailer_detail);
		instance = this;
	}

	@Override
	protected void onDestroy() {
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	public ScrollView getScroll_retailer_detail() {
		return scroll_retailer_detail;
	}
}
