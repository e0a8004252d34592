package com.lorvemex.djs.views;

import android.view.View;
import android.widget.ImageView;

/**
 * One picture cell of a post's picture grid.
 */
public interface MultiDrawable {

	/**
	 * This is the view that shows the picture; the cell may be that view itself.
	 */
	ImageView getImageView();

	void setVisibility(int visibility);

	void setOnClickListener(View.OnClickListener listener);
}
