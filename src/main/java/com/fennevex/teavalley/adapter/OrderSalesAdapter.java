/*
 * Binds order-history line items to list rows that show the item name, unit price, quantity and
 * line total. getView reuses a recycled row when the list passes one in, and finds the row's four
 * text views only when it inflates a new row, keeping them in a ViewHolder stored as the row's
 * tag. setSelectedPosition stores a position and asks the list to redraw.
 */
package com.fennevex.teavalley.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennevex.teavalley.R;
import com.fennevex.teavalley.dao.OrderDetailsHistoryDAO;

import java.util.List;

public class OrderSalesAdapter extends ArrayAdapter<OrderDetailsHistoryDAO> {
	Context context;
	int resource;
	/**
	 * Starts at 0, so the first row counts as selected until setSelectedPosition is called.
	 */
	private int selectedPos = 0;
	/**
	 * This is the same list handed to the superclass, so getView's reads match the adapter's
	 * count.
	 */
	private List<OrderDetailsHistoryDAO> retailerList;
	String itemName, itemPrice;
	String itemQty, totalPrice;
	
	 public OrderSalesAdapter(Context context, int layoutResourceId,List<OrderDetailsHistoryDAO> objects) {
		 super(context, layoutResourceId, objects);
	        this.context = context;
	        this.resource = layoutResourceId;
	        this.retailerList   =  objects; 
	        
	         
	        
	 }
	 
	 /**
	  * Stores the position and calls notifyDataSetChanged, so every visible row is bound again.
	  */
	 public void setSelectedPosition(int pos) {
		 selectedPos = pos;
	     // inform the view of this change
		 notifyDataSetChanged();
	 }
	 
	 public int getSelectedPosition() {
	     return selectedPos;
	 }
	 
	 /**
	  * Holds the text views found when a row is inflated, so a recycled row skips findViewById.
	  */
	 static class ViewHolder {
	        public TextView txtItemName;
	        public TextView txtItemPrice;
	        public TextView txtItemQty;
	        public TextView txtTotalPrice;
	    }
	 
	 @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View row = convertView;
	        ViewHolder holder = null;
	        if (row == null) {
	            holder = new ViewHolder();
	            // The cast needs the adapter's context to be an Activity; any other context throws
	            // ClassCastException on the first inflation.
	            Activity activity = (Activity) getContext();
	            LayoutInflater inflater = activity.getLayoutInflater();
	            row = inflater.inflate(resource, parent, false);
	            holder.txtItemName = (TextView) row.findViewById(R.id.order_details_history_item_name);
	            holder.txtItemPrice = (TextView) row.findViewById(R.id.order_details_history_item_price);
	            holder.txtItemQty = (TextView) row.findViewById(R.id.order_details_history_item_quantity);
	            holder.txtTotalPrice = (TextView) row.findViewById(R.id.order_details_history_item_total);
	            // The tag is what the else branch reads back when this row view is recycled.
	            row.setTag(holder);
	        } else {
	            holder = (ViewHolder) row.getTag();
	        }
	 
	        // These fields are overwritten for every row that is bound, so they only hold the
	        // values of the most recent row.
	        itemName = retailerList.get(position).getItemName();
	        itemPrice = retailerList.get(position).getPriceValue();
	        itemQty = retailerList.get(position).getQuantity();
	        totalPrice = retailerList.get(position).getTotal();
	        
	        
	        holder.txtItemName.setText(itemName);
	        holder.txtItemPrice.setText(itemPrice);
	        holder.txtItemQty.setText(itemQty);
	        holder.txtTotalPrice.setText(totalPrice);
	 
	        return row;
}
}
