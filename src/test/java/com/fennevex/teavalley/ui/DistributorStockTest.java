/*
 * Drives DistributorStockSalesActivity for distributor 11 as a user would. setUp starts the
 * server, fills the master tables, signs in and grants the location permissions. open builds the
 * screen with the distributor extras and window focus. pick types into a suggestion box and
 * completes on one item, fillAndAdd enters the four quantities and taps add, and row and
 * dialogWith reach list rows and dialogs. Saved rows are read from SQLite with TestHost.rows and
 * the server's copy with serverHistory. The location comes either from the app-wide finder set by
 * giveAppWideFix or from a replaced opening-stock finder.
 */
package com.fennevex.teavalley.ui;

import static com.fennevex.teavalley.TestHost.app;
import static com.fennevex.teavalley.TestHost.idle;
import static com.fennevex.teavalley.TestHost.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevex.teavalley.R;
import com.fennevex.teavalley.TestHost;
import com.fennevex.teavalley.XMLparsers.DistributorStockHistoryHandler;
import com.fennevex.teavalley.dao.DistributorStockHistoryDao;
import com.fennevex.teavalley.dao.DistributorStockHistoryDetailDao;
import com.fennevex.teavalley.dao.LocationBean;
import com.fennevex.teavalley.dao.OrderOfParticularCategoryBean;
import com.fennevex.teavalley.dao.OrderTempDAO;
import com.fennevex.teavalley.data.DBManager;
import com.fennevex.teavalley.errorhandling.ErrorScreen;
import com.fennevex.teavalley.network.Connection;
import com.fennevex.teavalley.utility.MyLocation;
import com.fennevex.teavalley.utility.MyLocationAppMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The distributor stock screen on a normal-size phone (its three-panel flow), opened for
 * distributor 11 as DistributorStockHistoryActivity's "new stock" button opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class DistributorStockTest {
	private DistributorStockSalesActivity screen;

	@Before
	public void setUp() throws Exception {
		TestHost.start();
		TestHost.fillMasterTables();
		TestHost.signIn();
		// Granted before the screen opens, so its location request is allowed.
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	private void open() {
		Intent intent = new Intent(app(), DistributorStockSalesActivity.class)
				.putExtra(DistributorStockSalesActivity.KEY_DISTRIBUTOR_ID, "11")
				.putExtra(DistributorStockSalesActivity.KEY_DISTRIBUTOR_NAME, "Hill Traders");
		// With window focus, as on a phone, the suggestion boxes can open their dropdowns.
		screen = Robolectric.buildActivity(DistributorStockSalesActivity.class, intent).setup()
				.windowFocusChanged(true).get();
		idle();
	}

	private EditText box(int id) {
		return (EditText) screen.findViewById(id);
	}

	/** Types into a suggestion box and picks the suggestion of the item, as a tap on it does. */
	private void pick(int boxId, String typed, String itemId) throws InterruptedException {
		AutoCompleteTextView box = (AutoCompleteTextView) screen.findViewById(boxId);
		// Focus comes first, as a tap would give it, before the text is typed.
		box.requestFocus();
		box.setText(typed);
		// The suggestions are filtered on the filter's own thread and reach the main looper.
		ListAdapter suggestions = box.getAdapter();
		// Polls up to 300 times, 10 ms apart (about 3 seconds), idling the main looper each time
		// so the filtered results posted back are applied.
		for (int wait = 0; wait < 300 && !filteredBy(suggestions, typed); wait++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue("suggestions for " + typed, filteredBy(suggestions, typed));
		if (!box.isPopupShowing()) {
			box.showDropDown(); // what the box does itself once filtered, on a device
		}
		idle();
		// Each suggestion is a HashMap keyed ITEM_ID, ITEM_NAME and ITEM_CODE. Selecting its index
		// and calling performCompletion does what a tap does.
		for (int i = 0; i < suggestions.getCount(); i++) {
			if (itemId.equals(((HashMap<?, ?>) suggestions.getItem(i)).get("ITEM_ID"))) {
				box.setListSelection(i);
				box.performCompletion();
				idle();
				return;
			}
		}
		throw new AssertionError("item " + itemId + " not suggested for " + typed);
	}

	/**
	 * True only when there is at least one suggestion and every one has a name or code starting
	 * with the typed text. For example, a list still showing Black Dust after "Gre" fails.
	 */
	private static boolean filteredBy(ListAdapter suggestions, String typed) {
		for (int i = 0; i < suggestions.getCount(); i++) {
			HashMap<?, ?> item = (HashMap<?, ?>) suggestions.getItem(i);
			if (!((String) item.get("ITEM_NAME")).startsWith(typed)
					&& !((String) item.get("ITEM_CODE")).startsWith(typed)) {
				return false;
			}
		}
		return suggestions.getCount() > 0;
	}

	/** The shown dialog that holds the view, whatever progress dialogs came after it. */
	private static Dialog dialogWith(int viewId) {
		// Searches newest first, so the latest dialog holding the view wins.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).findViewById(viewId) != null) {
				return shown.get(i);
			}
		}
		throw new AssertionError("no dialog with " + viewId);
	}

	private void fillAndAdd(String opening, String primary, String soSecondary, String distSecondary) {
		box(R.id.input_ed_item_qty).setText(opening);
		box(R.id.input_ed_item_primary).setText(primary);
		box(R.id.input_ed_item_so_secondary).setText(soSecondary);
		box(R.id.input_ed_item_dist_secondary).setText(distSecondary);
		screen.findViewById(R.id.input_btn_add).performClick();
		idle();
	}

	/** A row of the entered list, drawn by the list's own adapter. */
	private View row(int position) {
		ListView list = (ListView) screen.findViewById(R.id.order_category_list);
		// Drawing with a null convert view builds a fresh row, whose buttons act on that position.
		return list.getAdapter().getView(position, null, list);
	}

	private static DistributorStockHistoryHandler serverHistory(String distributorId) throws Exception {
		return Connection.parse(new Connection(app()).getDistributorStockHistoryXML(distributorId),
				new DistributorStockHistoryHandler());
	}

	/** The app-wide location finder, kept running across screens, has a GPS fix a minute old. */
	private static void giveAppWideFix(double latitude) {
		// The finder is started and set on the app before the fix arrives, so the screen finds it
		// already running. The fix is 60 seconds old, with accuracy 12 and a fixed longitude of
		// 88.266.
		MyLocationAppMain appMain = new MyLocationAppMain();
		appMain.startFindingLocation(app());
		app().setAppMainLocation(appMain);
		LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(88.266);
		fix.setAccuracy(12f);
		fix.setTime(System.currentTimeMillis() - 60000);
		shadowOf(locations).simulateLocation(fix);
		idle();
	}

	@Test
	public void enteredStockIsEditedSavedWithGpsFixAndUploaded() throws Exception {
		// The server's stock count is taken first, so the later check counts only this test's
		// upload.
		int serverStocksBefore = serverHistory("11").getOrderHistoryList().size();
		giveAppWideFix(27.041);
		open();

		// Items can be picked by name ("Gre") or by code ("BT"), and a pick by code also fills the
		// name box.
		pick(R.id.input_atxt_item_name, "Gre", "501");
		fillAndAdd("50", "10", "4", "2");
		pick(R.id.input_atxt_item_code, "BT", "502");
		assertEquals("Black Dust 500g", box(R.id.input_atxt_item_name).getText().toString());
		fillAndAdd("30", "5", "6", "1");
		assertEquals(2, ((ListView) screen.findViewById(R.id.order_category_list)).getAdapter().getCount());

		// Green Leaf's opening stock becomes 45 through its quantity dialog.
		row(0).findViewById(R.id.list_item_btn_qty_opening_stock).performClick();
		Dialog quantity = dialogWith(R.id.quantity_et);
		((EditText) quantity.findViewById(R.id.quantity_et)).setText("45");
		quantity.findViewById(R.id.btn_ok).performClick();
		idle();
		// Black Dust is deleted; the screen then turns to its confirm panel.
		row(1).findViewById(R.id.list_item_btn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// After the delete only one row is left, and the screen shows its third panel.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.thirdLayout).getVisibility());

		screen.findViewById(R.id.take_order_btn_confirm_and_send).performClick();
		idle();
		Dialog confirm = dialogWith(R.id.confirm_order_btn_send);
		assertEquals(1, ((ListView) confirm.findViewById(R.id.listview_confirm_order_item)).getAdapter().getCount());
		confirm.findViewById(R.id.confirm_order_btn_send).performClick();
		idle();

		Intent message = shadowOf(screen).getNextStartedActivity();
		assertEquals(ErrorScreen.class.getName(), message.getComponent().getClassName());
		assertEquals("Last distributor stock is successfully saved.", message.getStringExtra("description"));
		assertTrue(screen.isFinishing());
		// The header takes its location from the app-wide fix: accuracy as the text "12.0",
		// provider "Gps", and status "new" until it is uploaded.
		List<String[]> stock = rows("SELECT stock_id, distributor_id, latitude, longitude, accuracy_level,"
				+ " location_provider, status, date_of_order, time_of_order FROM distributor_stock_temp");
		assertEquals(1, stock.size());
		String[] header = stock.get(0);
		assertEquals("11", header[1]);
		assertEquals("27.041", header[2]);
		assertEquals("88.266", header[3]);
		assertEquals("12.0", header[4]);
		assertEquals("Gps", header[5]);
		assertEquals("new", header[6]);
		List<String[]> items = rows("SELECT item_id, quantity, primary_stock, so_secondary, dist_secondary"
				+ " FROM distributor_stock_details_temp WHERE stock_id = ?", header[0]);
		assertEquals(1, items.size());
		// One detail row, whose opening stock is the edited 45 and not the 50 first typed.
		assertEquals("501|45|10|4|2", String.join("|", items.get(0)));
		assertEquals(0, app().getDbManager().getCurrentDistributorStockTransactionTemp());

		// runStartedUpload runs the upload the screen started. The stock then reads STATUS_SEND,
		// and the server's new stock sits at index serverStocksBefore with the same date and time.
		TestHost.runStartedUpload();

		assertEquals(DBManager.STATUS_SEND,
				rows("SELECT status FROM distributor_stock_temp WHERE stock_id = ?", header[0]).get(0)[0]);
		DistributorStockHistoryHandler history = serverHistory("11");
		assertEquals(serverStocksBefore + 1, history.getOrderHistoryList().size());
		DistributorStockHistoryDao sent = history.getOrderHistoryList().get(serverStocksBefore);
		assertEquals(header[7], sent.getDate());
		assertEquals(header[8], sent.getTime());
		List<String> sentItems = new ArrayList<String>();
		for (DistributorStockHistoryDetailDao detail : history.getOrderDetailsHistoryList()) {
			if (detail.getStockid().equals(sent.getStockid())) {
				sentItems.add(detail.getItemid() + " " + detail.getItemname() + " " + detail.getQty());
			}
		}
		assertEquals(Collections.singletonList("501 Green Leaf 250g 45"), sentItems);
	}

	@Test
	public void fixAtTheTabletTimeSavesTheCurrentTimes() throws Exception {
		// The stock screen's finder has a GPS fix whose time equals the tablet time.
		app().setOpeningStockLocation(new MyLocation() {
			@Override
			public LocationBean getLocationDetails() {
				LocationBean fix = new LocationBean();
				fix.setLocationProvider("Gps");
				fix.setAccuracy("12.0");
				fix.setTimeOfTablet(fix.getTimeOfGPS());
				return fix;
			}
		});
		SimpleDateFormat clock = new SimpleDateFormat("HH:mm");
		// The minute is read before and after the save, so a change of minute during the save
		// still matches.
		String before = clock.format(new Date());
		sendOneStock();
		List<String> now = List.of(before, clock.format(new Date()));

		String[] times = rows("SELECT time_of_order, start_time_of_order FROM distributor_stock_temp").get(0);
		assertTrue(times[0], now.contains(times[0]));
		assertTrue(times[1], now.contains(times[1]));

		// A second stock of the session takes the app-wide fix, not the first one's stopped finder.
		giveAppWideFix(28.5);
		sendOneStock();
		assertEquals("28.5", rows("SELECT latitude FROM distributor_stock_temp ORDER BY stock_id").get(1)[0]);
	}

	private void sendOneStock() throws Exception {
		open();
		pick(R.id.input_atxt_item_name, "Gre", "501");
		fillAndAdd("50", "10", "4", "2");
		screen.findViewById(R.id.take_order_btn_confirm_and_send).performClick();
		idle();
		dialogWith(R.id.confirm_order_btn_send).findViewById(R.id.confirm_order_btn_send).performClick();
		idle();
	}

	@Test
	public void pickedItemShowsItsPriceOfTheCityPriceType() throws Exception {
		open();
		pick(R.id.input_atxt_item_name, "Gre", "501");
		assertEquals("120.5", ((TextView) screen.findViewById(R.id.input_txt_item_price)).getText().toString());
	}

	@Test
	public void pickedItemOpensWithClosingOfItsLatestSavedStockOfThisDistributor() throws Exception {
		// Distributor 11's saved 501 has opening 10, primary 20, SO secondary 5 and distributor
		// secondary 3, and the expected opening is 22 = 10 + 20 − 5 − 3. The 90 of distributor 12
		// must not be used.
		saveStock("11", "501", "10.0", "20.0", "5.0", "3.0");
		saveStock("12", "501", "90.0", "0.0", "0.0", "0.0");
		open();

		pick(R.id.input_atxt_item_name, "Gre", "501");
		assertEquals("22", box(R.id.input_ed_item_qty).getText().toString());

		pick(R.id.input_atxt_item_code, "BT", "502");
		// Item 502 has no saved stock, so it opens at 0. Picking 501 again gives 22 again, not the
		// value left in the box.
		assertEquals("0", box(R.id.input_ed_item_qty).getText().toString());
		pick(R.id.input_atxt_item_code, "GT", "501");
		assertEquals("22", box(R.id.input_ed_item_qty).getText().toString());
	}

	private static void saveStock(String distributorId, String itemId, String opening, String primary,
			String soSecondary, String distSecondary) {
		// The header names the distributor as its retailer too, with STATUS_SEND and a fixed past
		// date.
		OrderTempDAO header = new OrderTempDAO();
		header.setSalesmanId(TestHost.SALESMAN);
		header.setDistributorId(distributorId);
		header.setRetailerId(distributorId);
		header.setDateOfOrder("2024-03-04");
		header.setTimeOfOrder("10:20");
		header.setStatus(DBManager.STATUS_SEND);
		OrderOfParticularCategoryBean item = new OrderOfParticularCategoryBean();
		item.setDistributorId(distributorId);
		item.setItemId(itemId);
		item.setItemName("Green Leaf 250g");
		item.setItemQuantity(opening);
		item.setItemPrimaryStock(primary);
		item.setItemSoSecondaryVolume(soSecondary);
		item.setItemDistSecondaryVolume(distSecondary);
		DBManager db = app().getDbManager();
		int stockId = db.insertIntoDistributorStockTempTable(header);
		db.insertIntoDistributorStockDetailsTempTable("" + stockId, Collections.singletonList(item));
	}

	@Test
	public void emptyOrBlankQuantityShowsItsErrorAndAddsNothing() throws Exception {
		open();
		pick(R.id.input_atxt_item_code, "BT", "502");

		// An empty opening stock and a whitespace-only primary stock are both refused, and the
		// blank primary is cleared to "". The valid fields get no error, the item stays chosen,
		// and nothing reaches the temp table.
		fillAndAdd("", "   ", "6", "1");

		assertEquals("Please fill quantity", box(R.id.input_ed_item_qty).getError().toString());
		assertEquals("Please fill primary stock", box(R.id.input_ed_item_primary).getError().toString());
		assertEquals("", box(R.id.input_ed_item_primary).getText().toString());
		assertNull(box(R.id.input_ed_item_so_secondary).getError());
		assertEquals("Black Dust 500g", box(R.id.input_atxt_item_name).getText().toString());
		assertEquals(0, app().getDbManager().getCurrentDistributorStockTransactionTemp());
	}
}
