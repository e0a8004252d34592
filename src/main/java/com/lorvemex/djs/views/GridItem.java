/*
 * A checkable grid cell that inflates its own layout and loads a picture from a device path
 * through the shared image loader. setChecked and toggle share one flag, and the check mark view
 * is shown only while that flag is set.
 */
package com.lorvemex.djs.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvemex.djs.R;
import com.normelor.base.util.ImageLoadUtil;

/**
 * Cell of the picture-picking grid: a square picture from a file on the device, with a mark shown
 * while it is checked.
 */
public class GridItem extends RelativeLayout implements Checkable {

	private final ImageView mImgView;
	private final ImageView mCheckView;
	private boolean mChecked;

	public GridItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_grid_item, this);
		mImgView = (ImageView) findViewById(R.id.grid_item_img);
		mCheckView = (ImageView) findViewById(R.id.grid_item_check);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec as the height spec makes the cell as tall as it is wide.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	public void setImgResString(String path) {
		// The scheme is prefixed here, so the argument must be a plain absolute path, not a URI.
		ImageLoadUtil.getInstance().displayImgWithDefault("file://" + path, mImgView, 0);
	}

	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;
		mCheckView.setVisibility(checked ? VISIBLE : GONE);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}
}
