/*
 * Drives the take-order list screen for a signed-in user who has granted location permission:
 * quantities are typed into the list rows, Save is clicked, and the order_temp and
 * order_details_temp rows are read back with TestHost.rows. Both success and error messages arrive
 * as an ErrorScreen activity whose description extra holds the text. One test follows the saved
 * order through TestHost.runStartedUpload to the fields the server received, then saves a second
 * order to check that it does not reuse the first order's GPS fix.
 */
package com.fennevex.teavalley.ui;

import static com.fennevex.teavalley.TestHost.app;
import static com.fennevex.teavalley.TestHost.idle;
import static com.fennevex.teavalley.TestHost.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.fennevex.teavalley.R;
import com.fennevex.teavalley.TestHost;
import com.fennevex.teavalley.errorhandling.ErrorScreen;
import com.fennevex.teavalley.utility.MyLocation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class TakeOrderTest {
	private TakeOrderListView screen;

	@Before
	public void openTakeOrder() throws Exception {
		TestHost.start();
		TestHost.fillMasterTables();
		TestHost.signIn();
		// Both permissions are granted before the screen is built, so they are already in place
		// while it is created.
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		screen = Robolectric.buildActivity(TakeOrderListView.class).setup().get();
		idle();
	}

	/** The quantity field of the list row that shows the item. */
	private EditText quantityField(String itemName) {
		ListView list = (ListView) screen.findViewById(R.id.brand_list);
		// populateItems has Robolectric lay out the list's rows, so the index found can be used
		// with getChildAt.
		shadowOf(list).populateItems();
		int row = shadowOf(list).findIndexOfItemContainingText(itemName);
		assertTrue("no row shows " + itemName, row >= 0);
		return (EditText) list.getChildAt(row).findViewById(R.id.edt_quantity);
	}

	/** Types a quantity in the list row that shows the item. */
	private void typeQuantity(String itemName, String quantity) {
		quantityField(itemName).setText(quantity);
	}

	@Test
	public void orderIsSavedWithGpsFixAndUploaded() throws Exception {
		// The order-taking finder is already running and has a GPS fix from a past day.
		LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadowLocations = shadowOf(locations);
		shadowLocations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MyLocation finder = new MyLocation();
		// The finder is started and registered as the take-order location before the fix is
		// simulated, so the fix can reach it.
		finder.startFindingLocation(app());
		app().setTakeOrderLocation(finder);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(27.041234);
		fix.setLongitude(88.266789);
		fix.setAccuracy(8f);
		// The fix carries a time on a past day; the saved order is expected to take its date from
		// the fix, not from today.
		fix.setTime(new GregorianCalendar(2021, Calendar.MARCH, 15, 10, 30).getTimeInMillis());
		shadowLocations.simulateLocation(fix);
		idle();

		typeQuantity("Green Leaf 250g", "2");
		typeQuantity("Black Dust 500g", "3");
		screen.findViewById(R.id.save).performClick();
		idle();

		Intent message = shadowOf(screen).getNextStartedActivity();
		assertEquals(ErrorScreen.class.getName(), message.getComponent().getClassName());
		assertEquals("Last order is successfully saved", message.getStringExtra("description"));
		// Saving reports its result through ErrorScreen and finishes the list screen.
		assertTrue(screen.isFinishing());

		List<String[]> orders = rows("SELECT order_id, distributor_id, retailer_id, server_retailer_id, date_of_order,"
				+ " latitude, location_provider, total_invoice_amount, status FROM order_temp");
		assertEquals(1, orders.size());
		String[] order = orders.get(0);
		assertEquals("11", order[1]);
		assertEquals("21", order[2]);
		assertEquals("9021", order[3]);
		assertEquals("2021-03-15", order[4]);
		assertEquals("27.041234", order[5]);
		assertEquals("Gps", order[6]);
		// The invoice total sums both lines: 2 × 120.5 = 241.0 and 3 × 80 = 240.0, giving 481.0.
		assertEquals("481.0", order[7]);
		List<String[]> lines = rows("SELECT item_id, quantity, price_value, total, price_type FROM order_details_temp"
				+ " WHERE order_id = ? ORDER BY item_id", order[0]);
		assertEquals(2, lines.size());
		// Quantities are stored with two decimals while totals keep one; both lines carry price
		// type 2.
		assertEquals(List.of("501", "2.00", "120.5", "241.0", "2"), List.of(lines.get(0)));
		assertEquals(List.of("502", "3.00", "80", "240.0", "2"), List.of(lines.get(1)));

		// The upload runs only from here, so the database checks above see the order before it is
		// sent.
		TestHost.runStartedUpload();

		Map<String, List<String>> sent = null;
		for (Map<String, List<String>> held : TestHost.serverHolds("orders")) {
			// Held orders are matched on this order's latitude and fix date because other uploads
			// may be held too; if several match, the last one is kept.
			if (held.get("lat").contains("27.041234") && held.get("dtOdr").contains("2021-03-15")) {
				sent = held;
			}
		}
		assertNotNull(sent);
		assertEquals(List.of("21"), sent.get("retId"));
		assertEquals(List.of("11"), sent.get("dstId"));
		assertEquals(List.of("501", "502"), sent.get("itmId").stream().sorted().toList());
		// After the upload the order's status is expected to read send.
		assertEquals("send", rows("SELECT status FROM order_temp").get(0)[0]);

		// A second order of the session, with no fix of its own, does not take the first one's.
		screen = Robolectric.buildActivity(TakeOrderListView.class).setup().get();
		idle();
		typeQuantity("Green Leaf 250g", "1");
		screen.findViewById(R.id.save).performClick();
		idle();
		// Without a fix of its own, the second order gets latitude 0.0 and an empty provider.
		assertEquals(List.of("0.0", ""), List.of(rows("SELECT latitude, location_provider FROM order_temp"
				+ " WHERE order_id <> ?", order[0]).get(0)));
	}

	@Test
	public void orderSavedWithoutFixKeepsTheCurrentTimes() {
		SimpleDateFormat clock = new SimpleDateFormat("HH:mm");
		String before = clock.format(new Date());
		typeQuantity("Green Leaf 250g", "2");
		screen.findViewById(R.id.save).performClick();
		idle();
		// The time is read both before and after the save, so an order saved across a minute
		// boundary still matches one of them.
		List<String> now = List.of(before, clock.format(new Date()));

		String[] order = rows("SELECT location_provider, time_of_order, start_time_of_order FROM order_temp").get(0);
		assertEquals("", order[0]);
		assertTrue(order[1], now.contains(order[1]));
		assertTrue(order[2], now.contains(order[2]));
	}

	@Test
	@Config(qualifiers = "de")
	public void eachRowKeepsItsOwnQuantityInACommaLocaleAndAClearedRowIsLeftOut() {
		// The de qualifier gives a comma decimal separator; after TestHost.typeIntoTwoRows, only
		// the Black Dust row is expected to keep a quantity.
		TestHost.typeIntoTwoRows(quantityField("Green Leaf 250g"), quantityField("Black Dust 500g"));
		screen.findViewById(R.id.save).performClick();
		idle();

		assertEquals("Last order is successfully saved",
				shadowOf(screen).getNextStartedActivity().getStringExtra("description"));
		List<String[]> lines = rows("SELECT item_id, quantity, total FROM order_details_temp");
		assertEquals(1, lines.size());
		// 35.75 times the price of 80 gives 2860.0; the cleared Green Leaf row produces no line.
		assertEquals(List.of("502", "35.75", "2860.0"), List.of(lines.get(0)));
	}

	@Test
	public void saveWithoutQuantityAsksForOne() {
		screen.findViewById(R.id.save).performClick();
		idle();

		Intent error = shadowOf(screen).getNextStartedActivity();
		assertEquals(ErrorScreen.class.getName(), error.getComponent().getClassName());
		assertEquals("Please enter quantity at least one of them.", error.getStringExtra("description"));
		assertEquals(0, rows("SELECT * FROM order_temp").size());
		// A refused save must also start no service.
		assertNull(shadowOf(app()).getNextStartedService());
	}
}
