/*
 * Exercises DBManager on the app's own SQLite database under Robolectric, with one group of tables
 * per test: master lookups of price, item, colour and category, the temp table of stock being
 * entered, saved distributor stocks with their detail rows, taken orders with their lines, order
 * history lines, and feedback with its photo. Each test takes the manager from the app in
 * openDatabase. It builds its rows through small factory helpers, so a test spells out only the
 * values it asserts on. Tests that need prices or categories call TestHost.fillMasterTables first.
 * count reads row totals straight from SQLite where no DBManager method returns them.
 */
package com.fennevex.teavalley.data;

import static com.fennevex.teavalley.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.fennevex.teavalley.TestHost;
import com.fennevex.teavalley.dao.CategoryBean;
import com.fennevex.teavalley.dao.CommunicationDao;
import com.fennevex.teavalley.dao.CurrentOrderTempBean;
import com.fennevex.teavalley.dao.DistributorStockHistoryDao;
import com.fennevex.teavalley.dao.DistributorStockHistoryDetailDao;
import com.fennevex.teavalley.dao.OrderDetailsHistoryDAO;
import com.fennevex.teavalley.dao.OrderDetailsTempDAO;
import com.fennevex.teavalley.dao.OrderOfParticularCategoryBean;
import com.fennevex.teavalley.dao.OrderTempDAO;
import com.fennevex.teavalley.dao.PhotoDAO;
import com.fennevex.teavalley.dao.SubCategoryBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the database that the screens rest on, through the DBManager the app creates: lists
 * are never null, unknown keys give empty defaults, and each group of tables keeps and hands
 * back what the screens and the Upload service read.
 */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
	/**
	 * A fixed order date, so the price lookups do not depend on the day the tests run. The master
	 * prices must cover this date for the item lists to be non-empty, and the 1999 query below
	 * shows that a date outside them gives nothing.
	 */
	private static final String TODAY = "2024-06-15";
	private DBManager db;

	@Before
	public void openDatabase() {
		// Taken again before each test from the app object. Every test and every helper here works
		// through this one manager.
		db = app().getDbManager();
	}

	/**
	 * Flattens items to "id=price" strings, so one assertEquals on a list checks both the order
	 * and the price of each item. For example, item 501 at 120.5 gives "501=120.5". The price is
	 * compared as the getter's text, so a price of 80 must read "80" and not "80.0".
	 */
	private static List<String> ids(List<SubCategoryBean> items) {
		List<String> ids = new ArrayList<String>();
		for (SubCategoryBean item : items) {
			ids.add(item.getItemId() + "=" + item.getItemPrice());
		}
		return ids;
	}

	/**
	 * Builds a stock-entry row whose four quantities are 1, 2, 3 and 4. This lets the later test
	 * tell an updated row (10 to 40) from an untouched one. The item code is "C" plus the id, and
	 * the distributor is always 11.
	 */
	private static CurrentOrderTempBean enteredStock(String itemId, String name, String categoryId) {
		CurrentOrderTempBean row = new CurrentOrderTempBean();
		row.setItemId(itemId);
		row.setItemName(name);
		row.setItemCode("C" + itemId);
		row.setCategoryId(categoryId);
		row.setDistributorId("11");
		row.setTotalQuantity("1");
		row.setItemPrimaryStock("2");
		row.setItemSoSecondaryVolume("3");
		row.setItemDistSecondaryVolume("4");
		return row;
	}

	/**
	 * Header shared by stock saves and order saves: salesman 101, retailer 21 with server retailer
	 * id 9021, and an empty status. The stock test also passes a null distributor id here.
	 */
	private static OrderTempDAO header(String distributorId, String date, String time) {
		OrderTempDAO header = new OrderTempDAO();
		header.setSalesmanId("101");
		header.setDistributorId(distributorId);
		header.setRetailerId("21");
		header.setServerRetailerId("9021");
		header.setDateOfOrder(date);
		header.setTimeOfOrder(time);
		header.setStatus("");
		return header;
	}

	/**
	 * quantities must hold at least four values, in the order opening, primary, SO secondary and
	 * distributor secondary. With fewer, the array read throws ArrayIndexOutOfBoundsException.
	 */
	private static OrderOfParticularCategoryBean stockItem(String distributorId, String itemId, String name,
			String... quantities) {
		OrderOfParticularCategoryBean item = new OrderOfParticularCategoryBean();
		item.setDistributorId(distributorId);
		item.setItemId(itemId);
		item.setItemName(name);
		item.setItemQuantity(quantities[0]);
		item.setItemPrimaryStock(quantities[1]);
		item.setItemSoSecondaryVolume(quantities[2]);
		item.setItemDistSecondaryVolume(quantities[3]);
		return item;
	}

	/**
	 * The total is derived as quantity times the fixed price 10, so a quantity of "3" gives "30".
	 * quantity must parse as an int, or Integer.parseInt throws NumberFormatException.
	 */
	private static OrderDetailsHistoryDAO historyLine(String serverOrderId, String itemId, String quantity) {
		OrderDetailsHistoryDAO line = new OrderDetailsHistoryDAO();
		line.setServerOrderId(serverOrderId);
		line.setItemId(itemId);
		line.setItemName("Item " + itemId);
		line.setQuantity(quantity);
		line.setPriceValue("10");
		line.setTotal("" + Integer.parseInt(quantity) * 10);
		return line;
	}

	/**
	 * Moves to the single COUNT(*) row before reading column 0, then closes the cursor before
	 * returning the number.
	 */
	private int count(String table) {
		Cursor c = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/**
	 * Nothing is inserted first, so each lookup runs on keys that match no rows. The list methods
	 * must return empty lists rather than null, since isEmpty on null would throw. The
	 * single-value lookups fall back to "", to 0, or to an object whose distributor id is "".
	 */
	@Test
	public void unknownKeysGiveEmptyListsAndEmptyDefaults() {
		assertTrue(db.getNewCategoryListForShow("101").isEmpty());
		assertTrue(db.getItemListByCategoryIdByPriceTypeByCityIdBySalesmanId("0", 2, "1", TODAY, "101").isEmpty());
		assertTrue(db.getItemListByCategoryIdByPriceTypeByCityIdBySalesmanId1("0", 2, "1", TODAY, "101").isEmpty());
		assertTrue(db.getDistributorStockList("1", false).isEmpty());
		assertTrue(db.getDistributorStockList("", true).isEmpty());
		assertTrue(db.getDistributorStockHistory("11").isEmpty());
		assertTrue(db.getDistributorStockHistoryDetail("1").isEmpty());
		assertTrue(db.getDistributorStockDetailIdDistributorIdAndItemId("11", "501").isEmpty());
		assertTrue(db.getDistributorStockListByDistributorIdAndItemId("1").isEmpty());
		assertTrue(db.getOrderDetailsHistoryListByOrderId("7001").isEmpty());
		assertTrue(db.getOrderQtyByItemIdAndServerOrderId("7001", "501").isEmpty());
		assertTrue(db.getOrdersToSend().isEmpty());
		assertTrue(db.getCommunicationsToSend().isEmpty());

		// getDistributorId returns an object even for an unknown retailer, so the code reads
		// getDstId without a null check.
		assertEquals("", db.getDistributorId("21").getDstId());
		assertEquals(0, db.getPriceTypeByCityId("99"));
		assertEquals("", db.getLastOrderIdFromOrderTempList());
	}

	@Test
	public void itemsCarryThePriceOfTheCityTypeOnTheDateAndTheirColours() {
		TestHost.fillMasterTables();
		// After fillMasterTables, city 1 has price type 2 and retailer 21 is served by distributor
		// 11. The rest of the test builds on these two facts.
		int priceType = db.getPriceTypeByCityId("1");
		assertEquals(2, priceType);
		assertEquals("11", db.getDistributorId("21").getDstId());

		// Category "1" gives only item 501 at its type-2 price. The quantity and total fields come
		// back as "", not null.
		List<SubCategoryBean> greenTea = db.getItemListByCategoryIdByPriceTypeByCityIdBySalesmanId("1", priceType, "1",
				TODAY, "101");
		assertEquals(Arrays.asList("501=120.5"), ids(greenTea));
		assertEquals("Green Leaf 250g", greenTea.get(0).getItemName());
		assertEquals("GT01", greenTea.get(0).getItemCode());
		assertEquals("", greenTea.get(0).getQuantity());
		assertEquals("", greenTea.get(0).getItemTotalPrice());

		// Category "0" gives the items of every category, with 502 listed before 501.
		List<SubCategoryBean> all = db.getItemListByCategoryIdByPriceTypeByCityIdBySalesmanId("0", priceType, "1",
				TODAY, "101");
		assertEquals(Arrays.asList("502=80", "501=120.5"), ids(all));
		// The same items under price type 1 carry other prices (75 and 110), so each price follows
		// the type argument and not the city alone.
		assertEquals(Arrays.asList("502=75", "501=110"),
				ids(db.getItemListByCategoryIdByPriceTypeByCityIdBySalesmanId("0", 1, "1", TODAY, "101")));
		// a date outside every price's from/to range gives no item
		assertTrue(db.getItemListByCategoryIdByPriceTypeByCityIdBySalesmanId("0", 2, "1", "1999-12-31", "101")
				.isEmpty());

		// This variant returns the same items as order-history lines, in the same order and with
		// the same price values, with quantity and total left as "".
		List<OrderDetailsHistoryDAO> lines = db.getItemListByCategoryIdByPriceTypeByCityIdBySalesmanId1("0",
				priceType, "1", TODAY, "101");
		assertEquals(2, lines.size());
		assertEquals("502", lines.get(0).getItemId());
		assertEquals("Black Dust 500g", lines.get(0).getItemName());
		assertEquals("80", lines.get(0).getPriceValue());
		assertEquals("", lines.get(0).getQuantity());
		assertEquals("", lines.get(0).getTotal());
		assertEquals("120.5", lines.get(1).getPriceValue());

		// Fills each bean's colour list in place. An item with no colour gets an empty list, not
		// null, while 501 gets its one colour, id 7 with code GRN.
		db.getItemColorCodeListByItemId2(all);
		assertTrue(all.get(0).getColor().isEmpty());
		assertEquals(1, all.get(1).getColor().size());
		assertEquals("7", all.get(1).getColor().get(0).getColorId());
		assertEquals("GRN", all.get(1).getColor().get(0).getColorCode());

		// Salesman 101 sees Black Tea (id 2) before Green Tea. Salesman 102 sees no category, so
		// the list depends on the salesman id.
		List<CategoryBean> categories = db.getNewCategoryListForShow("101");
		assertEquals(2, categories.size());
		assertEquals("2", categories.get(0).getCategoryId());
		assertEquals("Black Tea", categories.get(0).getName());
		assertEquals("Green Tea", categories.get(1).getName());
		assertTrue(db.getNewCategoryListForShow("102").isEmpty());
	}

	@Test
	public void stockBeingEnteredIsListedChangedAndRemovedByItem() {
		// Both rows go in with one call: 501 in category 1 and 502 in category 2, each with the
		// quantities 1 to 4.
		db.insertIntoCurrentDistributorStockTempTable(Arrays.asList(enteredStock("501", "Green Leaf 250g", "1"),
				enteredStock("502", "Black Dust 500g", "2")), false);

		// With the flag false the list is filtered by category, so category 1 gives only 501. With
		// true, both rows come back whatever the category argument, including "" below.
		// getCurrentDistributorStockTransactionTemp counts the rows.
		List<OrderOfParticularCategoryBean> green = db.getDistributorStockList("1", false);
		assertEquals(1, green.size());
		assertEquals("501", green.get(0).getItemId());
		assertEquals(2, db.getDistributorStockList("1", true).size());
		assertEquals(2, db.getCurrentDistributorStockTransactionTemp());

		// Each update sets one quantity column, and only on the row of item 501. The row of 502
		// must keep 1, 2, 3 and 4.
		db.updateItemOpeningStock("501", "10");
		db.updateItemPrimaryStock("501", "20");
		db.updateItemSoSecondary("501", "30");
		db.updateItemDistSecondary("501", "40");
		// Rows come back in the order they were entered, so index 0 is item 501.
		List<OrderOfParticularCategoryBean> rows = db.getDistributorStockList("", true);
		assertEquals(Arrays.asList("10", "20", "30", "40"), Arrays.asList(rows.get(0).getItemQuantity(),
				rows.get(0).getItemPrimaryStock(), rows.get(0).getItemSoSecondaryVolume(),
				rows.get(0).getItemDistSecondaryVolume()));
		assertEquals(Arrays.asList("1", "2", "3", "4"), Arrays.asList(rows.get(1).getItemQuantity(),
				rows.get(1).getItemPrimaryStock(), rows.get(1).getItemSoSecondaryVolume(),
				rows.get(1).getItemDistSecondaryVolume()));

		// Deleting by item removes only that item's row. deleteAllRowOfCurrentDistributorStockTemp
		// then brings the count to 0.
		db.deleteCurrentDistributorStockTempByItemId("501");
		assertEquals(1, db.getCurrentDistributorStockTransactionTemp());
		assertEquals("502", db.getDistributorStockList("", true).get(0).getItemId());
		db.deleteAllRowOfCurrentDistributorStockTemp();
		assertEquals(0, db.getCurrentDistributorStockTransactionTemp());
	}

	@Test
	public void savedStockIsListedPerDistributorWithItsDetailsOldestFirst() {
		// insertIntoDistributorStockTempTable returns the new stock id, which the detail rows take
		// as text to join their header. The ids grow with each insert, as the check below
		// requires.
		int first = db.insertIntoDistributorStockTempTable(header("11", "2024-06-01", "09:30"));
		db.insertIntoDistributorStockDetailsTempTable("" + first,
				Arrays.asList(stockItem("11", "501", "Green Leaf 250g", "5", "6", "7", "8")));
		int other = db.insertIntoDistributorStockTempTable(header("12", "2024-06-02", "10:00"));
		db.insertIntoDistributorStockDetailsTempTable("" + other,
				Arrays.asList(stockItem("12", "501", "Green Leaf 250g", "99", "99", "99", "99")));
		// The second stock of distributor 11 leaves some quantities blank. The blanks are stored
		// and read back as "", not as 0.
		int second = db.insertIntoDistributorStockTempTable(header("11", "2024-06-03", "11:15"));
		db.insertIntoDistributorStockDetailsTempTable("" + second,
				Arrays.asList(stockItem("11", "501", "Green Leaf 250g", "9", "", "1", "2"),
						stockItem("11", "502", "Black Dust 500g", "3", "", "", "")));
		assertTrue(first > 0 && other > first && second > other);

		// The history holds only distributor 11's stocks, so the stock of 12 is left out. The
		// stocks come oldest first, each with the date and time of its header.
		List<DistributorStockHistoryDao> history = db.getDistributorStockHistory("11");
		assertEquals(2, history.size());
		assertEquals("" + first, history.get(0).getStockid());
		assertEquals("2024-06-01", history.get(0).getDate());
		assertEquals("09:30", history.get(0).getTime());
		assertEquals("" + second, history.get(1).getStockid());

		// Details of one stock id, in the order the items were inserted.
		List<DistributorStockHistoryDetailDao> details = db.getDistributorStockHistoryDetail("" + second);
		assertEquals(2, details.size());
		assertEquals("Green Leaf 250g", details.get(0).getItemname());
		assertEquals("9", details.get(0).getQty());
		assertEquals("Black Dust 500g", details.get(1).getItemname());

		// the detail rows keep the distributor of each item: 12's stock of 501 is not among 11's
		List<OrderDetailsTempDAO> detailIds = db.getDistributorStockDetailIdDistributorIdAndItemId("11", "501");
		// One detail row of item 501 per stock of distributor 11, oldest first. Index 0 belongs to
		// the first stock, whose quantities were 5, 6, 7 and 8.
		assertEquals(2, detailIds.size());
		List<OrderDetailsTempDAO> oldest = db
				.getDistributorStockListByDistributorIdAndItemId(detailIds.get(0).getOrderDetailsId());
		assertEquals(Arrays.asList("5", "6", "7", "8"), Arrays.asList(oldest.get(0).getQuantity(),
				oldest.get(0).getItemPrimaryStock(), oldest.get(0).getItemSoSecondaryVolume(),
				oldest.get(0).getItemDistSecondaryVolume()));
		List<OrderDetailsTempDAO> newest = db
				.getDistributorStockListByDistributorIdAndItemId(detailIds.get(1).getOrderDetailsId());
		assertEquals("9", newest.get(0).getQuantity());
		assertEquals("", newest.get(0).getItemPrimaryStock());

		// the opening stock download names its distributor as the retailer of the header
		OrderTempDAO downloaded = header(null, "2024-06-04", "12:00");
		// The header's distributor id is null and its retailer is 12. The stock still counts in
		// 12's history, making two with the earlier stock of 12.
		downloaded.setRetailerId("12");
		db.insertIntoDistributorStockTempTable(downloaded);
		assertEquals(2, db.getDistributorStockHistory("12").size());
	}

	@Test
	public void takenOrderIsSavedWithItsLinesAndTheLastOrderIdIsTheNewest() {
		OrderTempDAO earlier = header("11", TODAY, "09:00");
		earlier.setOrderType("1");
		earlier.setTotalInvoiceAmount("80");
		// The new order id is not returned by the insert. It is read back with
		// getLastOrderIdFromOrderTempList, which gives the newest id as text.
		db.insertIntoOrderTempTable(earlier);
		String earlierId = db.getLastOrderIdFromOrderTempList();

		OrderTempDAO order = header("11", TODAY, "10:00");
		order.setLatitude("27.04");
		order.setOrderType("2");
		order.setTotalInvoiceAmount("241");
		db.insertIntoOrderTempTable(order);
		String orderId = db.getLastOrderIdFromOrderTempList();
		// The ids are text, so they are compared as numbers to show the second order is newer.
		assertTrue(Integer.parseInt(orderId) > Integer.parseInt(earlierId));

		OrderDetailsTempDAO line = new OrderDetailsTempDAO();
		line.setOrderId(orderId);
		line.setItemId("501");
		line.setQuantity("2");
		line.setPriceValue("120.5");
		line.setTotal("241");
		// Lines are joined to their header by order id, so the earlier order, which got no line,
		// lists none.
		db.insertIntoOrderDetailsTempTable(Arrays.asList(line));

		List<OrderDetailsTempDAO> lines = db.getOrderDetailsByOrderId(orderId);
		assertEquals(1, lines.size());
		assertEquals("501", lines.get(0).getItemId());
		assertEquals("241", lines.get(0).getTotal());
		assertTrue(db.getOrderDetailsByOrderId(earlierId).isEmpty());

		// Both orders have an empty status and wait for upload, oldest first, so index 1 is the
		// newer one. It carries the server retailer id, latitude and invoice amount read for
		// upload.
		OrderTempDAO waiting = db.getOrdersToSend().get(1);
		assertEquals(orderId, waiting.getOrderId());
		assertEquals("9021", waiting.getServerRetailerId());
		assertEquals("27.04", waiting.getLatitude());
		assertEquals("241", waiting.getTotalInvoiceAmount());
	}

	@Test
	public void orderHistoryLinesAreReadReplacedAndTheOrderMarkedEdited() {
		// No app code fills the headers: they come as the server's order history would.
		db.getWritableDatabase().execSQL("INSERT INTO order_history (server_order_id, distributor_id, date_of_order,"
				+ " status) VALUES (?, ?, ?, ?)", new Object[] { "7001", "11", "2024-06-01", "" });
		// Lines of two orders go in one call. The line of 7002 shows that reads and deletes by
		// server order id keep to that one order.
		db.insertIntoOrderDetailsHistoryTableSync(Arrays.asList(historyLine("7001", "501", "2"),
				historyLine("7001", "502", "3"), historyLine("7002", "501", "9")));

		// The total "20" is 2 times the fixed price 10 set in historyLine.
		List<OrderDetailsHistoryDAO> lines = db.getOrderDetailsHistoryListByOrderId("7001");
		assertEquals(2, lines.size());
		assertEquals("Item 501", lines.get(0).getItemName());
		assertEquals("20", lines.get(0).getTotal());
		List<OrderDetailsHistoryDAO> qty = db.getOrderQtyByItemIdAndServerOrderId("7001", "502");
		assertEquals(1, qty.size());
		assertEquals("3", qty.get(0).getQuantity());

		// the edit screen replaces the order's lines and marks the header "edit" for Upload
		db.deleteOrderHistoryItem("7001");
		// The delete removes only the lines of 7001; the single line of 7002 stays.
		assertTrue(db.getOrderDetailsHistoryListByOrderId("7001").isEmpty());
		assertEquals(1, db.getOrderDetailsHistoryListByOrderId("7002").size());
		// Replacement lines are inserted after the delete, so 502 is gone and 501 now has quantity
		// 4.
		db.insertIntoOrderDetailsHistoryTableSync(Arrays.asList(historyLine("7001", "501", "4")));
		db.updateStatusOfOrderHistory("7001", "edit");

		assertEquals("4", db.getOrderQtyByItemIdAndServerOrderId("7001", "501").get(0).getQuantity());
		assertTrue(db.getOrderQtyByItemIdAndServerOrderId("7001", "502").isEmpty());
		// 7001 is the only order id whose status reads "edit".
		assertEquals(Arrays.asList("7001"), db.getOrderHistoryIdsByStatus("edit"));
	}

	@Test
	public void feedbackIsSavedWithItsPhotoOnlyWhenAsked() {
		PhotoDAO photo = new PhotoDAO();
		photo.setBase64("QUJD");
		photo.setSalesmanId("101");
		photo.setPhotoDate(TODAY);

		CommunicationDao withPhoto = new CommunicationDao();
		withPhoto.setId("21");
		withPhoto.setType("Complaint");
		withPhoto.setMsg("torn packet");
		// The third argument decides whether the photo is stored. The return value is the new
		// communication's row id, greater than 0 on success.
		long withPhotoId = db.insertIntoCommTable(withPhoto, photo, true);
		CommunicationDao without = new CommunicationDao();
		without.setId("22");
		without.setMsg("no photo");
		long withoutId = db.insertIntoCommTable(without, photo, false);

		assertTrue(withPhotoId > 0);
		assertTrue(withoutId > withPhotoId);
		// The same photo object was passed both times, yet only one photo row exists, because the
		// second call passed false.
		assertEquals(1, count("photo"));
		// Both messages wait for upload in id order, and each comm id is its row id as text. The
		// message without a photo reports "" as its photo, not null.
		List<CommunicationDao> waiting = db.getCommunicationsToSend();
		assertEquals(2, waiting.size());
		assertEquals("" + withPhotoId, waiting.get(0).getCommId());
		assertEquals("torn packet", waiting.get(0).getMsg());
		assertEquals("QUJD", waiting.get(0).getPhoto());
		assertEquals("no photo", waiting.get(1).getMsg());
		assertEquals("", waiting.get(1).getPhoto());
	}
}
