/*
 * Drives the app's server calls end to end under Robolectric, checking what the handlers parse and
 * what the server and local tables hold afterwards. Each test starts the test server through
 * TestHost.start and signs in where it needs to. It then calls Connection with a handler, runs the
 * Upload service, or runs SyncManager. Status codes read from the handlers are 0 for success, 1
 * for a bad password and 2 for an ended session, and ErrorCode turns them into messages. Uploaded
 * rows are traced by a unique marker placed in a field the server keeps, so rows from other tests
 * on the same server cannot match.
 */
package com.fennevex.teavalley.network;

import static com.fennevex.teavalley.TestHost.app;
import static com.fennevex.teavalley.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import com.fennevex.teavalley.TestHost;
import com.fennevex.teavalley.XMLparsers.ChangePasswordHandler;
import com.fennevex.teavalley.XMLparsers.LoginHandler;
import com.fennevex.teavalley.XMLparsers.LogoutHandler;
import com.fennevex.teavalley.dao.CommunicationDao;
import com.fennevex.teavalley.dao.DistributorStockHistoryDao;
import com.fennevex.teavalley.dao.OrderDetailsTempDAO;
import com.fennevex.teavalley.dao.OrderTempDAO;
import com.fennevex.teavalley.dao.PhotoDAO;
import com.fennevex.teavalley.data.DBManager;
import com.fennevex.teavalley.service.Upload;
import com.fennevex.teavalley.utility.ErrorCode;
import com.fennevex.teavalley.utility.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules and error paths of the server link, through Connection, the handlers, the Upload
 * service and the SyncManager as the app joins them, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerLinkTest {
	private DBManager db;

	@Before
	public void startServer() throws Exception {
		TestHost.start();
		db = app().getDbManager();
	}

	/** Ends the app's session on the server; the app still holds the ended session id. */
	private void endSession() throws Exception {
		// Logout ends the session on the server only. The app keeps sending the ended id, which is
		// how these tests reach the session-expired path.
		String sessionId = app().getSessionId();
		LogoutHandler logout = Connection.parse(new Connection(app()).getLogoutXML(), new LogoutHandler());
		assertEquals(0, logout.getStatus().getStatusCode());
		assertEquals(sessionId, app().getSessionId());
	}

	private void runUpload() {
		// Creates Upload and gives it one start command, as the system would. idle then lets its
		// queued work finish before anything is asserted.
		Robolectric.buildService(Upload.class, new Intent(app(), Upload.class)).create().startCommand(0, 1);
		idle();
	}

	private int count(String sql, String... args) {
		Cursor c = db.getReadableDatabase().rawQuery(sql, args);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/**
	 * serverHolds gives each stored upload as a map from field name to values. The result is true
	 * if any upload lists the value under that field, and an upload without the field counts as
	 * holding nothing.
	 */
	private static boolean holds(String uploads, String field, String value) throws Exception {
		for (Map<String, List<String>> upload : TestHost.serverHolds(uploads)) {
			if (upload.getOrDefault(field, Arrays.<String>asList()).contains(value)) {
				return true;
			}
		}
		return false;
	}

	private SyncManager syncManager(final List<Integer> progress) {
		// SyncManager is a single shared instance. Each call initializes it again with the app and
		// replaces the callback, so only this test's list receives the counts.
		SyncManager sync = SyncManager.getInstance();
		sync.initialize(app());
		sync.setProgressCallback(new SyncManager.ProgressCallback() {
			@Override
			public void onTaskCompleted(int completedTasks) {
				progress.add(completedTasks);
			}
		});
		return sync;
	}

	@Test
	public void wrongPasswordIsRefusedWithCode1AndNoLogin() throws Exception {
		LoginHandler login = Connection.parse(
				new Connection(app()).getLoginXML(TestHost.SALESMAN, "not-" + TestHost.PASSWORD, ""),
				new LoginHandler());

		// A wrong password gives status 1 and a null login list rather than an empty one.
		assertEquals(1, login.getStatus().getStatusCode());
		assertNull(login.getLoginList());
		assertEquals("Invalid user id or password", new ErrorCode().getErrorString(1));
	}

	@Test
	public void callAfterLogoutAnswersSessionExpired() throws Exception {
		TestHost.signIn();
		endSession();

		ChangePasswordHandler change = Connection.parse(new Connection(app()).sendChangePassword("other12345"),
				new ChangePasswordHandler());

		// A call made with the ended session is answered with status 2.
		assertEquals(2, change.getStatus().getStatusCode());
		assertEquals("Session expired. Please login again",
				new ErrorCode().getErrorString(change.getStatus().getStatusCode()));
		// the refused change left the password as it was
		LoginHandler again = Connection.parse(
				new Connection(app()).getLoginXML(TestHost.SALESMAN, TestHost.PASSWORD, ""), new LoginHandler());
		assertEquals(0, again.getStatus().getStatusCode());
	}

	@Test
	public void refusedUploadWaitsAndIsSentAfterSigningInAgain() throws Exception {
		// nanoTime makes the marker unique, so rows from other tests on the same server cannot
		// match it.
		String marker = "link-" + System.nanoTime();
		TestHost.signIn();
		endSession();

		OrderTempDAO order = new OrderTempDAO();
		order.setSalesmanId(TestHost.SALESMAN);
		order.setDistributorId("11");
		order.setRetailerId("21");
		order.setServerRetailerId("9021");
		order.setDateOfOrder(Utility.getTodayDate());
		order.setTimeOfOrder("10:15");
		// The marker rides in the start time, which the server keeps under "stTym".
		order.setStartTimeOfOrder(marker);
		order.setOrderType("1");
		order.setTotalInvoiceAmount("241");
		db.insertIntoOrderTempTable(order);
		OrderDetailsTempDAO line = new OrderDetailsTempDAO();
		line.setOrderId(db.getLastOrderIdFromOrderTempList());
		line.setItemId("501");
		line.setQuantity("2");
		line.setPriceValue("120.5");
		line.setTotal("241");
		db.insertIntoOrderDetailsTempTable(Arrays.asList(line));
		CommunicationDao comm = new CommunicationDao();
		comm.setId("21");
		comm.setType("Feedback");
		comm.setMsg(marker);
		assertTrue(db.insertIntoCommTable(comm, new PhotoDAO(), false) > 0);

		// The first upload runs with the ended session. Both rows stay waiting and the server
		// holds neither, so a refused upload does not mark anything sent.
		runUpload();

		assertEquals(1, db.getOrdersToSend().size());
		assertEquals(1, db.getCommunicationsToSend().size());
		assertFalse(holds("orders", "stTym", marker));
		assertFalse(holds("communications", "msg", marker));

		// Signing in again gives a live session. The second upload sends both rows, and each
		// becomes STATUS_SEND.
		TestHost.signIn();
		runUpload();

		assertTrue(holds("orders", "stTym", marker));
		assertTrue(holds("communications", "msg", marker));
		assertEquals(1, count("SELECT COUNT(*) FROM order_temp WHERE status = ?", DBManager.STATUS_SEND));
		assertEquals(1, count("SELECT COUNT(*) FROM communication WHERE status = ?", DBManager.STATUS_SEND));
		assertTrue(db.getOrdersToSend().isEmpty());
		assertTrue(db.getCommunicationsToSend().isEmpty());
	}

	@Test
	public void syncDownloadsOncePerDayUntilTheCheckpointsAreCleared() throws Exception {
		TestHost.signIn();
		// Places a server stock of distributor 8801 with quantity 10, for the sync to download.
		TestHost.uploadStock("8801", "10");
		List<Integer> progress = new ArrayList<Integer>();
		SyncManager sync = syncManager(progress);

		sync.startSyncing();
		idle();

		// Three sync steps, with the callback given the running count after each. Each step
		// records a checkpoint for today.
		assertEquals(Arrays.asList(1, 2, 3), progress);
		assertEquals(3, count("SELECT COUNT(*) FROM daily_sync_checkpoint WHERE sync_date = ?", Utility.getTodayDate()));
		assertEquals(2, db.getdefaultDistributorIdForCategoryIdByRetailerId("21", TestHost.SALESMAN).size());
		assertEquals(4, count("SELECT COUNT(*) FROM distributor_retailer_category"));
		assertEquals(4, count("SELECT COUNT(*) FROM view_configuration"));

		// the same day: nothing is downloaded again, yet every step counts as done
		db.getWritableDatabase().delete("distributor_retailer_category", null, null);
		db.getWritableDatabase().delete("view_configuration", null, null);
		progress.clear();
		sync.startSyncing();
		idle();

		assertEquals(Arrays.asList(1, 2, 3), progress);
		assertEquals(0, count("SELECT COUNT(*) FROM distributor_retailer_category"));
		assertEquals(0, count("SELECT COUNT(*) FROM view_configuration"));

		// the next day's download replaces the downloaded copy and leaves the salesman's own stock
		TestHost.uploadStock("8801", "12");
		// The salesman's own stock has a date and STATUS_SEND. The download must leave it in
		// place.
		OrderTempDAO own = new OrderTempDAO();
		own.setDistributorId("8801");
		own.setDateOfOrder("2024-03-06");
		own.setStatus(DBManager.STATUS_SEND);
		db.insertIntoDistributorStockTempTable(own);
		// Clearing the checkpoints lets the sync run again on the same day, as it would on the
		// next day.
		db.clearDailySyncCheckPointTable();
		sync.startSyncing();
		idle();

		assertEquals(4, count("SELECT COUNT(*) FROM distributor_retailer_category"));
		assertEquals(4, count("SELECT COUNT(*) FROM view_configuration"));
		// Distributor 8801 then has two stocks: the salesman's own, with its date, then the
		// downloaded one, with an empty date and quantity 12. Only one detail row of 8801 remains,
		// so the copy with quantity 10 was replaced.
		List<DistributorStockHistoryDao> stocks = db.getDistributorStockHistory("8801");
		assertEquals(2, stocks.size());
		assertEquals("2024-03-06", stocks.get(0).getDate());
		assertEquals("", stocks.get(1).getDate());
		assertEquals("12", db.getDistributorStockDetails(stocks.get(1).getStockid()).get(0).getItemQuantity());
		assertEquals(1, count("SELECT COUNT(*) FROM distributor_stock_details_temp WHERE distributor_id = ?", "8801"));
	}

	@Test
	public void endedSessionRecordsNoSyncAndStockHistoryIsNull() throws Exception {
		TestHost.signIn();
		endSession();
		// a stock already sent, which a successful history download would replace
		OrderTempDAO sent = new OrderTempDAO();
		sent.setDistributorId("11");
		sent.setStatus(DBManager.STATUS_SEND);
		db.insertIntoDistributorStockTempTable(sent);
		List<Integer> progress = new ArrayList<Integer>();
		SyncManager sync = syncManager(progress);

		// With the ended session, the stock history download returns null and leaves the sent
		// stock in place.
		assertNull(sync.syncOrderHistoryTableRetailerWise("11"));
		assertEquals(1, db.getDistributorStockHistory("11").size());

		// startSyncing then reports no progress and writes neither a checkpoint nor a
		// configuration.
		sync.startSyncing();
		idle();

		assertTrue(progress.isEmpty());
		assertEquals(0, count("SELECT COUNT(*) FROM daily_sync_checkpoint"));
		assertEquals(0, count("SELECT COUNT(*) FROM view_configuration"));
	}
}
