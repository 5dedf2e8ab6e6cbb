/*
 * Renders several of the app's simpler screens and list adapters under Robolectric and checks the
 * text each puts in its views. Before each test a started plain activity is set up with a ListView
 * as its content. Adapter tests attach an adapter to that list and ask it for row views at a
 * position with a null convertView, so every row is inflated fresh. Activity tests build the
 * screen from an Intent that carries its extras and read the views of its window. The target test
 * also follows a row click to the activity it starts and builds that activity from the captured
 * Intent.
 */
package com.fennevex.teavalley.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevex.teavalley.R;
import com.fennevex.teavalley.adapter.OrderSalesAdapter;
import com.fennevex.teavalley.adapter.RouteListAdatper;
import com.fennevex.teavalley.adapter.TargetsIncentivesListAdatper;
import com.fennevex.teavalley.dao.OrderDetailsHistoryDAO;
import com.fennevex.teavalley.dao.RouteBean;
import com.fennevex.teavalley.dao.TargetsIncentivesShowDAO;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {
	/** A started activity showing a list, to host the adapters as the app's list screens do. */
	private Activity host;
	private ListView list;

	@Before
	public void startHost() {
		// setup() takes the activity through create, start and resume, so it has a window for
		// setContentView and Robolectric records any activity it starts.
		host = Robolectric.buildActivity(Activity.class).setup().get();
		list = new ListView(host);
		host.setContentView(list);
	}

	/**
	 * A missing id gives null from findViewById and then a NullPointerException on getText, and a
	 * view that is not a TextView gives a ClassCastException, so a wrong id fails the test loudly.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void noOrderScreenShowsReasonAndLockedComment() {
		Intent intent = new Intent(host, NoOrderHistory.class).putExtra(NoOrderHistory.KEY_REASON, "Shop closed")
				.putExtra(NoOrderHistory.KEY_COMMENTS, "Owner away till Monday");
		View screen = Robolectric.buildActivity(NoOrderHistory.class, intent).setup().get().getWindow().getDecorView();

		assertEquals("Shop closed", text(screen, R.id.no_order_history_reason));
		assertEquals("Owner away till Monday", text(screen, R.id.no_order_history_comment));
		// The comment must show its text while the view is disabled.
		assertFalse(screen.findViewById(R.id.no_order_history_comment).isEnabled());
	}

	@Test
	public void detailScreenShowsTypeAndTagInItsFragment() {
		Intent intent = new Intent(host, DetailActivity.class).putExtra("type", "Scheme").putExtra("tagID", "T-17");
		DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();

		// The two fields are looked up in the view of the fragment in the detail_Fragment
		// container, not in the activity; if no fragment is attached there after setup,
		// findFragmentById gives null and the test fails with a NullPointerException.
		View fragment = screen.getSupportFragmentManager().findFragmentById(R.id.detail_Fragment).getView();
		assertEquals("Scheme", text(fragment, R.id.detail_type));
		assertEquals("T-17", text(fragment, R.id.detail_tag_id));
	}

	@Test
	public void targetRowShowsDayFirstEndDateAndOpensDetailsWithDayFirstDates() {
		TargetsIncentivesShowDAO target = new TargetsIncentivesShowDAO();
		target.setType("2");
		target.setRewardAmount("500");
		target.setNumber("1");
		target.setShortDesc("Sell 100 packs");
		target.setLongDesc("Sell 100 packs of Green Leaf in March");
		target.setMinimumValue("100");
		target.setAchievedValue("40");
		target.setStartDate("2024-03-01");
		target.setEndDate("2024-03-31");
		target.setDuration("31 days");
		list.setAdapter(new TargetsIncentivesListAdatper(host, R.layout.targets_incentives_list_item, List.of(target)));

		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Sell 100 packs", text(row, R.id.target_incentive_desc));
		assertEquals("500", text(row, R.id.target_incentive_incentive_amount));
		// The end date is set year first but the row is expected to show it day first.
		assertEquals("31-03-2024", text(row, R.id.target_incentive_last_date));
		row.findViewById(R.id.target_incentive_root).performClick();

		// Robolectric records the Intent started by the row's click instead of launching it, so
		// the test builds that activity itself in the next step.
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(TargetsIncentivesDetailsActivity.class.getName(), next.getComponent().getClassName());
		View details = Robolectric.buildActivity(TargetsIncentivesDetailsActivity.class, next).setup().get()
				.getWindow().getDecorView();
		assertEquals("Sell 100 packs", text(details, R.id.targets_incentives_short_desc));
		assertEquals("Sell 100 packs of Green Leaf in March", text(details, R.id.targets_incentives_long_desc));
		// Both dates travel through the Intent and are expected day first on the details screen,
		// as the end date was on the row.
		assertEquals("01-03-2024", text(details, R.id.targets_incentives_from_date));
		assertEquals("31-03-2024", text(details, R.id.targets_incentives_to_date));
		assertEquals("31 days", text(details, R.id.targets_incentives_duration));
	}

	@Test
	public void routeListShowsEachRouteName() {
		RouteBean hill = new RouteBean();
		hill.setName("Hill Road");
		RouteBean market = new RouteBean();
		market.setName("Market Street");
		list.setAdapter(new RouteListAdatper(host, R.layout.route_list_item, List.of(hill, market)));

		// Reading position 1 checks that getView picks the bean by position and does not always
		// render the first one.
		assertEquals("Market Street", text(list.getAdapter().getView(1, null, list), R.id.route_name));
	}

	@Test
	public void orderSalesRowShowsItemPriceQuantityAndTotal() {
		OrderDetailsHistoryDAO line = new OrderDetailsHistoryDAO();
		line.setItemName("Green Leaf 250g");
		line.setPriceValue("120.5");
		line.setQuantity("4");
		line.setTotal("482.0");
		list.setAdapter(new OrderSalesAdapter(host, R.layout.order_sales_list_item, List.of(line)));

		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Green Leaf 250g", text(row, R.id.order_details_history_item_name));
		assertEquals("120.5", text(row, R.id.order_details_history_item_price));
		assertEquals("4", text(row, R.id.order_details_history_item_quantity));
		// The total set here already equals 120.5 times 4, so this check cannot tell a total shown
		// as given from one the adapter computes.
		assertEquals("482.0", text(row, R.id.order_details_history_item_total));
	}
}
