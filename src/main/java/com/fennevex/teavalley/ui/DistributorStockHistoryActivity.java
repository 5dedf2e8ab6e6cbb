/*
 * Shows one distributor's stock history as a one-column grid read from the local database. From
 * there the user can download fresh history from the server or open the stock entry screen. The
 * distributor id and name arrive as intent extras, and the id is copied into retailerId, which
 * both background tasks read. Every onResume starts FetchOrderHistoryListByRetailerId: it fills
 * mOrderHistoryList off the main thread, then binds the adapter and a row click listener that
 * opens the detail screen. SyncOrderHistory downloads through SyncManager and, on a non-null
 * result, runs the same fetch again.
 */
package com.fennevex.teavalley.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fennevex.teavalley.R;
import com.fennevex.teavalley.adapter.DistributorStockHistoryAdapter;
import com.fennevex.teavalley.application.SoloApplication;
import com.fennevex.teavalley.dao.DistributorStockHistoryDao;
import com.fennevex.teavalley.data.DBManager;
import com.fennevex.teavalley.log.Log;
import com.fennevex.teavalley.network.SyncManager;

import java.util.List;

public class DistributorStockHistoryActivity extends Activity{

	public static final String TYPE_ORDER="Yes";
	public static final String TYPE_NO_ORDER="No";
	public static final String TYPE_ADHOC_ORDER="Adhoc";
	 
	int resource;
	GridView gridview;
	/**
	 * Replaced on each fetch by the background thread and then read on the main thread by
	 * onPostExecute and the row click listener, so a tap always indexes the list that the current
	 * adapter was built from.
	 */
	List<DistributorStockHistoryDao> mOrderHistoryList = null;
	String retailerId = null;
	Button btnSyncOrderHistory;
	Button new_stock;
	/**
	 * Used only by SyncOrderHistory; the fetch task declares its own pd, which shadows this one,
	 * so the two dialogs never overwrite each other's reference.
	 */
	ProgressDialog pd;
	SoloApplication app;
	String selecteddistributorid="",selecteddistributorname="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (SoloApplication)getApplication();
		selecteddistributorid=getIntent().getStringExtra("distributor_id");
		selecteddistributorname=getIntent().getStringExtra("distributor_name");
		// Both the sync call and the database query key on this value, so a missing
		// "distributor_id" extra leaves both working with null.
		retailerId = selecteddistributorid;
		setContentView(R.layout.distributorstockhistory);
		resource = R.layout.order_history_list_item;
		gridview = (GridView)findViewById(R.id.order_history_gridview);
		gridview.setNumColumns(1);
		btnSyncOrderHistory = (Button)findViewById(R.id.order_history_btnSync);
		new_stock = (Button)findViewById(R.id.new_stock);
		
		new_stock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DistributorStockHistoryActivity.this,
						DistributorStockSalesActivity.class);
				intent.putExtra("distributor_id",
						selecteddistributorid);
				intent.putExtra("distributor_name",
						selecteddistributorname);
				startActivity(intent);
			}
		});
		
		btnSyncOrderHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SyncOrderHistory().execute();
			}
		});
		// Placeholder listener until the first fetch finishes;
		// FetchOrderHistoryListByRetailerId.onPostExecute replaces it with one that opens the
		// detail screen.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
		LinearLayout rl = (LinearLayout)findViewById(R.id.rel_order_history_activity);
		rl.setBackgroundColor(getResources().getColor(R.color.bg_color));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate on first launch and again on every return to this screen, so the
		// grid is re-read from the database each time it comes to the front.
		new FetchOrderHistoryListByRetailerId().execute();
	}
	
	@Override
	public void onBackPressed() {
		// On non-large screens, makes the retailer detail view visible again when a RouteRetailer
		// instance exists, before the default back handling finishes this activity.
		RouteRetailer.isBackPressedCalledFromParentCategoryList = true;
		if(RouteRetailer.isScreenIsLarge == false )
		{
			if(RouteRetailer.getInstance() != null)
				RouteRetailer.getInstance().getScroll_retailer_detail().setVisibility(View.VISIBLE);
		}
		super.onBackPressed();
	}

	class SyncOrderHistory extends AsyncTask<Void, Void, Integer>{
		
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(DistributorStockHistoryActivity.this);
			pd.setTitle("Please wait...");
			pd.setMessage("Downloading Order History...");
			pd.show();
			super.onPreExecute();
		}
		@Override
		protected Integer doInBackground(Void... params) {
			// Stays null when the sync throws; onPostExecute treats null as failure, so any
			// non-null count, including 0, is reported as success.
			Integer result  = null;
			try{
				result = SyncManager.getInstance().syncOrderHistoryTableRetailerWise(retailerId);
			}catch(Exception ex){
				ex.printStackTrace();
				Log.printStackTrack(ex);
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if(pd!=null && pd.isShowing())
			{
				try{
					pd.dismiss();
				}catch(Exception ex){
					ex.printStackTrace();
					Log.printStackTrack(ex);
				}
			}
			AlertDialog dialog = new AlertDialog.Builder(DistributorStockHistoryActivity.this).create();
			if(result==null)
			{
				dialog.setTitle("Error... Please try again later");
				dialog.setMessage("Problem occured while download retailer order summary ...");
			}else{
				dialog.setTitle("Success..");
				dialog.setMessage("Order Summary Downloaded from server successfully");
				// Reloads the grid from the database after a successful download; the fetch shows
				// its own progress dialog, separate from this alert.
				new FetchOrderHistoryListByRetailerId().execute();
			}
			dialog.setButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dia, int which) {
	                dia.dismiss();
	            }
	        });
			dialog.show();
			super.onPostExecute(result);
		}
		
	}

	class FetchOrderHistoryListByRetailerId extends AsyncTask<String, Void, Void>{
		/**
		 * Shadows the activity's pd so this task's dialog is dismissed independently of a sync
		 * dialog that may be showing at the same time.
		 */
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(DistributorStockHistoryActivity.this);
			pd.setMessage("Please wait...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			DBManager db = app.getDbManager();
			mOrderHistoryList = db
					.getDistributorStockHistory(retailerId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(pd!=null && pd.isShowing())
			{
				try{
					pd.dismiss();
				}catch(Exception ex){
					ex.printStackTrace();
					Log.printStackTrack(ex);
				}
			}
			// When the list is null or empty, the previous adapter (if any) stays in place and a
			// non-cancelable message appears; its OK button only restores the RouteRetailer detail
			// view and does not close this screen.
			if(mOrderHistoryList!=null && mOrderHistoryList.size()!=0){
				gridview.setAdapter(new DistributorStockHistoryAdapter(DistributorStockHistoryActivity.this, resource, mOrderHistoryList));
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(DistributorStockHistoryActivity.this);
				builder.setTitle("Message");
				builder.setMessage("No History Available");
				builder.setCancelable(false);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RouteRetailer.isBackPressedCalledFromParentCategoryList = true;
						if(RouteRetailer.isScreenIsLarge == false)
						{
							if(RouteRetailer.getInstance() != null)
								RouteRetailer.getInstance().getScroll_retailer_detail().setVisibility(View.VISIBLE);
						}
					}
				});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
				alertDialog.setCancelable(false);
				alertDialog.setCanceledOnTouchOutside(false);
			}
			// Set even when the list is empty; position maps straight into mOrderHistoryList
			// because the adapter was built from that same list.
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent i = new Intent(DistributorStockHistoryActivity.this, DistributorStockHistoryDetailActivity.class);
					// The stock id travels under the literal key "KEY_ORDER_ID", which is the key
					// the detail screen reads, not its KEY_ORDER_ID constant.
					i.putExtra("KEY_ORDER_ID", mOrderHistoryList.get(position).getStockid());
					i.putExtra("KEY_DISTRIBUTOR_NAME", selecteddistributorname);
					startActivity(i);
				}
			});

			super.onPostExecute(result);
		}
		
	}
}
