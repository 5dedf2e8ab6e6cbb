/*
 * Shows the line items of one distributor stock entry, listing each item's name and quantity.
 * onCreate chooses an orientation from the screen size, reads the stock id and distributor name
 * from the intent, and wires up the views. It then starts FetchOrderDetailsHistoryListByOrderId,
 * which loads mOrderDetailsHistoryList through DBManager off the main thread. Only when that list
 * is non-empty does the task attach an orderBaseAdapter, which reads the activity's list by
 * position. Each row hides every view except the item name and quantity.
 */
package com.fennevex.teavalley.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennevex.teavalley.R;
import com.fennevex.teavalley.application.SoloApplication;
import com.fennevex.teavalley.dao.DistributorStockHistoryDetailDao;
import com.fennevex.teavalley.dao.OrderComboDiscountHistoryDAO;
import com.fennevex.teavalley.data.DBManager;
import com.fennevex.teavalley.log.Log;

import java.util.List;

public class DistributorStockHistoryDetailActivity extends Activity {
		public static final String KEY_SCHEME_TOTAL_PRICE = "scheme_total_price";
		public static final String KEY_NET_TOTAL_PRICE = "net_total_price";
		public static final String KEY_GRAND_TOTAL_PRICE = "grand_total_price";
		public static final String KEY_SCHEME_ITEM_NAME = "scheme_item_name";
		public static final String KEY_SCHEME_ITEM_CODE = "scheme_item_code";
		public static final String KEY_SCHEME_ITEM_QUANTITY = "scheme_item_quantity";
		public static final String KEY_SCHEME_PERCENTAGE = "scheme_percentage";

		public static final String KEY_SCHEME_TYPE = "scheme_type";
		public static final String Key_DateOfOrder = "Key_DateOfOrder";
		public static final String KEY_ORDER_ID = "order_id";
		public static final String KEY_DISTRIBUTOR_NAME = "distributor_name";
		public static final String Key_IsFromNotSynced = "IsFromNotSynced";
		public static final String Key_Status = "key_status";

		SoloApplication app;
		ProgressDialog pd; 
		/**
		 * Written by the fetch task's background thread and read by orderBaseAdapter; the adapter
		 * is only created after this list is known to be non-empty.
		 */
		List<DistributorStockHistoryDetailDao> mOrderDetailsHistoryList = null;
		/**
		 * When non-null, its size is added to the row count in getCount; getView does not read
		 * from it.
		 */
		List<OrderComboDiscountHistoryDAO> mOrderComboDiscountHistoryList=null;
		String serverOrderId = null;
		int resource;
		String distributorName = "";
		String netTotalPrice = "";
		String grandTotalPrice = "";
		String schemeTotalPrice = "";
		String freeItemName = "";
		String freeItemCode = "";
		String freeItemQuantity = "";
		String schemeType = "";
		String schemePercentage = "";
		ScrollView scrollView;
		String string_IsFromNotSynced = "";
		String string_Key_Status;

		public static final String DISCOUNT_TYPE_PERCENTAGE = "1";
		public static final String DISCOUNT_TYPE_CASH = "2";
		public static final String DISCOUNT_TYPE_FOC = "3";

		public static final String ORDER_STATUS_NEW = "1";
		public static final String SHOW_ORDER_STATUS_NEW = "New";

		public static final String ORDER_STATUS_ACCEPTED = "2";
		public static final String SHOW_ORDER_STATUS_ACCEPTED = "Accepted";

		public static final String ORDER_STATUS_REJECTED = "3";
		public static final String SHOW_ORDER_STATUS_REJECTED = "REJECTED";

		public static final String SHOW_ITEM_COLOR_ASSORTED = "Assorted";
		public static final String SHOW_ITEM_COLOR_NO_COLOR = "No Color";

		public static final int COLOR_TYPE_NO_COLOR = 1;
		public static final int COLOR_TYPE_ASSORTED = 2;
		public static final int COLOR_TYPE_MULTI_COLOR = 3;

		TextView txtSchemeTotalPrice, txtNetTotalPrice, txtGrandTotalPrice;
		TextView txtFreeItemName, txtFreeItemCode, txtFreeItemQuantity;
		ListView listview;
		TextView txtDistributorName;
		/**
		 * Taken from the application in onCreate, before the fetch task starts, because
		 * doInBackground reads this field directly.
		 */
		private DBManager db;
		private Button b_edit_and_save;
		private orderBaseAdapter baseAdapter;
		private boolean isListInEditMode;
		private String check="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (SoloApplication)getApplication();
		db=app.getDbManager();
		// All branches load the same layout; only the orientation differs. Small and normal
		// screens are locked to portrait, while large and any other size class (such as xlarge or
		// undefined) are locked to landscape. For example, a phone reporting
		// SCREENLAYOUT_SIZE_NORMAL gets portrait.
		switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			setContentView(R.layout.order_details_history_list);	
			// If the device currently has the other orientation, Android may recreate the
			// activity, so onCreate (and the fetch it starts) can run a second time.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
			break;

		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			setContentView(R.layout.order_details_history_list);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
			break;

		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			setContentView(R.layout.order_details_history_list);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
			break;
		default:
			setContentView(R.layout.order_details_history_list);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
			break;
		}
		 b_edit_and_save = (Button) findViewById(R.id.b_edit_and_save);
		
		Intent intent = getIntent();
		if (intent!=null) {
			// Read with the literal keys that the history list screen uses, not the KEY_ORDER_ID
			// or KEY_DISTRIBUTOR_NAME constants declared here, whose values differ.
			serverOrderId = intent.getStringExtra("KEY_ORDER_ID");
			distributorName = intent.getStringExtra("KEY_DISTRIBUTOR_NAME");
			resource = R.layout.distributorstockhistroydetailistitem;
			listview = (ListView)findViewById(R.id.order_details_history_list_large);
			txtDistributorName = (TextView)findViewById(R.id.order_details_history_distributor_name);
			txtNetTotalPrice = (TextView)findViewById(R.id.order_details_history_net_total_price);
			txtGrandTotalPrice = (TextView)findViewById(R.id.order_details_history_grand_total);
			txtFreeItemName = (TextView)findViewById(R.id.order_details_history_invoice_scheme_item_name);
			txtFreeItemCode = (TextView)findViewById(R.id.order_details_history_invoice_scheme_item_code);
			txtFreeItemQuantity = (TextView)findViewById(R.id.order_details_history_invoice_scheme_item_quantity);
			txtSchemeTotalPrice = (TextView)findViewById(R.id.order_details_history_total_scheme_price);
			// The net total view is hidden, so only the grand total, scheme and free item fields
			// remain in the header area.
			txtNetTotalPrice.setVisibility(View.GONE);
			// equals is called on the name, so the caller must supply the "KEY_DISTRIBUTOR_NAME"
			// extra; an empty name leaves the layout's default text in place.
			if (!distributorName.equals("")) {
				txtDistributorName.setText(distributorName);
			}
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {

				}
			});
			RelativeLayout rl = (RelativeLayout)findViewById(R.id.rel_order_detail_history);
			rl.setBackgroundColor(getResources().getColor(R.color.bg_color));
			// Started only from onCreate, so unlike the history list screen, the items are not
			// reloaded when the screen resumes. The string passed in is not read by
			// doInBackground, which queries by serverOrderId.
			new FetchOrderDetailsHistoryListByOrderId().execute(string_IsFromNotSynced);
		}

	}

	/**
	 * Holds no data of its own. It reads mOrderDetailsHistoryList and
	 * mOrderComboDiscountHistoryList from the activity, so any change to those fields shows on the
	 * next redraw.
	 */
	public class orderBaseAdapter extends BaseAdapter {

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Inflates and looks up views only for a new row, hides the unused views once, and
			// stores the holder in the tag. A recycled row skips straight to the text updates,
			// which are the only per-position work.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(resource, parent, false);
				LinearLayout linear_item=(LinearLayout)convertView.findViewById(R.id.lin_order_details_history_list_item);
				linear_item.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_bg));
				holder.llRoot = (LinearLayout)convertView.findViewById(R.id.order_details_history_root);
				holder.txtItemName = (TextView)convertView.findViewById(R.id.order_details_history_item_name);
				holder.txtItemCode = (TextView)convertView.findViewById(R.id.order_details_history_item_code);
				holder.txtItemColor = (TextView)convertView.findViewById(R.id.order_details_history_item_color);
				holder.txtItemPrice = (TextView)convertView.findViewById(R.id.order_details_history_item_price);
				holder.txtItemQuantityAccepted = (TextView)convertView.findViewById(R.id.order_details_history_item_quantity_accepted);
				holder.txtItemTotal = (TextView)convertView.findViewById(R.id.order_details_history_item_total);
				holder.txtItemStatus = (TextView)convertView.findViewById(R.id.order_details_history_item_status);
				holder.txtComboSchemes = (TextView)convertView.findViewById(R.id.order_details_history_combo_txt);
				holder.list_item_btn_qty = (Button)convertView.findViewById(R.id.list_item_btn_qty);
				holder.list_item_btn_delete = (Button)convertView.findViewById(R.id.list_item_btn_delete);
				holder.ll_show = (LinearLayout) convertView.findViewById(R.id.ll_show);
				holder.ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
				holder.bt_kilo =(Button) convertView.findViewById(R.id.bt_kilo);
				holder.bt_pices =(Button) convertView.findViewById(R.id.bt_pices);
				holder.order_details_history_qty = (TextView) convertView.findViewById(R.id.order_details_history_qty);
				holder.txtItemCode.setVisibility(View.GONE);
				holder.txtItemColor.setVisibility(View.GONE);
				holder.txtItemPrice.setVisibility(View.GONE);
				holder.bt_pices.setVisibility(View.GONE);
				holder.bt_kilo.setVisibility(View.GONE);
				holder.txtComboSchemes.setVisibility(View.GONE);
				holder.ll_edit.setVisibility(View.GONE);
				holder.ll_show.setVisibility(View.GONE);
				holder.list_item_btn_delete.setVisibility(View.GONE);
				holder.list_item_btn_qty.setVisibility(View.GONE);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder)convertView.getTag();
			}
			// Each recycled row is refreshed by position from the activity's list; no other row
			// field is updated here.
			holder.txtItemName.setText(mOrderDetailsHistoryList.get(position).getItemname());
			holder.order_details_history_qty.setText(mOrderDetailsHistoryList.get(position).getQty());
			return convertView;
		}

		@Override
		public int getCount() {
			// The row count is the number of detail rows plus the number of combo rows when the
			// combo list is non-null. For example, 4 detail rows and a null combo list give 4; 4
			// detail rows and 2 combos give 6.
			int lenthonlyforcombo=0;
			if(mOrderComboDiscountHistoryList!=null)
				lenthonlyforcombo=mOrderComboDiscountHistoryList.size();
			return lenthonlyforcombo+mOrderDetailsHistoryList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item and id 0 for every position; getView gets its row data by indexing
			// the list directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

	}
	
	/**
	 * Caches one row's view references in the row's tag, so scrolling does not repeat findViewById
	 * for recycled rows.
	 */
	class ViewHolder{
		public LinearLayout llRoot;
		public TextView txtItemName;
		public TextView txtItemCode;
		public TextView txtItemColor;
		public TextView txtItemPrice;
		public TextView order_details_history_qty;
		public TextView txtItemQuantityAccepted;
		public TextView txtItemTotal;
		public TextView txtItemStatus;
		public TextView txtComboSchemes;
		public Button list_item_btn_qty;
		public Button list_item_btn_delete;
		public LinearLayout ll_show;
		public LinearLayout ll_edit;
		public Button bt_kilo;
		public Button bt_pices;
		}
	
	class FetchOrderDetailsHistoryListByOrderId extends AsyncTask<String, Void, Void>{
		@Override
		protected void onPreExecute() {
			// Assigns the activity's pd field; onPostExecute dismisses it through that same field.
			pd = new ProgressDialog(DistributorStockHistoryDetailActivity.this);
			pd.setMessage("Please wait...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Runs off the main thread. The result is only read in onPostExecute, which runs on
			// the main thread after this returns.
			mOrderDetailsHistoryList = db.getDistributorStockHistoryDetail(serverOrderId);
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
			// When the query returns null or no rows, no adapter is attached and no message is
			// shown, so the list stays empty under the header.
			if(mOrderDetailsHistoryList!=null &&  mOrderDetailsHistoryList.size()!=0){
				baseAdapter= new orderBaseAdapter();
				listview.setAdapter(baseAdapter);
			}
			super.onPostExecute(result);
		}
	}
}
