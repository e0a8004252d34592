/*
 * Keeps the views of one goods row: an icon, plus the promotion, name, price and sales texts.
 */
package com.lorvemex.djs.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class Holder {
	public ImageView ivIcon;
	public TextView img_promote;
	public TextView goodsNameTv;
	public TextView goodsPriceTv;
	public TextView goodsSalesTv;

}
