package com.lorvemex.djs.ui.selectMorePicture;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.GridView;

import com.lorvemex.djs.R;
import com.normelor.base.BaseActivity;
import com.normelor.base.photopick.adapter.PhotoWallAdapter;
import com.normelor.base.view.TitleBarView;

import java.util.ArrayList;

/**
 * 相册中的图片：一个相册（"data" 中的 FileTraversal）的图片，选中后"确定"以 RESULT_OK 返回，
 * 选中的路径在 "files" 里。
 */
public class PicturesActivity extends BaseActivity {

	private TitleBarView titleBarView;
	private GridView gridView;
	private ArrayList<String> paths;
	private PhotoWallAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_wall);
		FileTraversal folder = getIntent().getParcelableExtra("data");
		paths = new ArrayList<String>(folder.filecontent);
		initTitleView();
		initView();
	}

	@Override
	protected void initView() {
		gridView = (GridView) findViewById(R.id.photo_wall_grid);
		adapter = new PhotoWallAdapter(this, paths);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(adapter);
	}

	@Override
	protected void initTitleView() {
		titleBarView = (TitleBarView) findViewById(R.id.photo_wall_title);
		titleBarView.setTitleText(R.string.photo_wall_title);
		titleBarView.setBtnLeftText(R.string.photo_wall_back);
		titleBarView.setBtnRightText(R.string.photo_wall_confirm);
		titleBarView.setBtnLeftOnclickListener(this);
		titleBarView.setBtnRightOnclickListener(this);
	}

	@Override
	protected void click(View view) {
		if (view == titleBarView.getRightBtn()) {
			ArrayList<String> files = new ArrayList<String>();
			SparseBooleanArray selection = adapter.getSelectionMap();
			for (int i = 0; i < paths.size(); i++) {
				if (selection.get(i)) {
					files.add(paths.get(i));
				}
			}
			setResult(RESULT_OK, new Intent().putStringArrayListExtra("files", files));
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.release();
	}
}
