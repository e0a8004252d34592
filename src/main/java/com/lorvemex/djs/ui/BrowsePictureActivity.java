/*
 * Shows every image in external media storage in a grid and lets the user tick up to nine of them.
 * onCreate builds the title bar and grid, attaches the click listener, then loads the images into
 * pictureDatas. Each entry is a map with a "path" and a Boolean "checked" value. Confirming
 * returns the whole list, ticked or not, to the caller under "pictures" with result code 22.
 */
package com.lorvemex.djs.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.BrowsePictureAdapter;
import com.lorvemex.djs.views.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：浏览本地图片的时候用
 */
public class BrowsePictureActivity extends Activity {

	private static final int MENU_SELECT_ALL = 0;

	private GridView mGridView;
	private BrowsePictureAdapter mGridAdapter;
	private List<Map<String,Object>> pictureDatas;
	private Intent data;
	/**
	 * Counts the entries currently ticked; the grid click handler keeps it in step with the
	 * "checked" flags.
	 */
	private int count;
	TitleBarView industry_new;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.browse_picture);
		initView(); 
		initListener();
		initData();
	}

	public void initView() {

		industry_new = (TitleBarView)findViewById(R.id.industry_new);
		
		industry_new.getRightBtn().setVisibility(View.VISIBLE);
		industry_new.getRightBtn().setText("确定");
		industry_new.getCenterTitle().setText("本地图片");
		
		industry_new.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		industry_new.getRightBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				data = getIntent();
				data.putParcelableArrayListExtra("pictures",
						(ArrayList) pictureDatas);
				setResult(22, data);
				finish();
			}
		});
		
		mGridView = (GridView) findViewById(R.id.gridview_browse_picture);
	}

	public void initListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles the tapped entry. Unticking lowers count only while it is above zero,
				// and ticking raises it only while it is below nine, so with nine ticked a tap on
				// a tenth changes nothing. The adapter is told to redraw after each change.
				boolean isChecked = Boolean.valueOf(((Map<String, Object>) mGridAdapter
						.getItem(position)).get("checked").toString());
				if (isChecked) {
					if (count > 0) {
						count--;
						((Map<String, Object>) mGridAdapter.getItem(position))
								.put("checked", isChecked ? false : true);
						mGridAdapter.notifyDataSetChanged();
					}
				} else {
					// at most nine pictures can be selected
					if (count < 9) {
						count++;
						((Map<String, Object>) mGridAdapter.getItem(position))
								.put("checked", isChecked ? false : true);
						mGridAdapter.notifyDataSetChanged();
					}
				}
			}
		});

	}

	public void initData() {
		count = 0;
		// getPicture fills this fresh list before it is passed to the adapter, and count starts at
		// zero to match the all-unticked entries.
		pictureDatas = new ArrayList<Map<String,Object>>();
		mGridAdapter = new BrowsePictureAdapter(this);
		getPicture();
		mGridAdapter.setList(pictureDatas);
		mGridView.setAdapter(mGridAdapter);

	}

	private void getPicture() {
		Map<String,Object> picture = null;
		// Queries all columns of every external image, with no filter or sort order. A null cursor
		// leaves the list empty; otherwise each row becomes one unticked map keyed by its DATA
		// path.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				null, null, null, null);

		if (null != cursor) {
			while (cursor.moveToNext()) {
				picture = new HashMap<String, Object>();
				String path = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				picture.put("path", path);
				picture.put("checked", false);
				pictureDatas.add(picture);
			}
			cursor.close();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
