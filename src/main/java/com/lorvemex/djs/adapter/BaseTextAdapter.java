package com.lorvemex.djs.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * List adapter showing one line of text for each string, in the array's order.
 */
public class BaseTextAdapter extends ArrayAdapter<String> {

	public BaseTextAdapter(Context context, String[] data) {
		// The array becomes a fixed-size list, so add and remove throw.
		super(context, android.R.layout.simple_list_item_1, data);
	}
}
