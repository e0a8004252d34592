/*
 * Turns each map in the list into a grid cell, reusing the recycled GridItem when one is passed
 * in.
 */
package com.lorvemex.djs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lorvemex.djs.views.GridItem;
import com.normelor.base.BaseListAdapter;

import java.util.Map;

public class BrowsePictureAdapter extends BaseListAdapter<Map<String, Object>> {


	private Context ctx;
	public BrowsePictureAdapter(Context context){
		ctx = context;
	}
	
	@Override
	public View getView(int position, View recycleView, ViewGroup arg2) {
		GridItem contentView = null; 
		if (recycleView==null){
			contentView = new GridItem(ctx);
			// New cells span the parent's width and take their height from their content.
			contentView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}else{
			contentView = (GridItem)recycleView;
		}
		contentView.setImgResString(getItem(position).get("path").toString());
		// Each map must hold non-null "path" and "checked" values, or toString throws;
		// Boolean.valueOf gives true only for "true" in any letter case, so any other text leaves
		// the cell unchecked.
		boolean isChecked = Boolean.valueOf(getItem(position).get("checked").toString());
		contentView.setChecked(isChecked);
		return contentView;
	}

}
