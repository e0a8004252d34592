/*
 * Fills the album list from one map per folder. It reuses recycled rows and hands each row's
 * picture to a shared SD card loader sized to the window. The caller owns the list; the adapter
 * keeps a reference to it and reads it on each call.
 */
package com.lorvemex.djs.ui.selectMorePicture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvemex.djs.R;
import com.normelor.base.photopick.utils.SDCardImageLoader;
import com.normelor.base.util.DensityUtil;

import java.util.HashMap;
import java.util.List;

/**
 * The album list: each folder's first picture, name and picture count ("imgpath", "filename" and
 * "filecount" of each map).
 */
public class ImgFileListAdapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, String>> listdata;
	private SDCardImageLoader loader;

	public ImgFileListAdapter(Context context, List<HashMap<String, String>> listdata) {
		this.context = context;
		this.listdata = listdata;
		DensityUtil density = DensityUtil.getInstance(context);
		// The loader is built once per adapter from the window's width and height, and every row
		// goes through it.
		loader = SDCardImageLoader.getSDCardImageLoader(context, density.getWindowWidth(), density.getWindowHeight());
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they stay stable only while the list keeps its order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds the inflated layout, so only a new row is inflated; parent
		// is passed but the row is not attached.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.img_file_list_item, parent, false);
		}
		HashMap<String, String> item = listdata.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.img_file_list_item_img);
		((TextView) convertView.findViewById(R.id.img_file_list_item_name)).setText(item.get("filename"));
		((TextView) convertView.findViewById(R.id.img_file_list_item_count)).setText(item.get("filecount"));
		String path = item.get("imgpath");
		// The loader sets the picture only while the row's tag still names it.
		image.setTag(path);
		loader.loadImage(4, path, image);
		return convertView;
	}
}
