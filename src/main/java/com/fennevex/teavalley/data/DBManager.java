/*
 * Creates the app's SQLite tables on first open and wraps each read and write of them in a named
 * method that moves rows to and from the bean classes. Every read goes through query() on the
 * readable database, and most column values pass through text(), so a NULL comes back as "".
 * Writes build ContentValues from name/value pairs through values(). Saved orders, saved stock and
 * feedback each carry a status column: the ...ToSend methods return the rows whose status is not
 * STATUS_SEND, and the matching update...Status method must mark a row sent once the server has
 * taken it, or that row is offered again. current_distributor_stock_temp and current_order_temp
 * hold the rows being entered until a deleteAllRow... method clears them.
 */
package com.fennevex.teavalley.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennevex.teavalley.dao.CategoryBean;
import com.fennevex.teavalley.dao.CommunicationDao;
import com.fennevex.teavalley.dao.CurrentOrderTempBean;
import com.fennevex.teavalley.dao.DistributorMasterCategoryBean;
import com.fennevex.teavalley.dao.DistributorRetailerCategoryBean;
import com.fennevex.teavalley.dao.DistributorStockHistoryDao;
import com.fennevex.teavalley.dao.DistributorStockHistoryDetailDao;
import com.fennevex.teavalley.dao.FeatureConfigurationDAO;
import com.fennevex.teavalley.dao.ItemColorBean;
import com.fennevex.teavalley.dao.OrderDetailsHistoryDAO;
import com.fennevex.teavalley.dao.OrderDetailsTempDAO;
import com.fennevex.teavalley.dao.OrderOfParticularCategoryBean;
import com.fennevex.teavalley.dao.OrderTempDAO;
import com.fennevex.teavalley.dao.PhotoDAO;
import com.fennevex.teavalley.dao.RetailerToDistriburorMapDao;
import com.fennevex.teavalley.dao.SubCategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database. The master tables (categories, items, prices, colours, cities,
 * distributors, retailers and their maps) are filled from outside; the app writes the orders,
 * the distributor stock, the feedback and the synced data. Every list method returns an empty
 * list, never null.
 */
public class DBManager extends SQLiteOpenHelper {
	/**
	 * SQLiteOpenHelper opens the file of this name, and onCreate runs only when no file of this
	 * name exists yet.
	 */
	private static final String DATABASE_NAME = "teavalley.db";
	/**
	 * Passed to SQLiteOpenHelper, which compares it with the version stored in the file to decide
	 * whether onCreate or onUpgrade runs.
	 */
	private static final int DATABASE_VERSION = 1;
	/** Status of a row that the server has taken. */
	public static final String STATUS_SEND = "send";

	/**
	 * onCreate runs these statements in this order. Only the tables with a PRIMARY KEY reject a
	 * second row for the same key, or overwrite it through replace(). The others, such as
	 * retailer_distributor_map and current_order_temp, keep duplicates, and the single-row lookups
	 * then take whichever row SQLite returns first. Ids are TEXT everywhere except the
	 * AUTOINCREMENT keys. Because rawQuery binds every argument as a string, matches on INTEGER
	 * columns such as order_id rely on SQLite converting '7' to 7 through column affinity.
	 */
	private static final String[] SCHEMA = {
			"CREATE TABLE category_master (category_id TEXT, category_name TEXT, salesman_id TEXT)",
			"CREATE TABLE item_master (item_id TEXT PRIMARY KEY, item_code TEXT, item_name TEXT, category_id TEXT)",
			"CREATE TABLE item_price (item_id TEXT, price_type INTEGER, price TEXT, from_date TEXT, to_date TEXT)",
			"CREATE TABLE item_color (item_id TEXT, color_id TEXT, color_code TEXT)",
			"CREATE TABLE city_master (city_id TEXT PRIMARY KEY, city_name TEXT, price_type INTEGER)",
			"CREATE TABLE distributor_master (distributor_id TEXT PRIMARY KEY, distributor_name TEXT)",
			"CREATE TABLE retailer_master (retailer_id TEXT PRIMARY KEY, retailer_name TEXT, server_retailer_id TEXT)",
			"CREATE TABLE retailer_distributor_map (retailer_id TEXT, distributor_id TEXT)",
			"CREATE TABLE distributor_retailer_category (salesman_id TEXT, distributor_id TEXT, retailer_id TEXT, category_id TEXT)",
			"CREATE TABLE view_configuration (feature_id TEXT PRIMARY KEY, status TEXT)",
			"CREATE TABLE daily_sync_checkpoint (sync_name TEXT PRIMARY KEY, sync_date TEXT)",
			"CREATE TABLE order_temp (order_id INTEGER PRIMARY KEY AUTOINCREMENT, salesman_id TEXT, distributor_id TEXT,"
					+ " retailer_id TEXT, server_retailer_id TEXT, date_of_order TEXT, time_of_order TEXT,"
					+ " start_time_of_order TEXT, latitude TEXT, longitude TEXT, accuracy_level TEXT, location_provider TEXT,"
					+ " order_type TEXT, total_invoice_amount TEXT, status TEXT)",
			"CREATE TABLE order_details_temp (order_details_id INTEGER PRIMARY KEY AUTOINCREMENT, order_id TEXT,"
					+ " item_id TEXT, quantity TEXT, price_value TEXT, total TEXT, price_type TEXT, type TEXT)",
			"CREATE TABLE distributor_stock_temp (stock_id INTEGER PRIMARY KEY AUTOINCREMENT, salesman_id TEXT,"
					+ " distributor_id TEXT, retailer_id TEXT, server_retailer_id TEXT, date_of_order TEXT, time_of_order TEXT,"
					+ " start_time_of_order TEXT, latitude TEXT, longitude TEXT, accuracy_level TEXT, location_provider TEXT,"
					+ " status TEXT)",
			"CREATE TABLE distributor_stock_details_temp (stock_details_id INTEGER PRIMARY KEY AUTOINCREMENT, stock_id TEXT,"
					+ " distributor_id TEXT, item_id TEXT, item_name TEXT, quantity TEXT, primary_stock TEXT,"
					+ " so_secondary TEXT, dist_secondary TEXT)",
			"CREATE TABLE current_distributor_stock_temp (item_id TEXT, item_name TEXT, item_code TEXT, category_id TEXT,"
					+ " distributor_id TEXT, quantity TEXT, primary_stock TEXT, so_secondary TEXT, dist_secondary TEXT)",
			"CREATE TABLE current_order_temp (item_id TEXT, item_name TEXT, item_code TEXT, category_id TEXT,"
					+ " distributor_id TEXT, quantity TEXT, price TEXT, total_price TEXT, color_id TEXT, color_quantity TEXT)",
			"CREATE TABLE order_history (server_order_id TEXT PRIMARY KEY, distributor_id TEXT, date_of_order TEXT, status TEXT)",
			"CREATE TABLE order_details_history (server_order_id TEXT, item_id TEXT, item_name TEXT, quantity TEXT,"
					+ " price_value TEXT, total TEXT)",
			"CREATE TABLE communication (comm_id INTEGER PRIMARY KEY AUTOINCREMENT, retailer_id TEXT, type TEXT,"
					+ " reason TEXT, sub_reason TEXT, msg TEXT, date TEXT, time TEXT, status TEXT)",
			"CREATE TABLE photo (photo_id INTEGER PRIMARY KEY AUTOINCREMENT, comm_id TEXT, salesman_id TEXT, base64 TEXT,"
					+ " photo_date TEXT, photo_time TEXT, photo_type TEXT, photo_status TEXT)" };

	/**
	 * Binds five arguments in order: the category id twice, then the price type, then the date
	 * twice. The first test lets "0" select every category. Dates compare as text, so from_date <=
	 * date <= to_date follows calendar order only when all three share the yyyy-MM-dd form; a date
	 * equal to to_date still matches. An item with two price rows valid on the date comes back
	 * twice, and an item with none is left out.
	 */
	private static final String ITEMS_WITH_PRICE = "SELECT i.item_id, i.item_name, i.item_code, i.category_id, p.price"
			+ " FROM item_master i JOIN item_price p ON p.item_id = i.item_id"
			+ " WHERE (? = '0' OR i.category_id = ?) AND p.price_type = ? AND p.from_date <= ? AND p.to_date >= ?"
			+ " ORDER BY i.item_name";

	/**
	 * Only records the name and version; the file is opened or created on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public DBManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this inside a transaction, so if any statement throws, none of
		// the tables are kept and the next open tries again.
		for (String table : SCHEMA) {
			db.execSQL(table);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Looks the column up by name, so the query must select a column under exactly that name, or
	 * getColumnIndexOrThrow throws IllegalArgumentException. A NULL value becomes "", so beans
	 * filled through this never hold null.
	 */
	private static String text(Cursor cursor, String column) {
		String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
		return value == null ? "" : value;
	}

	/**
	 * Takes alternating column names and values: values("status", "send") puts one pair. An odd
	 * count throws ArrayIndexOutOfBoundsException on the last name, and a null value is stored as
	 * NULL.
	 */
	private static ContentValues values(String... namesAndValues) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			values.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		return values;
	}

	/**
	 * The caller owns the returned cursor and must close it; each method here closes it after its
	 * last read.
	 */
	private Cursor query(String sql, String... args) {
		return getReadableDatabase().rawQuery(sql, args);
	}

	// ---- master data ----

	public List<CategoryBean> getNewCategoryListForShow(String salesmanId) {
		List<CategoryBean> list = new ArrayList<CategoryBean>();
		// Lists only the categories stored for this salesman, sorted by name under SQLite's
		// default case-sensitive text comparison.
		Cursor c = query("SELECT category_id, category_name FROM category_master WHERE salesman_id = ?"
				+ " ORDER BY category_name", salesmanId);
		while (c.moveToNext()) {
			CategoryBean bean = new CategoryBean();
			bean.setCategoryId(text(c, "category_id"));
			bean.setName(text(c, "category_name"));
			list.add(bean);
		}
		c.close();
		return list;
	}

	/** The price type of the city, 0 for an unknown city. */
	public int getPriceTypeByCityId(String cityId) {
		Cursor c = query("SELECT price_type FROM city_master WHERE city_id = ?", cityId);
		// Gives the city's price_type, or 0 when the id matches no row; city_id is the primary
		// key, so at most one row can match.
		int priceType = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return priceType;
	}

	/**
	 * The items of the category ("0": of every category) with their price of that price type on
	 * that date (yyyy-MM-dd); quantity and total start empty.
	 */
	public List<SubCategoryBean> getItemListByCategoryIdByPriceTypeByCityIdBySalesmanId(String categoryId,
			int priceType, String cityId, String date, String salesmanId) {
		List<SubCategoryBean> list = new ArrayList<SubCategoryBean>();
		// priceType is turned into text for binding, so 2 becomes "2", which SQLite compares with
		// the INTEGER price_type column by affinity.
		Cursor c = query(ITEMS_WITH_PRICE, categoryId, categoryId, "" + priceType, date, date);
		while (c.moveToNext()) {
			SubCategoryBean bean = new SubCategoryBean();
			bean.setItemId(text(c, "item_id"));
			bean.setItemName(text(c, "item_name"));
			bean.setItemCode(text(c, "item_code"));
			bean.setCategoryId(text(c, "category_id"));
			bean.setItemPrice(text(c, "price"));
			// Colours stay null here; getItemColorCodeListByItemId2 fills them in a second pass.
			bean.setItemTotalPrice("");
			list.add(bean);
		}
		c.close();
		return list;
	}

	/** The same items as order history lines: price, empty quantity and total. */
	public List<OrderDetailsHistoryDAO> getItemListByCategoryIdByPriceTypeByCityIdBySalesmanId1(String categoryId,
			int priceType, String cityId, String date, String salesmanId) {
		List<OrderDetailsHistoryDAO> list = new ArrayList<OrderDetailsHistoryDAO>();
		// Reuses the item query, so the same category, price type and date rules apply; only the
		// id, name and price are carried over into each line.
		for (SubCategoryBean item : getItemListByCategoryIdByPriceTypeByCityIdBySalesmanId(categoryId, priceType,
				cityId, date, salesmanId)) {
			OrderDetailsHistoryDAO line = new OrderDetailsHistoryDAO();
			line.setItemId(item.getItemId());
			line.setItemName(item.getItemName());
			line.setPriceValue(item.getItemPrice());
			line.setTotal("");
			list.add(line);
		}
		return list;
	}

	/** Gives each item its colour list, empty when it has none. */
	public void getItemColorCodeListByItemId2(List<SubCategoryBean> items) {
		// Runs one query per item, so the cost grows with the list; the beans are changed in place
		// and nothing is returned.
		for (SubCategoryBean item : items) {
			List<ItemColorBean> colors = new ArrayList<ItemColorBean>();
			Cursor c = query("SELECT color_id, color_code FROM item_color WHERE item_id = ?", item.getItemId());
			while (c.moveToNext()) {
				ItemColorBean color = new ItemColorBean();
				color.setColorId(text(c, "color_id"));
				color.setColorCode(text(c, "color_code"));
				// Every colour starts with an empty quantity, ready for entry.
				color.setColorQuantity("");
				colors.add(color);
			}
			c.close();
			item.setColor(colors);
		}
	}

	public String getServerRetailerIdByRetailerId(String retailerId) {
		Cursor c = query("SELECT server_retailer_id FROM retailer_master WHERE retailer_id = ?", retailerId);
		// Returns "" both for an unknown retailer and for a stored NULL, so callers cannot tell
		// the two apart.
		String serverRetailerId = c.moveToFirst() ? text(c, "server_retailer_id") : "";
		c.close();
		return serverRetailerId;
	}

	/** The retailer's distributor; an empty map when the retailer has none. */
	public RetailerToDistriburorMapDao getDistributorId(String retailerId) {
		RetailerToDistriburorMapDao map = new RetailerToDistriburorMapDao();
		Cursor c = query("SELECT distributor_id FROM retailer_distributor_map WHERE retailer_id = ?", retailerId);
		// When the retailer has several map rows, only the first one SQLite returns is used.
		map.setDstId(c.moveToFirst() ? text(c, "distributor_id") : "");
		c.close();
		return map;
	}

	public List<DistributorMasterCategoryBean> getDistributorMasterList(String distributorId) {
		List<DistributorMasterCategoryBean> list = new ArrayList<DistributorMasterCategoryBean>();
		// distributor_id is the primary key, so the list has one entry when the distributor is
		// known and none otherwise.
		Cursor c = query("SELECT distributor_id FROM distributor_master WHERE distributor_id = ?", distributorId);
		while (c.moveToNext()) {
			DistributorMasterCategoryBean bean = new DistributorMasterCategoryBean();
			bean.setDistributorId(text(c, "distributor_id"));
			list.add(bean);
		}
		c.close();
		return list;
	}

	/** The distributor of each category for the retailer, from the synced map of the salesman. */
	public List<DistributorRetailerCategoryBean> getdefaultDistributorIdForCategoryIdByRetailerId(String retailerId,
			String salesmanId) {
		List<DistributorRetailerCategoryBean> list = new ArrayList<DistributorRetailerCategoryBean>();
		// Filters rows by both retailer and salesman; a category mapped twice appears twice.
		Cursor c = query("SELECT distributor_id, retailer_id, category_id FROM distributor_retailer_category"
				+ " WHERE retailer_id = ? AND salesman_id = ?", retailerId, salesmanId);
		while (c.moveToNext()) {
			DistributorRetailerCategoryBean bean = new DistributorRetailerCategoryBean();
			bean.setDistributorId(text(c, "distributor_id"));
			bean.setRetailerId(text(c, "retailer_id"));
			bean.setCategoryId(text(c, "category_id"));
			list.add(bean);
		}
		c.close();
		return list;
	}

	/** Puts the downloaded map of the salesman in place of the stored one. */
	public void replaceDistributorRetailerCategory(String salesmanId, List<DistributorRetailerCategoryBean> list) {
		SQLiteDatabase db = getWritableDatabase();
		// The delete and the inserts commit together: if any step throws, endTransaction rolls
		// back and the salesman's old map stays whole. An empty list clears the salesman's map.
		db.beginTransaction();
		try {
			db.delete("distributor_retailer_category", "salesman_id = ?", new String[] { salesmanId });
			for (DistributorRetailerCategoryBean bean : list) {
				db.insert("distributor_retailer_category", null, values("salesman_id", salesmanId, "distributor_id",
						bean.getDistributorId(), "retailer_id", bean.getRetailerId(), "category_id", bean.getCategoryId()));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void insertIntoViewConfigurationTable(List<FeatureConfigurationDAO> features) {
		SQLiteDatabase db = getWritableDatabase();
		// replace() keys on feature_id, so a repeated feature keeps only the last status given;
		// features absent from the list keep their stored status.
		for (FeatureConfigurationDAO feature : features) {
			db.replace("view_configuration", null,
					values("feature_id", feature.getFeatureLogicalId(), "status", feature.getViewVisibilityStatus()));
		}
	}

	// ---- daily sync checkpoints ----

	public boolean isDailySyncDone(String syncName, String date) {
		// True only when a row holds this exact name and date; each name keeps a single row, so an
		// older date no longer counts once a newer one is stored.
		Cursor c = query("SELECT 1 FROM daily_sync_checkpoint WHERE sync_name = ? AND sync_date = ?", syncName, date);
		boolean done = c.moveToFirst();
		c.close();
		return done;
	}

	public void insertIntoDailySyncCheckPointTable(String syncName, String date) {
		// sync_name is the primary key, so this overwrites the earlier date for the name instead
		// of adding a row.
		getWritableDatabase().replace("daily_sync_checkpoint", null, values("sync_name", syncName, "sync_date", date));
	}

	public void clearDailySyncCheckPointTable() {
		// Empties every checkpoint, so isDailySyncDone returns false for every name until each is
		// recorded again.
		getWritableDatabase().delete("daily_sync_checkpoint", null, null);
	}

	// ---- orders ----

	/** The columns that a saved order and a saved stock share. */
	private static ContentValues headerValues(OrderTempDAO header) {
		// Leaves out distributor_id because an order stores it as given while a stock falls back
		// to the retailer id; each caller adds it.
		return values("salesman_id", header.getSalesmanId(), "retailer_id", header.getRetailerId(),
				"server_retailer_id", header.getServerRetailerId(), "date_of_order", header.getDateOfOrder(),
				"time_of_order", header.getTimeOfOrder(), "start_time_of_order", header.getStartTimeOfOrder(),
				"latitude", header.getLatitude(), "longitude", header.getLongitude(), "accuracy_level",
				header.getAccuracyLevel(), "location_provider", header.getLocationProvider(), "status",
				header.getStatus());
	}

	public void insertIntoOrderTempTable(OrderTempDAO order) {
		ContentValues values = headerValues(order);
		values.put("distributor_id", order.getDistributorId());
		values.put("order_type", order.getOrderType());
		values.put("total_invoice_amount", order.getTotalInvoiceAmount());
		// AUTOINCREMENT assigns the new order_id, which is read back through
		// getLastOrderIdFromOrderTempList.
		getWritableDatabase().insert("order_temp", null, values);
	}

	/** The id of the order saved last, "" when there is none. */
	public String getLastOrderIdFromOrderTempList() {
		// MAX over an empty table still yields one row holding NULL, so the isNull test is what
		// turns "no orders" into "" rather than null. AUTOINCREMENT never reuses ids, so the
		// largest id belongs to the most recent insert even after deletions.
		Cursor c = query("SELECT MAX(order_id) FROM order_temp");
		String orderId = c.moveToFirst() && !c.isNull(0) ? c.getString(0) : "";
		c.close();
		return orderId;
	}

	/**
	 * Stores order_id as text, so lines must use the same string that
	 * getLastOrderIdFromOrderTempList returned for getOrderDetailsByOrderId to find them. Each
	 * insert runs on its own, without a shared transaction.
	 */
	public void insertIntoOrderDetailsTempTable(List<OrderDetailsTempDAO> lines) {
		SQLiteDatabase db = getWritableDatabase();
		for (OrderDetailsTempDAO line : lines) {
			db.insert("order_details_temp", null, values("order_id", line.getOrderId(), "item_id", line.getItemId(),
					"quantity", line.getQuantity(), "price_value", line.getPriceValue(), "total", line.getTotal(),
					"price_type", line.getPriceType(), "type", line.getType()));
		}
	}

	/** The saved orders that the server has not taken yet. */
	public List<OrderTempDAO> getOrdersToSend() {
		List<OrderTempDAO> list = new ArrayList<OrderTempDAO>();
		// A NULL status fails "status <> ?" because the comparison itself is NULL, so IS NULL is
		// needed to keep orders that were never marked in the list.
		Cursor c = query("SELECT * FROM order_temp WHERE status IS NULL OR status <> ?", STATUS_SEND);
		while (c.moveToNext()) {
			OrderTempDAO order = readHeader(c);
			// order_id, order_type and the total amount are read on top of readHeader because only
			// order_temp has those columns.
			order.setOrderId(text(c, "order_id"));
			order.setOrderType(text(c, "order_type"));
			order.setTotalInvoiceAmount(text(c, "total_invoice_amount"));
			list.add(order);
		}
		c.close();
		return list;
	}

	/**
	 * Reads the columns that order_temp and distributor_stock_temp both have, so it works on a
	 * cursor over either table.
	 */
	private static OrderTempDAO readHeader(Cursor c) {
		OrderTempDAO order = new OrderTempDAO();
		order.setSalesmanId(text(c, "salesman_id"));
		order.setDistributorId(text(c, "distributor_id"));
		order.setRetailerId(text(c, "retailer_id"));
		order.setServerRetailerId(text(c, "server_retailer_id"));
		order.setDateOfOrder(text(c, "date_of_order"));
		order.setTimeOfOrder(text(c, "time_of_order"));
		order.setStartTimeOfOrder(text(c, "start_time_of_order"));
		order.setLatitude(text(c, "latitude"));
		order.setLongitude(text(c, "longitude"));
		order.setAccuracyLevel(text(c, "accuracy_level"));
		order.setLocationProvider(text(c, "location_provider"));
		order.setStatus(text(c, "status"));
		return order;
	}

	public List<OrderDetailsTempDAO> getOrderDetailsByOrderId(String orderId) {
		List<OrderDetailsTempDAO> list = new ArrayList<OrderDetailsTempDAO>();
		// Ordering by the AUTOINCREMENT key returns lines in the order they were saved. price_type
		// and type are not read back into the beans.
		Cursor c = query("SELECT * FROM order_details_temp WHERE order_id = ? ORDER BY order_details_id", orderId);
		while (c.moveToNext()) {
			OrderDetailsTempDAO line = new OrderDetailsTempDAO();
			line.setOrderDetailsId(text(c, "order_details_id"));
			line.setOrderId(orderId);
			line.setItemId(text(c, "item_id"));
			line.setQuantity(text(c, "quantity"));
			line.setPriceValue(text(c, "price_value"));
			line.setTotal(text(c, "total"));
			list.add(line);
		}
		c.close();
		return list;
	}

	public void updateOrderStatus(String orderId, String status) {
		// Matches the INTEGER order_id against the text id by affinity; an unknown id changes no
		// row and raises no error.
		getWritableDatabase().update("order_temp", values("status", status), "order_id = ?", new String[] { orderId });
	}

	// ---- the distributor stock being entered ----

	public void insertIntoCurrentDistributorStockTempTable(List<CurrentOrderTempBean> rows, boolean allCategory) {
		SQLiteDatabase db = getWritableDatabase();
		for (CurrentOrderTempBean row : rows) {
			// Each bean's getTotalQuantity goes into the quantity column, and the new rows are
			// appended to those already staged.
			db.insert("current_distributor_stock_temp", null, values("item_id", row.getItemId(), "item_name",
					row.getItemName(), "item_code", row.getItemCode(), "category_id", row.getCategoryId(),
					"distributor_id", row.getDistributorId(), "quantity", row.getTotalQuantity(), "primary_stock",
					row.getItemPrimaryStock(), "so_secondary", row.getItemSoSecondaryVolume(), "dist_secondary",
					row.getItemDistSecondaryVolume()));
		}
	}

	/** The rows being entered: all of them when all is true, else those of the category. */
	public List<OrderOfParticularCategoryBean> getDistributorStockList(String categoryId, boolean all) {
		List<OrderOfParticularCategoryBean> list = new ArrayList<OrderOfParticularCategoryBean>();
		// rowid follows insertion here because the table has no INTEGER PRIMARY KEY of its own, so
		// rows come back in staging order. category_id filters the rows but is not copied into the
		// beans.
		Cursor c = all ? query("SELECT * FROM current_distributor_stock_temp ORDER BY rowid")
				: query("SELECT * FROM current_distributor_stock_temp WHERE category_id = ? ORDER BY rowid", categoryId);
		while (c.moveToNext()) {
			OrderOfParticularCategoryBean bean = new OrderOfParticularCategoryBean();
			bean.setItemId(text(c, "item_id"));
			bean.setItemName(text(c, "item_name"));
			bean.setItemCode(text(c, "item_code"));
			bean.setDistributorId(text(c, "distributor_id"));
			bean.setItemQuantity(text(c, "quantity"));
			bean.setItemPrimaryStock(text(c, "primary_stock"));
			bean.setItemSoSecondaryVolume(text(c, "so_secondary"));
			bean.setItemDistSecondaryVolume(text(c, "dist_secondary"));
			list.add(bean);
		}
		c.close();
		return list;
	}

	/**
	 * Sets one column on every staged row with this item id, so an item staged twice is updated in
	 * both rows; the column names come only from the four wrappers below.
	 */
	private void updateCurrentStock(String column, String itemId, String value) {
		getWritableDatabase().update("current_distributor_stock_temp", values(column, value), "item_id = ?",
				new String[] { itemId });
	}

	public void updateItemOpeningStock(String itemId, String quantity) {
		updateCurrentStock("quantity", itemId, quantity);
	}

	public void updateItemPrimaryStock(String itemId, String quantity) {
		updateCurrentStock("primary_stock", itemId, quantity);
	}

	public void updateItemSoSecondary(String itemId, String quantity) {
		updateCurrentStock("so_secondary", itemId, quantity);
	}

	public void updateItemDistSecondary(String itemId, String quantity) {
		updateCurrentStock("dist_secondary", itemId, quantity);
	}

	public void deleteCurrentDistributorStockTempByItemId(String itemId) {
		// Removes every staged row of the item, duplicates included.
		getWritableDatabase().delete("current_distributor_stock_temp", "item_id = ?", new String[] { itemId });
	}

	/** How many rows are being entered. */
	public int getCurrentDistributorStockTransactionTemp() {
		Cursor c = query("SELECT COUNT(*) FROM current_distributor_stock_temp");
		int count = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return count;
	}

	public void deleteAllRowOfCurrentDistributorStockTemp() {
		getWritableDatabase().delete("current_distributor_stock_temp", null, null);
	}

	public void insertIntoCurrentOrderTempTable(List<CurrentOrderTempBean> rows, boolean allCategory) {
		SQLiteDatabase db = getWritableDatabase();
		for (CurrentOrderTempBean row : rows) {
			// Each bean becomes one row, including its colour id and colour quantity, so an item
			// entered in three colours takes three rows.
			db.insert("current_order_temp", null, values("item_id", row.getItemId(), "item_name", row.getItemName(),
					"item_code", row.getItemCode(), "category_id", row.getCategoryId(), "distributor_id",
					row.getDistributorId(), "quantity", row.getTotalQuantity(), "price", row.getPrice(), "total_price",
					row.getTotalPrice(), "color_id", row.getColorId(), "color_quantity", row.getColorQuantity()));
		}
	}

	public void deleteAllRowOfCurrentOrderTemp() {
		getWritableDatabase().delete("current_order_temp", null, null);
	}

	// ---- saved distributor stock ----

	/** Saves a stock header and returns its new id. */
	public int insertIntoDistributorStockTempTable(OrderTempDAO stock) {
		ContentValues values = headerValues(stock);
		// The opening stock download names the distributor as the retailer of the stock.
		values.put("distributor_id", stock.getDistributorId() != null ? stock.getDistributorId() : stock.getRetailerId());
		// insert() gives the new stock_id, or -1 when the insert fails, and the value is narrowed
		// to int.
		return (int) getWritableDatabase().insert("distributor_stock_temp", null, values);
	}

	public void insertIntoDistributorStockDetailsTempTable(String stockId, List<OrderOfParticularCategoryBean> items) {
		SQLiteDatabase db = getWritableDatabase();
		for (OrderOfParticularCategoryBean item : items) {
			// stockId is stored as text and must be the id returned by
			// insertIntoDistributorStockTempTable, as a string, for getDistributorStockDetails to
			// find the rows.
			db.insert("distributor_stock_details_temp", null, values("stock_id", stockId, "distributor_id",
					item.getDistributorId(), "item_id", item.getItemId(), "item_name", item.getItemName(), "quantity",
					item.getItemQuantity(), "primary_stock", item.getItemPrimaryStock(), "so_secondary",
					item.getItemSoSecondaryVolume(), "dist_secondary", item.getItemDistSecondaryVolume()));
		}
	}

	/** The saved stock of the distributor: id, date and time, oldest first. */
	public List<DistributorStockHistoryDao> getDistributorStockHistory(String distributorId) {
		List<DistributorStockHistoryDao> list = new ArrayList<DistributorStockHistoryDao>();
		// distributor_id here may hold a retailer id, because insertIntoDistributorStockTempTable
		// falls back to it when the header has no distributor.
		Cursor c = query("SELECT stock_id, date_of_order, time_of_order FROM distributor_stock_temp"
				+ " WHERE distributor_id = ? ORDER BY stock_id", distributorId);
		while (c.moveToNext()) {
			DistributorStockHistoryDao stock = new DistributorStockHistoryDao();
			stock.setStockid(text(c, "stock_id"));
			stock.setDistributorid(distributorId);
			stock.setDate(text(c, "date_of_order"));
			stock.setTime(text(c, "time_of_order"));
			list.add(stock);
		}
		c.close();
		return list;
	}

	/** The items of a saved stock: name and opening quantity. */
	public List<DistributorStockHistoryDetailDao> getDistributorStockHistoryDetail(String stockId) {
		List<DistributorStockHistoryDetailDao> list = new ArrayList<DistributorStockHistoryDetailDao>();
		// Copies only the opening quantity; getDistributorStockDetails reads the other three
		// quantities.
		Cursor c = query("SELECT * FROM distributor_stock_details_temp WHERE stock_id = ? ORDER BY stock_details_id",
				stockId);
		while (c.moveToNext()) {
			DistributorStockHistoryDetailDao detail = new DistributorStockHistoryDetailDao();
			detail.setStockdetailid(text(c, "stock_details_id"));
			detail.setStockid(stockId);
			detail.setItemid(text(c, "item_id"));
			detail.setItemname(text(c, "item_name"));
			detail.setQty(text(c, "quantity"));
			list.add(detail);
		}
		c.close();
		return list;
	}

	/** The detail ids of the distributor's saved stock of the item, oldest first. */
	public List<OrderDetailsTempDAO> getDistributorStockDetailIdDistributorIdAndItemId(String distributorId,
			String itemId) {
		List<OrderDetailsTempDAO> list = new ArrayList<OrderDetailsTempDAO>();
		// Returns only the ids, held in the id field of OrderDetailsTempDAO; pass each one to
		// getDistributorStockListByDistributorIdAndItemId to get its quantities.
		Cursor c = query("SELECT stock_details_id FROM distributor_stock_details_temp"
				+ " WHERE distributor_id = ? AND item_id = ? ORDER BY stock_details_id", distributorId, itemId);
		while (c.moveToNext()) {
			OrderDetailsTempDAO detail = new OrderDetailsTempDAO();
			detail.setOrderDetailsId(text(c, "stock_details_id"));
			list.add(detail);
		}
		c.close();
		return list;
	}

	/** The four quantities of one saved stock detail. */
	public List<OrderDetailsTempDAO> getDistributorStockListByDistributorIdAndItemId(String stockDetailsId) {
		List<OrderDetailsTempDAO> list = new ArrayList<OrderDetailsTempDAO>();
		// stock_details_id is the primary key, so the list holds one entry or none.
		Cursor c = query("SELECT * FROM distributor_stock_details_temp WHERE stock_details_id = ?", stockDetailsId);
		while (c.moveToNext()) {
			OrderDetailsTempDAO detail = new OrderDetailsTempDAO();
			detail.setOrderDetailsId(text(c, "stock_details_id"));
			detail.setItemId(text(c, "item_id"));
			detail.setQuantity(text(c, "quantity"));
			detail.setItemPrimaryStock(text(c, "primary_stock"));
			detail.setItemSoSecondaryVolume(text(c, "so_secondary"));
			detail.setItemDistSecondaryVolume(text(c, "dist_secondary"));
			list.add(detail);
		}
		c.close();
		return list;
	}

	/** The saved stock that the server has not taken yet. */
	public List<OrderTempDAO> getDistributorStockToSend() {
		List<OrderTempDAO> list = new ArrayList<OrderTempDAO>();
		Cursor c = query("SELECT * FROM distributor_stock_temp WHERE status IS NULL OR status <> ?", STATUS_SEND);
		while (c.moveToNext()) {
			OrderTempDAO stock = readHeader(c);
			// Puts the stock_id into orderId so that stock and orders share one header type; the
			// order type and total amount stay null.
			stock.setOrderId(text(c, "stock_id"));
			list.add(stock);
		}
		c.close();
		return list;
	}

	/** The items of a saved stock with their names and four quantities. */
	public List<OrderOfParticularCategoryBean> getDistributorStockDetails(String stockId) {
		List<OrderOfParticularCategoryBean> list = new ArrayList<OrderOfParticularCategoryBean>();
		Cursor c = query("SELECT * FROM distributor_stock_details_temp WHERE stock_id = ? ORDER BY stock_details_id",
				stockId);
		while (c.moveToNext()) {
			OrderOfParticularCategoryBean item = new OrderOfParticularCategoryBean();
			item.setItemId(text(c, "item_id"));
			item.setItemName(text(c, "item_name"));
			item.setItemQuantity(text(c, "quantity"));
			item.setItemPrimaryStock(text(c, "primary_stock"));
			item.setItemSoSecondaryVolume(text(c, "so_secondary"));
			item.setItemDistSecondaryVolume(text(c, "dist_secondary"));
			list.add(item);
		}
		c.close();
		return list;
	}

	public void updateDistributorStockStatus(String stockId, String status) {
		// An unknown id changes no row; setting STATUS_SEND removes the stock from
		// getDistributorStockToSend.
		getWritableDatabase().update("distributor_stock_temp", values("status", status), "stock_id = ?",
				new String[] { stockId });
	}

	/** Removes the distributor's stock that the server already holds, with its items. */
	public void deleteSentDistributorStock(String distributorId) {
		// Keeps any stock that was never marked sent.
		deleteDistributorStock("distributor_id = ? AND status = ?", distributorId, STATUS_SEND);
	}

	/** Removes the distributor's copy that an earlier opening-stock download stored: no date, sent. */
	public void deleteDownloadedDistributorStock(String distributorId) {
		// The empty date matches only rows stored with "", not rows whose date is NULL, since NULL
		// = '' is never true.
		deleteDistributorStock("distributor_id = ? AND status = ? AND date_of_order = ?", distributorId, STATUS_SEND, "");
	}

	/** Removes the saved stock that the condition selects, with its items. */
	private void deleteDistributorStock(String where, String... args) {
		SQLiteDatabase db = getWritableDatabase();
		// Deletes the details first because their subquery finds stock ids through the header
		// rows; deleting the headers first would leave the details with nothing to match. The same
		// arguments bind both statements, which run without a shared transaction.
		db.delete("distributor_stock_details_temp", "stock_id IN (SELECT stock_id FROM distributor_stock_temp WHERE "
				+ where + ")", args);
		db.delete("distributor_stock_temp", where, args);
	}

	// ---- order history ----

	public List<OrderDetailsHistoryDAO> getOrderDetailsHistoryListByOrderId(String serverOrderId) {
		// rowid keeps the synced lines in the order they were inserted.
		return getOrderHistoryLines("SELECT * FROM order_details_history WHERE server_order_id = ? ORDER BY rowid",
				serverOrderId);
	}

	public List<OrderDetailsHistoryDAO> getOrderQtyByItemIdAndServerOrderId(String serverOrderId, String itemId) {
		// No key stops an item from appearing on several lines of one order, so the result may
		// hold more than one line.
		return getOrderHistoryLines("SELECT * FROM order_details_history WHERE server_order_id = ? AND item_id = ?",
				serverOrderId, itemId);
	}

	private List<OrderDetailsHistoryDAO> getOrderHistoryLines(String sql, String... args) {
		List<OrderDetailsHistoryDAO> list = new ArrayList<OrderDetailsHistoryDAO>();
		Cursor c = query(sql, args);
		while (c.moveToNext()) {
			OrderDetailsHistoryDAO line = new OrderDetailsHistoryDAO();
			line.setServerOrderId(text(c, "server_order_id"));
			line.setItemId(text(c, "item_id"));
			line.setItemName(text(c, "item_name"));
			line.setQuantity(text(c, "quantity"));
			line.setPriceValue(text(c, "price_value"));
			line.setTotal(text(c, "total"));
			list.add(line);
		}
		c.close();
		return list;
	}

	public void deleteOrderHistoryItem(String serverOrderId) {
		// Removes only the lines of that order; the order_history row itself stays.
		getWritableDatabase().delete("order_details_history", "server_order_id = ?", new String[] { serverOrderId });
	}

	public void insertIntoOrderDetailsHistoryTableSync(List<OrderDetailsHistoryDAO> lines) {
		SQLiteDatabase db = getWritableDatabase();
		for (OrderDetailsHistoryDAO line : lines) {
			// Appends lines to any already stored for the order, so deleteOrderHistoryItem is what
			// clears them before a fresh set.
			db.insert("order_details_history", null, values("server_order_id", line.getServerOrderId(), "item_id",
					line.getItemId(), "item_name", line.getItemName(), "quantity", line.getQuantity(), "price_value",
					line.getPriceValue(), "total", line.getTotal()));
		}
	}

	public void updateStatusOfOrderHistory(String serverOrderId, String status) {
		// Changes only an existing order_history row; an unknown id is ignored and no row is
		// created.
		getWritableDatabase().update("order_history", values("status", status), "server_order_id = ?",
				new String[] { serverOrderId });
	}

	/** The server ids of the orders whose history has the given status. */
	public List<String> getOrderHistoryIdsByStatus(String status) {
		List<String> list = new ArrayList<String>();
		// Reads by column index because only one column is selected; the ids come back as stored,
		// without the text() null mapping.
		Cursor c = query("SELECT server_order_id FROM order_history WHERE status = ?", status);
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		c.close();
		return list;
	}

	// ---- feedback ----

	/** Saves the feedback, and its photo when withPhoto; returns the feedback's row id (0: failed). */
	public long insertIntoCommTable(CommunicationDao comm, PhotoDAO photo, boolean withPhoto) {
		SQLiteDatabase db = getWritableDatabase();
		// comm.getId() fills retailer_id, and status starts as "" so the new record passes the
		// not-sent filter of getCommunicationsToSend.
		long commId = db.insert("communication", null, values("retailer_id", comm.getId(), "type", comm.getType(),
				"reason", comm.getReason(), "sub_reason", comm.getSubReason(), "msg", comm.getMsg(), "date",
				comm.getDate(), "time", comm.getTime(), "status", ""));
		// insert() reports failure as -1; this maps it to 0 and skips the photo, so no photo row
		// is left without its record.
		if (commId <= 0) {
			return 0;
		}
		if (withPhoto) {
			// Links the photo to the feedback's row id as text; photo must be non-null when
			// withPhoto is true.
			db.insert("photo", null, values("comm_id", "" + commId, "salesman_id", photo.getSalesmanId(), "base64",
					photo.getBase64(), "photo_date", photo.getPhotoDate(), "photo_time", photo.getPhotoTime(),
					"photo_type", photo.getPhotoType(), "photo_status", photo.getPhotoStatus()));
		}
		return commId;
	}

	/** The feedback that the server has not taken yet, each with its photo (Base64, "" without). */
	public List<CommunicationDao> getCommunicationsToSend() {
		List<CommunicationDao> list = new ArrayList<CommunicationDao>();
		// The LEFT JOIN keeps feedback without a photo, whose base64 reads as "" through text(); a
		// record with two photo rows comes back twice, once per photo.
		Cursor c = query("SELECT c.*, p.base64 FROM communication c LEFT JOIN photo p ON p.comm_id = c.comm_id"
				+ " WHERE c.status IS NULL OR c.status <> ?", STATUS_SEND);
		while (c.moveToNext()) {
			CommunicationDao comm = new CommunicationDao();
			comm.setCommId(text(c, "comm_id"));
			comm.setId(text(c, "retailer_id"));
			comm.setType(text(c, "type"));
			comm.setReason(text(c, "reason"));
			comm.setSubReason(text(c, "sub_reason"));
			comm.setMsg(text(c, "msg"));
			comm.setDate(text(c, "date"));
			comm.setTime(text(c, "time"));
			comm.setPhoto(text(c, "base64"));
			list.add(comm);
		}
		c.close();
		return list;
	}

	public void updateCommunicationStatus(String commId, String status) {
		// Mark a record STATUS_SEND once the server has taken it, or getCommunicationsToSend keeps
		// returning it.
		getWritableDatabase().update("communication", values("status", status), "comm_id = ?", new String[] { commId });
	}
}
