/*
 * Fills an auto-complete field with the "ITEM_NAME" value of the chosen suggestion, which must be
 * a string map, instead of the map's own text form.
 */
package com.fennevex.teavalley.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.HashMap;

public class CustomAutoCompleteTextViewItemName extends AutoCompleteTextView{

	public CustomAutoCompleteTextViewItemName(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		
	}

	@Override
	protected CharSequence convertSelectionToString(Object selectedItem) {
		
		HashMap<String, String> itemCode=(HashMap<String, String>)selectedItem;
		return itemCode.get("ITEM_NAME");
	}
	
	

}
