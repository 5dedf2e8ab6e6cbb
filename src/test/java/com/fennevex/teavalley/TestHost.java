package com.fennevex.teavalley;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.fennevex.teavalley.XMLparsers.DistributorOrderHandler;
import com.fennevex.teavalley.XMLparsers.LoginHandler;
import com.fennevex.teavalley.application.SoloApplication;
import com.fennevex.teavalley.dao.OrderOfParticularCategoryBean;
import com.fennevex.teavalley.dao.OrderTempDAO;
import com.fennevex.teavalley.network.Connection;
import com.fennevex.teavalley.service.Upload;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the tests share: the replacement server, the app's AsyncTasks run in turn, and the
 * master tables that the app reads but never fills.
 */
public final class TestHost {
	public static final String SALESMAN = "101";
	public static final String PASSWORD = "tea12345";

	private TestHost() {
	}

	public static SoloApplication app() {
		return (SoloApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts the replacement server of stubs/ in this JVM, outside Robolectric's sandboxes, when
	 * nothing listens on the port of server_url; makes the app's AsyncTasks run on the calling
	 * thread, their results delivered by {@link #idle()}.
	 */
	public static void start() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		int port = Uri.parse(app().getString(R.string.server_url)).getPort();
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
		} catch (java.io.IOException nothingListens) {
			server().getMethod("start", int.class).invoke(null, port);
		}
	}

	private static Class<?> server() throws ClassNotFoundException {
		return ClassLoader.getSystemClassLoader().loadClass("TeaValleyServer");
	}

	/** What the server holds of one upload call: orders, communications or orderEdits. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, List<String>>> serverHolds(String uploads) throws Exception {
		Method accessor = server().getMethod(uploads);
		return (List<Map<String, List<String>>>) accessor.invoke(null);
	}

	/** Runs what is waiting on the main thread, the results of AsyncTasks among it. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows of a query on the app's database, each column as text. */
	public static List<String[]> rows(String sql, String... args) {
		Cursor c = app().getDbManager().getReadableDatabase().rawQuery(sql, args);
		List<String[]> rows = new ArrayList<String[]>();
		while (c.moveToNext()) {
			String[] row = new String[c.getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				row[i] = c.getString(i);
			}
			rows.add(row);
		}
		c.close();
		return rows;
	}

	/** Runs the Upload service that the app started, as the system does. */
	public static void runStartedUpload() {
		Intent upload = shadowOf(app()).getNextStartedService();
		assertEquals(Upload.class.getName(), upload.getComponent().getClassName());
		Robolectric.buildService(Upload.class, upload).create().startCommand(0, 1);
		idle();
	}

	/**
	 * Types quantities into two rows of an order list, a key at a time where it counts: a decimal
	 * in the first row, a whole number in the second, a third decimal that the first row's cap
	 * holds back; then "35.75" in the second row, and the first row cleared.
	 */
	public static void typeIntoTwoRows(EditText first, EditText second) {
		first.setText("1.");
		first.setText("1.2");
		second.setText("3");
		second.setText("35");
		first.setText("1.25");
		first.setText("1.255");
		assertEquals("1.25", first.getText().toString());
		second.setText("35.75");
		first.setText("");
	}

	/** Logs the salesman in through the app's Connection and keeps his session, as Login does. */
	public static void signIn() throws Exception {
		SoloApplication app = app();
		LoginHandler login = Connection.parse(new Connection(app).getLoginXML(SALESMAN, PASSWORD, ""),
				new LoginHandler());
		app.setSalesmanId(login.getLoginList().getSalesmanId());
		app.setSalesmanName(login.getLoginList().getSalesmanName());
		app.setSessionId(login.getLoginList().getSessionId());
		app.setSalesmanLoggedIn(true);
	}

	/**
	 * Uploads a stock of item 501 for the distributor, as the stock screen's upload does: the
	 * opening quantity given, then 5, 3 and 2.
	 */
	public static void uploadStock(String distributorId, String quantity) throws Exception {
		OrderTempDAO header = new OrderTempDAO();
		header.setDistributorId(distributorId);
		header.setDateOfOrder("2024-03-05");
		header.setTimeOfOrder("10:15");
		header.setStartTimeOfOrder("10:05");
		OrderOfParticularCategoryBean item = new OrderOfParticularCategoryBean();
		item.setItemId("501");
		item.setItemName("Green Leaf 250g");
		item.setItemQuantity(quantity);
		item.setItemPrimaryStock("5");
		item.setItemSoSecondaryVolume("3");
		item.setItemDistSecondaryVolume("2");
		DistributorOrderHandler answer = Connection.parse(
				new Connection(app()).uploadDistributorStock(header, Collections.singletonList(item)),
				new DistributorOrderHandler());
		assertEquals(0, answer.getStatus().getStatusCode());
	}

	/**
	 * Fills the master tables and chooses retailer 21 of city 1, as the screens before the order
	 * screens do: two categories of salesman 101 with one item each (501 with a colour), their
	 * prices of price types 1 and 2, two distributors, and retailers 21 (distributor 11) and 22.
	 */
	public static void fillMasterTables() {
		SQLiteDatabase db = app().getDbManager().getWritableDatabase();
		String[][] rows = {
				{ "INSERT INTO city_master VALUES (?, ?, ?)", "1", "Darjeeling", "2" },
				{ "INSERT INTO category_master VALUES (?, ?, ?)", "1", "Green Tea", SALESMAN },
				{ "INSERT INTO category_master VALUES (?, ?, ?)", "2", "Black Tea", SALESMAN },
				{ "INSERT INTO item_master VALUES (?, ?, ?, ?)", "501", "GT01", "Green Leaf 250g", "1" },
				{ "INSERT INTO item_master VALUES (?, ?, ?, ?)", "502", "BT01", "Black Dust 500g", "2" },
				{ "INSERT INTO item_price VALUES (?, ?, ?, ?, ?)", "501", "2", "120.5", "2000-01-01", "2099-12-31" },
				{ "INSERT INTO item_price VALUES (?, ?, ?, ?, ?)", "502", "2", "80", "2000-01-01", "2099-12-31" },
				{ "INSERT INTO item_price VALUES (?, ?, ?, ?, ?)", "501", "1", "110", "2000-01-01", "2099-12-31" },
				{ "INSERT INTO item_price VALUES (?, ?, ?, ?, ?)", "502", "1", "75", "2000-01-01", "2099-12-31" },
				{ "INSERT INTO item_color VALUES (?, ?, ?)", "501", "7", "GRN" },
				{ "INSERT INTO distributor_master VALUES (?, ?)", "11", "Hill Traders" },
				{ "INSERT INTO distributor_master VALUES (?, ?)", "12", "Valley Stores" },
				{ "INSERT INTO retailer_master VALUES (?, ?, ?)", "21", "Tea Corner", "9021" },
				{ "INSERT INTO retailer_master VALUES (?, ?, ?)", "22", "Chai Point", "9022" },
				{ "INSERT INTO retailer_distributor_map VALUES (?, ?)", "21", "11" },
				{ "INSERT INTO retailer_distributor_map VALUES (?, ?)", "22", "12" } };
		for (String[] row : rows) {
			Object[] args = new Object[row.length - 1];
			System.arraycopy(row, 1, args, 0, args.length);
			db.execSQL(row[0], args);
		}
		SoloApplication app = app();
		app.setSalesmanId(SALESMAN);
		app.setRetailerId("21");
		app.setRetailerName("Tea Corner");
		app.setCityId("1");
		app.setStateId("1");
		app.setTypeRouteOrderOrAdhocOrderOrAddNewRetailerOrder("1");
	}
}
