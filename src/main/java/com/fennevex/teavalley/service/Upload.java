package com.fennevex.teavalley.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.fennevex.teavalley.XMLparsers.DistributorOrderHandler;
import com.fennevex.teavalley.application.SoloApplication;
import com.fennevex.teavalley.dao.CommunicationDao;
import com.fennevex.teavalley.dao.OrderTempDAO;
import com.fennevex.teavalley.data.DBManager;
import com.fennevex.teavalley.log.Log;
import com.fennevex.teavalley.network.Connection;

/**
 * Sends what is waiting, off the main thread: the saved orders, the distributor stock, the
 * feedback with its photo and the changed order history. What the server takes is marked
 * "send"; the rest waits for the next start.
 */
public class Upload extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				sendAll();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				stopSelf(startId);
			}
		}.execute();
		return START_NOT_STICKY;
	}

	/** True when the server answered Code 0. */
	private static boolean taken(String answer) throws Exception {
		return Connection.parse(answer, new DistributorOrderHandler()).getStatus().getStatusCode() == 0;
	}

	void sendAll() {
		SoloApplication app = (SoloApplication) getApplication();
		DBManager db = app.getDbManager();
		Connection con = new Connection(app);
		try {
			for (OrderTempDAO order : db.getOrdersToSend()) {
				if (taken(con.uploadOrder(order, db.getOrderDetailsByOrderId(order.getOrderId())))) {
					db.updateOrderStatus(order.getOrderId(), DBManager.STATUS_SEND);
				}
			}
			for (OrderTempDAO stock : db.getDistributorStockToSend()) {
				if (taken(con.uploadDistributorStock(stock, db.getDistributorStockDetails(stock.getOrderId())))) {
					db.updateDistributorStockStatus(stock.getOrderId(), DBManager.STATUS_SEND);
				}
			}
			for (CommunicationDao comm : db.getCommunicationsToSend()) {
				if (taken(con.uploadCommunication(comm))) {
					db.updateCommunicationStatus(comm.getCommId(), DBManager.STATUS_SEND);
				}
			}
			for (String serverOrderId : db.getOrderHistoryIdsByStatus("edit")) {
				if (taken(con.uploadOrderEdit(serverOrderId, db.getOrderDetailsHistoryListByOrderId(serverOrderId)))) {
					db.updateStatusOfOrderHistory(serverOrderId, DBManager.STATUS_SEND);
				}
			}
		} catch (Exception e) {
			// Unreachable server: everything not yet taken waits for the next start.
			Log.printStackTrack(e);
		}
	}
}
