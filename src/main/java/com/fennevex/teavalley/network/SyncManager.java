/*
 * A single shared instance downloads three daily data sets (features, distributor-retailer
 * categories and opening stock) on a background thread, in that order. A checkpoint row keyed by
 * set name and today's date marks each finished set, so a set already done today counts as done
 * without a network call. initialize must be called with the application first, because every
 * download reads it. Separately, syncOrderHistoryTableRetailerWise fetches one distributor's stock
 * history on the caller's thread and lets its exceptions propagate.
 */
package com.fennevex.teavalley.network;

import android.os.AsyncTask;

import com.fennevex.teavalley.XMLparsers.DistributorOpeningStockHandler;
import com.fennevex.teavalley.XMLparsers.DistributorRetailerCategoryHandler;
import com.fennevex.teavalley.XMLparsers.DistributorStockHistoryHandler;
import com.fennevex.teavalley.XMLparsers.FeaturesParser;
import com.fennevex.teavalley.application.SoloApplication;
import com.fennevex.teavalley.dao.DistributorStockHistoryDao;
import com.fennevex.teavalley.dao.DistributorStockHistoryDetailDao;
import com.fennevex.teavalley.dao.OrderOfParticularCategoryBean;
import com.fennevex.teavalley.dao.OrderTempDAO;
import com.fennevex.teavalley.data.DBManager;
import com.fennevex.teavalley.log.Log;
import com.fennevex.teavalley.utility.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the salesman's data from the server into the database.
 */
public class SyncManager {
	private static final String TAG = "SyncManager";
	private static final String SYNC_FEATURES = "FeatureList";
	private static final String SYNC_DISTRIBUTOR_RETAILER_CATEGORY = "DistributorRetailerCategory";
	private static final String SYNC_OPENING_STOCK = "DistributorOpeningStock";
	private static SyncManager instance;
	private SoloApplication app;
	private ProgressCallback progressCallback;

	/** Told on the main thread how many of the three downloads are done so far. */
	public interface ProgressCallback {
		void onTaskCompleted(int completedTasks);
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized SyncManager getInstance() {
		if (instance == null) {
			instance = new SyncManager();
		}
		return instance;
	}

	public void initialize(SoloApplication app) {
		this.app = app;
	}

	/**
	 * Replaces any earlier callback; null is allowed, and progress is then dropped.
	 */
	public void setProgressCallback(ProgressCallback progressCallback) {
		this.progressCallback = progressCallback;
	}

	/** Runs the three downloads in turn, off the main thread; one done today is skipped. */
	public void startSyncing() {
		new AsyncTask<Void, Integer, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// A failed set does not stop the later ones, and only successes raise the count;
				// if categories fail, the callback hears 1 and then 2, never 3.
				String[] syncs = { SYNC_FEATURES, SYNC_DISTRIBUTOR_RETAILER_CATEGORY, SYNC_OPENING_STOCK };
				int completed = 0;
				for (String sync : syncs) {
					if (runDailySync(sync)) {
						completed++;
						publishProgress(completed);
					}
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... completed) {
				// The callback is read as each update arrives, so one set during a sync receives
				// the updates that follow.
				if (progressCallback != null) {
					progressCallback.onTaskCompleted(completed[0]);
				}
			}
		}.execute();
	}

	/** Runs one download unless it is done today; true when it is done. */
	private boolean runDailySync(String sync) {
		DBManager db = app.getDbManager();
		String today = Utility.getTodayDate();
		if (db.isDailySyncDone(sync, today)) {
			return true;
		}
		try {
			Connection con = new Connection(app);
			boolean done;
			if (sync.equals(SYNC_FEATURES)) {
				done = syncFeatures(con, db);
			} else if (sync.equals(SYNC_DISTRIBUTOR_RETAILER_CATEGORY)) {
				DistributorRetailerCategoryHandler handler = Connection.parse(con.getDistributorRetailerCategoryXML(),
						new DistributorRetailerCategoryHandler());
				// Status code 0 means the server accepted the request; any other code leaves the
				// old data in place and writes no checkpoint, so the set is tried again on the
				// next sync.
				done = handler.getStatus().getStatusCode() == 0;
				if (done) {
					db.replaceDistributorRetailerCategory(app.getSalesmanId(), handler.getDistributorRetailerCategoryList());
				}
			} else {
				done = syncOpeningStock(con, db);
			}
			// The checkpoint is written only after the data is stored, so a failure partway
			// through leaves the set to be retried.
			if (done) {
				db.insertIntoDailySyncCheckPointTable(sync, today);
			}
			return done;
		} catch (Exception e) {
			Log.printStackTrack(e);
			return false;
		}
	}

	private boolean syncFeatures(Connection con, DBManager db) throws Exception {
		FeaturesParser parser = Connection.parse(con.getFeatureListXML(app.getSalesmanId(), app.getSessionId()),
				new FeaturesParser());
		if (parser.getStatus().getStatusCode() != 0) {
			return false;
		}
		db.insertIntoViewConfigurationTable(parser.getFeatureList());
		app.setFeatureListSynced(true);
		return true;
	}

	private boolean syncOpeningStock(Connection con, DBManager db) throws Exception {
		DistributorOpeningStockHandler handler = Connection.parse(con.getDistributorOpeningStockXML(),
				new DistributorOpeningStockHandler());
		if (handler.getStatus().getStatusCode() != 0) {
			return false;
		}
		// Items belong to a header when the item's distributor id equals the header's retailer id;
		// items matching no header are not stored.
		for (OrderTempDAO stock : handler.getOrderHistoryList()) {
			List<OrderOfParticularCategoryBean> items = new ArrayList<OrderOfParticularCategoryBean>();
			for (OrderOfParticularCategoryBean item : handler.getOrderDetailsHistoryList()) {
				if (stock.getRetailerId().equals(item.getDistributorId())) {
					items.add(item);
				}
			}
			// Each header first removes that id's earlier downloaded stock, then stores the new
			// header and passes its generated row id to its items.
			db.deleteDownloadedDistributorStock(stock.getRetailerId());
			int stockId = db.insertIntoDistributorStockTempTable(stock);
			db.insertIntoDistributorStockDetailsTempTable("" + stockId, items);
		}
		return true;
	}

	/**
	 * Downloads the distributor's stock history in place of its stock already sent, so that
	 * nothing shows twice; returns how many stock entries came, or null when the server refuses.
	 */
	public Integer syncOrderHistoryTableRetailerWise(String distributorId) throws Exception {
		// This makes a network call on the calling thread, so it must not run on Android's main
		// thread.
		DistributorStockHistoryHandler handler = Connection.parse(
				new Connection(app).getDistributorStockHistoryXML(distributorId), new DistributorStockHistoryHandler());
		if (handler.getStatus().getStatusCode() != 0) {
			Log.i(TAG, "Stock history refused with code " + handler.getStatus().getStatusCode());
			return null;
		}
		DBManager db = app.getDbManager();
		// Deletion happens only after the status check, so a refusal leaves local rows untouched.
		db.deleteSentDistributorStock(distributorId);
		for (DistributorStockHistoryDao stock : handler.getOrderHistoryList()) {
			OrderTempDAO header = new OrderTempDAO();
			header.setSalesmanId(app.getSalesmanId());
			header.setDistributorId(distributorId);
			// The retailer id is set to the distributor id, matching how the opening-stock headers
			// key their items.
			header.setRetailerId(distributorId);
			header.setDateOfOrder(stock.getDate());
			header.setTimeOfOrder(stock.getTime());
			// Stored with the same status that Upload sets once the server has taken a row.
			header.setStatus(DBManager.STATUS_SEND);
			List<OrderOfParticularCategoryBean> items = new ArrayList<OrderOfParticularCategoryBean>();
			for (DistributorStockHistoryDetailDao detail : handler.getOrderDetailsHistoryList()) {
				if (stock.getStockid().equals(detail.getStockid())) {
					OrderOfParticularCategoryBean item = new OrderOfParticularCategoryBean();
					item.setDistributorId(distributorId);
					item.setItemId(detail.getItemid());
					item.setItemName(detail.getItemname());
					item.setItemQuantity(detail.getQty());
					items.add(item);
				}
			}
			int stockId = db.insertIntoDistributorStockTempTable(header);
			db.insertIntoDistributorStockDetailsTempTable("" + stockId, items);
		}
		// Counts headers only; 0 means the server sent none, while null means it refused.
		return handler.getOrderHistoryList().size();
	}
}
