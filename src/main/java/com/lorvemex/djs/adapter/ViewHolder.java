package com.lorvemex.djs.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Holder of one CommonAdapter row: it rides on the row view as its tag and remembers each view found
 * in the row, so a reused row is searched only once.
 */
public class ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	public ViewHolder(View convertView) {
		this.convertView = convertView;
		// The tag lets an adapter get this holder back from a recycled row.
		convertView.setTag(this);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int id) {
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			// A view the row lacks is stored as null, which get cannot tell from absent, so it is
			// searched again each call.
			views.put(id, view);
		}
		return (T) view;
	}

	public View getConvertView() {
		return convertView;
	}
}
