/*
 * Lists sub-category items with an editable quantity field in each row and writes every edit back
 * into the bean at that row's position. The quantity is stored as a two-decimal string, and the
 * item total is stored as price times quantity. getView inflates a new row on every call, so the
 * watcher and key listener it attaches belong to that row's field and position. The watcher counts
 * digits after a decimal point and caps the field's length once two have been typed, while the
 * delete key lifts the cap. A zero quantity clears the stored value and shows a dialog whose OK
 * redraws the list.
 */
package com.fennevex.teavalley.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennevex.teavalley.R;
import com.fennevex.teavalley.dao.SubCategoryBean;
import com.fennevex.teavalley.errorhandling.ErrorScreen;

import java.util.List;
import java.util.Locale;

public class TakeOrderListAdapter extends ArrayAdapter<SubCategoryBean> {
	Context context;
	int resource;
	private List<SubCategoryBean> mItemList;
	TextView txtBrandName;
	EditText edtQuantity;
	LayoutInflater inflater;
	String itemName, itemQuantity;
	LinearLayout llRoot;
	SubCategoryBean detailDao;

	public TakeOrderListAdapter(Context context, int layoutResourceId,
			List<SubCategoryBean> mItemsList) {
		super(context, layoutResourceId, mItemsList);
		this.context = context;
		this.resource = layoutResourceId;
		this.mItemList = mItemsList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public SubCategoryBean getItem(int i) {
		return mItemList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored, so a row never carries listeners left over from another
		// position.
		convertView = inflater.inflate(R.layout.take_order_list_item_layout,
				parent, false);
		txtBrandName = (TextView) convertView.findViewById(R.id.txt_brand);
		edtQuantity = (EditText) convertView.findViewById(R.id.edt_quantity);
		llRoot = (LinearLayout) convertView.findViewById(R.id.main_layout);
		llRoot.setBackgroundColor(context.getResources().getColor(
				R.color.bg_color_white));

		detailDao = mItemList.get(position);

		itemName = detailDao.getItemName();
		itemQuantity = detailDao.getQuantity();

		txtBrandName.setText(itemName);
		
		// A null or empty stored quantity leaves the field blank. The watcher is added after this
		// setText, so filling the field from the bean does not fire it.
		if (itemQuantity != null && !itemQuantity.equals("")) {
			edtQuantity.setText(itemQuantity);

		}

		edtQuantity.addTextChangedListener(new TextWatcher() {
			/** This row's field, whatever row the adapter builds next. */
			EditText rowQuantity = edtQuantity;

			/**
			 * Counts digits typed after a decimal point in this row, with -1 meaning no point seen
			 * yet.
			 */
			int count = -1;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {

					if (!s.toString().equals("")) {

						// Set again on every non-empty change, replacing the previous key
						// listener. It returns false, so the key is still handled normally.
						rowQuantity.setOnKeyListener(new View.OnKeyListener() {
							public boolean onKey(View v, int keyCode,
									KeyEvent event) {

								// Delete lowers the decimal count and widens the limit to 100
								// characters, so the field can be retyped after the cap was set.
								if (keyCode == KeyEvent.KEYCODE_DEL) {
									count = count -1;
									final InputFilter[] Filters= new InputFilter[1];
									int maxLength = 100;
									Filters[0] = new InputFilter.LengthFilter(maxLength);
									rowQuantity.setFilters(Filters);
								}

								// This only shows a warning when more than two decimals are
								// counted and blocks nothing; the length filter does the blocking.
								if (count > 2) {
									Toast.makeText(
											context,
											"Sorry! You cant enter more than two digits after decimal point!",
											Toast.LENGTH_SHORT).show();
									
								}

								return false;
							}
						});

						// Example: typing 1 leaves count at -1. Typing "1." sets count to 0 and
						// then to 1, and "1.5" raises it to 2. At "1.55", count is 2, so the
						// length is locked at 4 and count becomes 3.
						if (s.charAt(s.length() - 1) == '.') {
							count = 0;
						}

						if (count >= 0) {
							if (count == 2) {
								final InputFilter[] Filters= new InputFilter[1];
									Filters[0] = new InputFilter.LengthFilter(s.length()); 
								rowQuantity.setFilters(Filters);
							}
							count++;
						}

						// total quantity
						float d = Float.parseFloat(s.toString());
						// Locale.US keeps '.' as the separator so the Double.parseDouble below can
						// read it back. For example, "1.5" is stored as "1.50". Text such as "."
						// fails in parseFloat, and the outer catch leaves the bean unchanged.
						mItemList.get(position).setQuantity(String.format(Locale.US, "%.2f", d));

						String quantity = mItemList.get(position).getQuantity();
						String price = mItemList.get(position).getItemPrice();

						// the stored quantity is formatted with decimals, so test the parsed value for zero
						if (d == 0) {
							mItemList.get(position).setQuantity("");
							// The editText argument is passed, but the dialog is built only from
							// the adapter's context.
							showErrorMessage(rowQuantity);

						} else if (!quantity.equals("")) {

							// total price
							double total = 0;
							// Example: price "20" and quantity "1.50" give 30.0, stored as "30.0".
							// If the price cannot be parsed, the error screen opens and total
							// stays 0, so "0.0" is stored.
							try {
								total = Double.parseDouble(price)
										* Double.parseDouble(quantity);
							} catch (Exception e) {
								Intent mIntent = new Intent(context,
										ErrorScreen.class);
								mIntent.putExtra("title", "");
								mIntent.putExtra("description",
										"Invalid Quantity");
								mIntent.putExtra("savedCode", "");
								context.startActivity(mIntent);
							}

							String itemTotal = String.valueOf(total);
							mItemList.get(position).setItemTotalPrice(itemTotal);
						}
					} else {
						// Cleared text clears the stored quantity and total.
						mItemList.get(position).setQuantity("");
						mItemList.get(position).setItemTotalPrice("");
					}
				} catch (Exception e) {
					// Any other failure, such as unparseable text, is printed and the edit is
					// dropped without a message.
					e.printStackTrace();
				}

			}
		});
		return convertView;
	}

	/**
	 * Shows a dialog that cannot be cancelled. OK dismisses it and calls notifyDataSetChanged, so
	 * the row is rebuilt from the bean, whose quantity was just cleared, and the field comes back
	 * blank.
	 */
	private void showErrorMessage(EditText editText) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("Message");
		builder.setMessage("Invalid Quantity").setCancelable(false)

				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						notifyDataSetChanged();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Wraps the text in a black foreground span over its full length; an empty string gives a span
	 * from 0 to 0.
	 */
	SpannableStringBuilder getErrorString(String string) {
		ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.BLACK);
		SpannableStringBuilder ssbuilder = new SpannableStringBuilder(string);
		ssbuilder.setSpan(fgcspan, 0, string.length(), 0);
		return ssbuilder;

	}

}
