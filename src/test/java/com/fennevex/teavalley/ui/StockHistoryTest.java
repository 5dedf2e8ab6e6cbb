/*
 * Exercises the stock history screen of distributor 12 against the app's database and the server
 * that the app's Connection calls. Each test starts TestHost and fills the master tables, stores
 * stock headers with their items through DBManager or uploads them through Connection, then opens
 * the screen. The grid's adapter is read back as date-and-time strings to check which stocks are
 * listed and in what order, and shown dialogs are searched for the newest message. The cases are
 * an empty history, a saved stock opened in the detail screen, a sync that brings in the server's
 * stock, and a sync the server refuses.
 */
package com.fennevex.teavalley.ui;

import static com.fennevex.teavalley.TestHost.app;
import static com.fennevex.teavalley.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevex.teavalley.R;
import com.fennevex.teavalley.TestHost;
import com.fennevex.teavalley.XMLparsers.DistributorOrderHandler;
import com.fennevex.teavalley.XMLparsers.DistributorStockHistoryHandler;
import com.fennevex.teavalley.dao.DistributorStockHistoryDao;
import com.fennevex.teavalley.dao.OrderOfParticularCategoryBean;
import com.fennevex.teavalley.dao.OrderTempDAO;
import com.fennevex.teavalley.data.DBManager;
import com.fennevex.teavalley.network.Connection;
import com.fennevex.teavalley.network.SyncManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The stock history of distributor 12, opened as the distributor list opens it. */
@RunWith(RobolectricTestRunner.class)
public class StockHistoryTest {
	/**
	 * Set by open(); it is null until a test calls that.
	 */
	private DistributorStockHistoryActivity screen;

	@Before
	public void setUp() throws Exception {
		TestHost.start();
		TestHost.fillMasterTables();
	}

	private void open() {
		Intent intent = new Intent(app(), DistributorStockHistoryActivity.class)
				.putExtra(DistributorStockSalesActivity.KEY_DISTRIBUTOR_ID, "12")
				.putExtra(DistributorStockSalesActivity.KEY_DISTRIBUTOR_NAME, "Valley Stores");
		screen = Robolectric.buildActivity(DistributorStockHistoryActivity.class, intent).setup().get();
		idle();
	}

	private GridView grid() {
		return (GridView) screen.findViewById(R.id.order_history_gridview);
	}

	/** Date and time of each listed stock, in list order. */
	private List<String> listed() {
		ListAdapter adapter = grid().getAdapter();
		List<String> rows = new ArrayList<String>();
		// The null check makes a grid with no adapter count as an empty list instead of throwing,
		// which the no-history test depends on.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			DistributorStockHistoryDao stock = (DistributorStockHistoryDao) adapter.getItem(i);
			// Each row becomes the date, a space and the time, the form the assertions compare
			// against.
			rows.add(stock.getDate() + " " + stock.getTime());
		}
		return rows;
	}

	/** The last message dialog shown, passing over the progress dialogs. */
	private static AlertDialog lastMessage() {
		// Robolectric lists shown dialogs oldest first, so the loop walks backwards to find the
		// newest.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			// ProgressDialog extends AlertDialog, so it has to be excluded explicitly or a
			// progress dialog shown after the message would be returned.
			if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
				return (AlertDialog) shown.get(i);
			}
		}
		throw new AssertionError("no message shown");
	}

	private static OrderOfParticularCategoryBean item(String distributorId, String itemId, String name, String qty) {
		OrderOfParticularCategoryBean item = new OrderOfParticularCategoryBean();
		item.setDistributorId(distributorId);
		item.setItemId(itemId);
		item.setItemName(name);
		item.setItemQuantity(qty);
		// Every item gets primary stock 1 and zero secondary volumes, so only the quantity differs
		// between items.
		item.setItemPrimaryStock("1");
		item.setItemSoSecondaryVolume("0");
		item.setItemDistSecondaryVolume("0");
		return item;
	}

	private static OrderTempDAO header(String distributorId, String date, String time, String status) {
		OrderTempDAO stock = new OrderTempDAO();
		stock.setSalesmanId(TestHost.SALESMAN);
		stock.setDistributorId(distributorId);
		stock.setRetailerId(distributorId);
		stock.setDateOfOrder(date);
		stock.setTimeOfOrder(time);
		stock.setStartTimeOfOrder(time);
		stock.setLatitude("27.04");
		stock.setLongitude("88.26");
		stock.setAccuracyLevel("10.0");
		stock.setLocationProvider("Gps");
		stock.setStatus(status);
		return stock;
	}

	/** Saves a stock in the app's database and returns its id. */
	private static String save(OrderTempDAO stock, OrderOfParticularCategoryBean... items) {
		DBManager db = app().getDbManager();
		// The insert returns a numeric id; prepending the empty string turns it into the string
		// that the detail Intent's KEY_ORDER_ID is later compared with.
		String stockId = "" + db.insertIntoDistributorStockTempTable(stock);
		db.insertIntoDistributorStockDetailsTempTable(stockId, Arrays.asList(items));
		return stockId;
	}

	private static void upload(OrderTempDAO stock, OrderOfParticularCategoryBean... items) throws Exception {
		String answer = new Connection(app()).uploadDistributorStock(stock, Arrays.asList(items));
		// The server's answer is parsed, and any status code other than 0 fails the test before
		// the screen is opened.
		assertEquals(0, Connection.parse(answer, new DistributorOrderHandler()).getStatus().getStatusCode());
	}

	@Test
	public void savedStockIsListedAndTappedRowShowsItsItems() {
		String stockId = save(header("12", "2024-03-05", "09:15", "new"),
				item("12", "502", "Black Dust 500g", "40.0"), item("12", "501", "Green Leaf 250g", "15.0"));
		// A stock of distributor 11 is saved as well, so the single listed row shows that the
		// screen keeps only the opened distributor's stock.
		save(header("11", "2024-03-06", "10:00", "new"), item("11", "501", "Green Leaf 250g", "8.0"));
		open();

		assertEquals(Arrays.asList("2024-03-05 09:15"), listed());
		View row = grid().getAdapter().getView(0, null, grid());
		assertEquals("2024-03-05", ((TextView) row.findViewById(R.id.order_history_date)).getText().toString());
		assertEquals("09:15", ((TextView) row.findViewById(R.id.order_history_time)).getText().toString());

		// Position 0 with id 0 clicks the first row, which should start the detail activity with
		// that stock's id and the distributor's name.
		grid().performItemClick(row, 0, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(DistributorStockHistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(stockId, detail.getStringExtra("KEY_ORDER_ID"));
		assertEquals("Valley Stores", detail.getStringExtra("KEY_DISTRIBUTOR_NAME"));

		DistributorStockHistoryDetailActivity details = Robolectric
				.buildActivity(DistributorStockHistoryDetailActivity.class, detail).setup().get();
		idle();
		assertEquals("Valley Stores", ((TextView) details
				.findViewById(R.id.order_details_history_distributor_name)).getText().toString());
		ListView items = (ListView) details.findViewById(R.id.order_details_history_list_large);
		// Both saved items are expected, in the order they were saved (502 before 501), not by
		// ascending item id.
		assertEquals(2, items.getAdapter().getCount());
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			View line = items.getAdapter().getView(i, null, items);
			shown.add(((TextView) line.findViewById(R.id.order_details_history_item_name)).getText() + " "
					+ ((TextView) line.findViewById(R.id.order_details_history_qty)).getText());
		}
		assertEquals(Arrays.asList("Black Dust 500g 40.0", "Green Leaf 250g 15.0"), shown);
	}

	@Test
	public void noSavedStockSaysNoHistory() {
		open();

		assertEquals(0, listed().size());
		// With nothing saved, the grid stays empty and a message dialog is expected to say so.
		assertEquals("No History Available", shadowOf(lastMessage()).getMessage().toString());
	}

	@Test
	public void syncBringsThisDistributorsServerStockInPlaceOfItsSentCopies() throws Exception {
		TestHost.signIn();
		SyncManager.getInstance().initialize(app()); // as Login does
		// Distributor 12's stock on the server: one from another phone, one this phone sent.
		upload(header("12", "2023-11-02", "08:05", ""), item("12", "502", "Black Dust 500g", "12"));
		// This stock is uploaded and also saved locally with the sent status, so after the sync it
		// must appear once, not as both the local copy and the server's.
		OrderTempDAO sent = header("12", "2023-11-03", "17:45", DBManager.STATUS_SEND);
		upload(sent, item("12", "501", "Green Leaf 250g", "7"));
		save(sent, item("12", "501", "Green Leaf 250g", "7"));
		// A stock still marked new exists only locally; the sync must keep it next to the server's
		// stock.
		save(header("12", "2023-11-04", "11:00", "new"), item("12", "502", "Black Dust 500g", "3"));
		open();
		// Before the sync only local stock is listed, so the stock uploaded from the other phone
		// is not shown yet.
		assertEquals(Arrays.asList("2023-11-03 17:45", "2023-11-04 11:00"), listed());

		screen.findViewById(R.id.order_history_btnSync).performClick();
		idle();

		assertEquals("Order Summary Downloaded from server successfully",
				shadowOf(lastMessage()).getMessage().toString());
		// The expected size is taken from the server's own history of distributor 12 rather than a
		// fixed number: if the server holds 2 stocks, the grid must hold 3, those 2 plus the one
		// unsent local stock.
		int onServer = Connection.parse(new Connection(app()).getDistributorStockHistoryXML("12"),
				new DistributorStockHistoryHandler()).getOrderHistoryList().size();
		List<String> rows = listed();
		assertEquals(onServer + 1, rows.size());
		for (String marker : Arrays.asList("2023-11-02 08:05", "2023-11-03 17:45", "2023-11-04 11:00")) {
			// Each marker must occur exactly once, so the sent stock is not doubled and neither
			// the other phone's stock nor the unsent one goes missing.
			assertEquals(marker, 1, rows.stream().filter(marker::equals).count());
		}
	}

	@Test
	public void refusedSyncSaysSoAndKeepsTheListedStock() throws Exception {
		// Nobody is signed in, so the server refuses the session.
		SyncManager.getInstance().initialize(app());
		// A sent stock is saved, so the test can show that a refused sync leaves local rows alone.
		save(header("12", "2023-10-01", "12:30", DBManager.STATUS_SEND), item("12", "501", "Green Leaf 250g", "5"));
		open();

		screen.findViewById(R.id.order_history_btnSync).performClick();
		idle();

		AlertDialog message = lastMessage();
		assertEquals("Error... Please try again later", shadowOf(message).getTitle().toString());
		assertEquals(Arrays.asList("2023-10-01 12:30"), listed());
		// The database is checked as well as the grid, so a refused sync must not remove or add
		// stored stock for distributor 12.
		assertEquals(1, app().getDbManager().getDistributorStockHistory("12").size());
	}
}
