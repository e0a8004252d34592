/*
 * Builds a seven-column grid with one cell per face code, plus a delete cell after the last face.
 * Clicks do nothing until an EditText has been attached. A face click inserts its code at the
 * selection start and then has FaceConversionUtil put pictures over the codes. The delete cell
 * removes text before the cursor.
 */
package com.lorvemex.djs.views.face;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvemex.djs.R;
import com.normelor.base.util.DensityUtil;

/**
 * The face (emoticon) panel of the chat input: a grid of faces and a delete key. A chosen face is
 * typed into the EditText given to setOnFaceSelectedListener as its code, shown as the picture.
 */
public class FaceRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener {

	private EditText editText;

	public FaceRelativeLayout(Context context) {
		this(context, null);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		GridView grid = new GridView(context);
		grid.setNumColumns(7);
		grid.setAdapter(new FaceAdapter());
		grid.setOnItemClickListener(this);
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnFaceSelectedListener(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (editText == null) {
			return;
		}
		// The delete cell sits one past the last face. With 8 codes, positions 0 to 7 are faces
		// and position 8 deletes.
		if (position == FaceConversionUtil.FACE_CODES.length) {
			deleteBeforeCursor();
			return;
		}
		String code = FaceConversionUtil.FACE_CODES[position];
		// getSelectionStart returns -1 when there is no selection, so this clamps to 0 and inserts
		// at the start.
		int start = Math.max(editText.getSelectionStart(), 0);
		editText.getText().insert(start, code);
		FaceConversionUtil.getInstace().addFaces(getContext(), editText.getText());
	}

	/** The delete key removes a whole face code when one ends at the cursor, else one character. */
	private void deleteBeforeCursor() {
		int end = editText.getSelectionStart();
		// Takes the text up to the cursor. Clamping a -1 selection gives an empty string, so
		// nothing is deleted.
		String before = editText.getText().toString().substring(0, Math.max(end, 0));
		for (String code : FaceConversionUtil.FACE_CODES) {
			// A code that ends at the cursor is deleted whole. With "hi[微笑]" and the cursor at the
			// end, all four characters of the code go, not just "]".
			if (before.endsWith(code)) {
				editText.getText().delete(end - code.length(), end);
				return;
			}
		}
		// With nothing before the cursor, there is nothing to delete.
		if (end > 0) {
			editText.getText().delete(end - 1, end);
		}
	}

	private class FaceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra cell for the delete key.
			return FaceConversionUtil.FACE_CODES.length + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell can be cast to ImageView because this adapter makes every cell as
			// one.
			ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
			// Each cell is 40 dp tall and fills its column's width.
			int size = DensityUtil.dipToPixels(getContext(), 40);
			image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			image.setImageResource(position < FaceConversionUtil.FACE_CODES.length
					? FaceConversionUtil.FACE_IMAGES[position] : R.drawable.face_delete);
			return image;
		}
	}
}
