/*
 * Displays the line items of one past order, read from the local database by the order id passed
 * in the Intent. For an order dated today, it also lets the user edit quantities or delete the
 * order. Edit and delete both load today's full item list in a background task, merge in this
 * order's stored quantities, and replace the order's rows in the database. They then mark its
 * status "edit", start the Upload service and close the screen behind a message screen. The three
 * AsyncTask classes share the mOrderDetailsHistoryList and pd fields, and the edit-save dialog
 * writes whatever the edit task left in that list.
 */
package com.fennevex.teavalley.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevex.teavalley.R;
import com.fennevex.teavalley.adapter.TakeOrderListUpdateAdapter;
import com.fennevex.teavalley.application.SoloApplication;
import com.fennevex.teavalley.dao.OrderComboDiscountHistoryDAO;
import com.fennevex.teavalley.dao.OrderDetailsHistoryDAO;
import com.fennevex.teavalley.data.DBManager;
import com.fennevex.teavalley.errorhandling.ErrorScreen;
import com.fennevex.teavalley.log.Log;
import com.fennevex.teavalley.service.Upload;
import com.fennevex.teavalley.utility.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderDetailsHistoryUpdateActivity extends Activity 
{
	SoloApplication app;
	
	TextView txtDistributorName;
	TextView txtNetTotalPrice;
	TextView txtGrandTotalPrice;
	TextView txtFreeItemName;
	TextView txtFreeItemCode;
	TextView txtFreeItemQuantity;
	TextView txtSchemeTotalPrice;
	TakeOrderListUpdateAdapter baseAdapter;
	Button btnEdit;
	Button btnDelete;
	
	ListView listview;
	private DBManager db;
	
	/**
	 * Passed to every adapter to choose editable or read-only rows; only the edit task can leave
	 * it true when the adapter is built.
	 */
	private boolean isListInEditMode;
	/**
	 * Status received in the Intent; it is written back unchanged when the user answers No in
	 * either dialog.
	 */
	String string_Key_Status;
	
	public static final String KEY_DISTRIBUTOR_NAME = "distributor_name";
	public static final String KEY_ORDER_ID = "order_id";
	public static final String KEY_NET_TOTAL_PRICE = "net_total_price";
	public static final String KEY_GRAND_TOTAL_PRICE = "grand_total_price";
	public static final String Key_DateOfOrder = "Key_DateOfOrder";
	public static final String Key_Status="key_status";


	/**
	 * Overwritten by whichever fetch task ran last; the save dialog and the delete task persist
	 * its contents as this order's rows.
	 */
	List<OrderDetailsHistoryDAO> mOrderDetailsHistoryList=null;
	List<OrderComboDiscountHistoryDAO> mOrderComboDiscountHistoryList=null;



	//Color Type
	public static final int COLOR_TYPE_NO_COLOR=1;
	public static final int COLOR_TYPE_ASSORTED=2;
	public static final int COLOR_TYPE_MULTI_COLOR=3;

	//Order State
	public static final String ORDER_STATUS_NEW="1";
	public static final String ORDER_STATUS_ACCEPTED="2";
	public static final String ORDER_STATUS_REJECTED="3";

	//Show Order State
	public static final String SHOW_ORDER_STATUS_NEW="New";
	public static final String SHOW_ORDER_STATUS_ACCEPTED="Accepted";
	public static final String SHOW_ORDER_STATUS_REJECTED="REJECTED";

	/**
	 * Filled from the Intent in onCreate; netTotalPrice and grandTotalPrice are later passed to
	 * Double.parseDouble, so they must hold numeric text.
	 */
	String serverOrderId=null;
	String distributorName="";
	String netTotalPrice="";
	String grandTotalPrice="";
	String orderDate="";

	//Discount Type
	public static final String DISCOUNT_TYPE_PERCENTAGE="1";
	public static final String DISCOUNT_TYPE_CASH="2";
	public static final String DISCOUNT_TYPE_FOC="3";

	/**
	 * One ProgressDialog field shared by all three tasks; each onPreExecute replaces it with a new
	 * dialog.
	 */
	ProgressDialog pd;
	/**
	 * Row layout handed to every TakeOrderListUpdateAdapter built below.
	 */
	int resource;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app=(SoloApplication)getApplication();
		db=app.getDbManager();

		Intent intent = getIntent();

		// These fields keep their initializers only when getIntent() returns null.
		if (intent != null)
		{
			serverOrderId=intent.getStringExtra(KEY_ORDER_ID);
			distributorName=intent.getStringExtra(KEY_DISTRIBUTOR_NAME);
			netTotalPrice=intent.getStringExtra(KEY_NET_TOTAL_PRICE);
			grandTotalPrice=intent.getStringExtra(KEY_GRAND_TOTAL_PRICE);
			orderDate=intent.getStringExtra(Key_DateOfOrder);
			string_Key_Status = getIntent().getStringExtra(Key_Status);

		}

		// The same size mapping as elsewhere: small and normal screens get portrait, large and
		// anything else get landscape.
		int deviceSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		switch (deviceSize)
		{
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		default:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		}
		setContentView(R.layout.order_details_update_history_list);
		resource=R.layout.take_order_list_item_layout;

		listview = (ListView) findViewById(R.id.order_details_history_list_large);
		txtDistributorName=(TextView)findViewById(R.id.order_details_history_distributor_name);
		txtNetTotalPrice=(TextView)findViewById(R.id.order_details_history_net_total_price);
		txtGrandTotalPrice=(TextView)findViewById(R.id.order_details_history_grand_total);
		txtFreeItemName=(TextView)findViewById(R.id.order_details_history_invoice_scheme_item_name);
		txtFreeItemCode=(TextView)findViewById(R.id.order_details_history_invoice_scheme_item_code);
		txtFreeItemQuantity=(TextView)findViewById(R.id.order_details_history_invoice_scheme_item_quantity);
		txtSchemeTotalPrice=(TextView)findViewById(R.id.order_details_history_total_scheme_price);

		btnDelete=(Button)findViewById(R.id.btn_delete);
		btnEdit=(Button)findViewById(R.id.btn_edit);

		// Orders can only be changed on the day they were placed
		if(intent.getStringExtra(Key_DateOfOrder).equalsIgnoreCase(Utility.getTodayDate())){


			// The listeners below are attached only inside this branch, so on orders from other
			// days the buttons do nothing.
			btnDelete.setVisibility(View.VISIBLE);
			btnEdit.setVisibility(View.VISIBLE);

			btnEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					// The button label acts as the state. The first press, while it reads "Edit",
					// loads the editable list and relabels the button. Any later press opens the
					// save confirmation. isListInEditMode is set true just before the test, so the
					// choice depends only on the label.
					isListInEditMode=true;
					String state = btnEdit.getText().toString();
					if(isListInEditMode && state.equals("Edit")){
						
						new FetchOrderDetailsHistoryListByOrderIdForEdit().execute();
						btnEdit.setText(R.string.save);
					}else{
						btnEdit.setText(R.string.save);
						
						AlertDialog.Builder alertDialog_Edit = new AlertDialog.Builder(
								OrderDetailsHistoryUpdateActivity.this);
						// Setting Dialog Title
						alertDialog_Edit.setTitle("Confirm");
						// Setting Dialog Message
						alertDialog_Edit.setMessage("Do you want to save changes ? ");
						alertDialog_Edit.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,final int which) {

								// Declining keeps the stored rows, restores the original status
								// and closes the screen.
								isListInEditMode = false;
								updateEditStatus(string_Key_Status);
								
								finish();
								
							}
						});
						alertDialog_Edit.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,final int which) {

										// Deletes every stored row of this order, then stamps each
										// row of the edited list with serverOrderId and inserts
										// them all. This includes catalogue items the order never
										// had, so the reinserted set is the whole list the edit
										// task built.
										db.deleteOrderHistoryItem(serverOrderId);
										for (int i = 0; i < mOrderDetailsHistoryList.size(); i++) {
											OrderDetailsHistoryDAO orderDetailsHistoryDAONew = mOrderDetailsHistoryList.get(i);
											orderDetailsHistoryDAONew.setServerOrderId(serverOrderId);
											mOrderDetailsHistoryList.set(i, orderDetailsHistoryDAONew);

										}

										db.insertIntoOrderDetailsHistoryTableSync(mOrderDetailsHistoryList);
										
										isListInEditMode = true;
										// Status "edit" marks the order as changed before the
										// Upload service is started to send it.
										updateEditStatus("edit");
										
										sendOrderToServerFunction();

										dialog.dismiss();
										// The screen closes first, then ErrorScreen is opened only
										// to show the "Order Details Updated" message, with an
										// empty savedCode.
										finish();

										Intent intent = new Intent(
												OrderDetailsHistoryUpdateActivity.this, ErrorScreen.class);

										intent.putExtra("title", "Message");
										intent.putExtra("description",
												"Order Details Updated");
										intent.putExtra("savedCode", "");
										startActivity(intent);
									}
								});

						AlertDialog chooseTypeDialog = alertDialog_Edit.create();
						chooseTypeDialog.show();
					}
				}
			});

			btnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialog_Edit = new AlertDialog.Builder(
							OrderDetailsHistoryUpdateActivity.this);
					// Setting Dialog Title
					alertDialog_Edit.setTitle("Confirm");
					// Setting Dialog Message
					alertDialog_Edit.setMessage("Do you want to delete ? ");
					alertDialog_Edit.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,final int which) {

							// Declining the delete only restores the original status and closes
							// the screen; nothing is written to the rows.
							updateEditStatus(string_Key_Status);
							
							finish();
							
						}
					});
					alertDialog_Edit.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,final int which) {

									// The database rewrite, status change and upload all happen in
									// this task's onPostExecute, after the catalogue has loaded.
									new FetchOrderDetailsHistoryListByOrderIdForDelete().execute();

								}
							});

					AlertDialog chooseTypeDialog = alertDialog_Edit.create();
					chooseTypeDialog.show();

				}
			});
		}

		// An empty name leaves the view's layout text in place.
		if (distributorName.equals("")) {
		}
		else
			txtDistributorName.setText(distributorName);

		if (orderDate.equals("")){

		}
		else {
			String showTotalOrderValue=orderDate;
		}

		// Totals are shown with two decimals, for example "1234.5" becomes "1234.50". All three
		// total views are then hidden.
		txtNetTotalPrice.setText(String.format("%.2f", Double.parseDouble(netTotalPrice)));
		txtNetTotalPrice.setVisibility(View.GONE);
		txtSchemeTotalPrice.setText("-");
		txtSchemeTotalPrice.setVisibility(View.GONE);
		txtGrandTotalPrice.setText(String.format("%.2f", Double.parseDouble(grandTotalPrice)));
		txtGrandTotalPrice.setVisibility(View.GONE);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
			}
		});
		// The first load always builds a read-only list; editing starts only through the Edit
		// button.
		new FetchOrderDetailsHistoryListByOrderId().execute();
	}

	/**
	 * Starts the Upload service and does nothing else; every save and delete path calls it after
	 * writing to the database.
	 */
	public void sendOrderToServerFunction() {
		Intent intent=new Intent(OrderDetailsHistoryUpdateActivity.this, Upload.class);
		startService(intent);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	/**
	 * Writes the given status string for the current serverOrderId only.
	 */
	private void updateEditStatus(String strStatus) {
		db.updateStatusOfOrderHistory(serverOrderId, strStatus);
	}


	/**
	 * Loads this order's stored rows and shows them read-only; a null or empty result leaves the
	 * list view without an adapter.
	 */
	class FetchOrderDetailsHistoryListByOrderId extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(OrderDetailsHistoryUpdateActivity.this);
			pd.setMessage("Please wait...");
			pd.show();
			super.onPreExecute();


		}

		@Override
		protected Void doInBackground(String... params)
		{
			DBManager localAppdb = app.getDbManager();
			// Runs on a background thread and assigns the shared field, which onPostExecute then
			// reads on the UI thread.
			mOrderDetailsHistoryList = localAppdb.getOrderDetailsHistoryListByOrderId(serverOrderId);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// dismiss() can throw if the dialog's window is already gone, so the exception is only
			// logged.
			if (pd != null && pd.isShowing()) {
				try {
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					Log.printStackTrack(e);
				}
			}

			if(mOrderDetailsHistoryList!=null && mOrderDetailsHistoryList.size() !=0){
				isListInEditMode = false; 
				baseAdapter=new TakeOrderListUpdateAdapter(OrderDetailsHistoryUpdateActivity.this,isListInEditMode, resource, mOrderDetailsHistoryList);
				listview.setAdapter(baseAdapter);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Loads today's full item list and overlays this order's quantities, so that existing and new
	 * items can both be edited.
	 */
	class FetchOrderDetailsHistoryListByOrderIdForEdit extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(OrderDetailsHistoryUpdateActivity.this);
			pd.setMessage("Please wait...");
			pd.show();
			super.onPreExecute();


		}

		@Override
		protected Void doInBackground(String... params)
		{
			DBManager localAppdb = app.getDbManager();
			Date todayDate = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
			String currentDate = dateFormat.format(todayDate);  
			// The date is formatted as yyyy-MM-dd from the device clock, so the list reflects
			// today's items, not the order's own date.
			mOrderDetailsHistoryList = localAppdb.getItemListByCategoryIdByPriceTypeByCityIdBySalesmanId1("0",1,app.getCityId(),currentDate.toString(),app.getSalesmanId());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (pd != null && pd.isShowing()) {
				try {
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					Log.printStackTrack(e);
				}
			}
			// Fill the full item list with the quantities already ordered
			for (int i=0 ; i<mOrderDetailsHistoryList.size(); i++) {
				OrderDetailsHistoryDAO orderDetailsHistoryDAONew = mOrderDetailsHistoryList.get(i);
				// Only the first stored row for each item is used. For example, if the order holds
				// item 7 with quantity 3, catalogue row 7 shows 3. Items absent from the order
				// keep the catalogue's quantity and no server order id.
				List<OrderDetailsHistoryDAO> orderQtyList = db.getOrderQtyByItemIdAndServerOrderId(serverOrderId,orderDetailsHistoryDAONew.getItemId());
				if(orderQtyList.size()>0) {
					String qty = orderQtyList.get(0).getQuantity();
					orderDetailsHistoryDAONew.setQuantity(qty);
					orderDetailsHistoryDAONew.setServerOrderId(serverOrderId);
					mOrderDetailsHistoryList.set(i, orderDetailsHistoryDAONew);
				}
			}

			if(mOrderDetailsHistoryList!=null && mOrderDetailsHistoryList.size() !=0){
				// Rows are editable only when the order date equals today's date as formatted by
				// Utility.getTodayDate().
				if(orderDate.equalsIgnoreCase(Utility.getTodayDate())){
    				isListInEditMode = true;
    			}
    			else{
    				isListInEditMode = false; 
    			}
				baseAdapter=new TakeOrderListUpdateAdapter(OrderDetailsHistoryUpdateActivity.this,isListInEditMode, resource, mOrderDetailsHistoryList);
				if(baseAdapter!=null)
					baseAdapter.notifyDataSetChanged();
				listview.setAdapter(baseAdapter);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Builds the order's rows with every quantity zeroed and stores them in place of the current
	 * ones, rather than leaving no rows for the order.
	 */
	class FetchOrderDetailsHistoryListByOrderIdForDelete extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(OrderDetailsHistoryUpdateActivity.this);
			pd.setMessage("Please wait...");
			pd.show();
			super.onPreExecute();


		}

		@Override
		protected Void doInBackground(String... params)
		{
			DBManager localAppdb = app.getDbManager();
			Date todayDate = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
			String currentDate = dateFormat.format(todayDate);  
			mOrderDetailsHistoryList = localAppdb.getItemListByCategoryIdByPriceTypeByCityIdBySalesmanId1("0",1,app.getCityId(),currentDate.toString(),app.getSalesmanId());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (pd != null && pd.isShowing()) {
				try {
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					Log.printStackTrack(e);
				}
			}
			// Keep only the ordered items, with their quantity set to zero
			for (int i=0 ; i<mOrderDetailsHistoryList.size(); i++) {
				OrderDetailsHistoryDAO orderDetailsHistoryDAONew = mOrderDetailsHistoryList.get(i);
				List<OrderDetailsHistoryDAO> orderQtyList = db.getOrderQtyByItemIdAndServerOrderId(serverOrderId,orderDetailsHistoryDAONew.getItemId());
				// A removed row shifts the next element into index i, so i-- makes the loop check
				// that index again. For example, removing at i = 2 means the old index 3 is
				// checked next as 2.
				if(orderQtyList.size()>0) {
					orderQtyList.get(0).getQuantity();
					orderDetailsHistoryDAONew.setQuantity("0.0");
					orderDetailsHistoryDAONew.setServerOrderId(serverOrderId);
					mOrderDetailsHistoryList.set(i, orderDetailsHistoryDAONew);
				} else {
					mOrderDetailsHistoryList.remove(i);
					i--;
				}
			}
			// The zeroed rows replace the order's stored rows. The order is then marked "edit" and
			// queued for upload through the Upload service.
			db.deleteOrderHistoryItem(serverOrderId);
			db.insertIntoOrderDetailsHistoryTableSync(mOrderDetailsHistoryList);
			
			isListInEditMode = false;
			updateEditStatus("edit");

			sendOrderToServerFunction();

			// The screen closes and ErrorScreen shows the "Order Details Deleted" message.
			finish();

			Intent intent = new Intent(
					OrderDetailsHistoryUpdateActivity.this, ErrorScreen.class);

			intent.putExtra("title", "Message");
			intent.putExtra("description",
					"Order Details Deleted");
			intent.putExtra("savedCode", "");
			startActivity(intent);

			// Builds a read-only adapter over the zeroed rows when any remain.
			if(mOrderDetailsHistoryList!=null && mOrderDetailsHistoryList.size() !=0){
				isListInEditMode = false; 
				baseAdapter=new TakeOrderListUpdateAdapter(OrderDetailsHistoryUpdateActivity.this,isListInEditMode, resource, mOrderDetailsHistoryList);
				if(baseAdapter!=null)
					baseAdapter.notifyDataSetChanged();
				listview.setAdapter(baseAdapter);
			}
			super.onPostExecute(result);
		}

	}
}
