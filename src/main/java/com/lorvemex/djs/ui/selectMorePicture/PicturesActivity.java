/*
 * Fits the shared photo wall to one album: the wall asks loadPaths for what to show and passes the
 * picked paths to deliver.
 */
package com.lorvemex.djs.ui.selectMorePicture;

import android.content.Intent;

import com.normelor.base.photopick.ui.PhotoWallActivity;

import java.util.ArrayList;

/**
 * 相册中的图片：一个相册（"data" 中的 FileTraversal）的图片，选中后"确定"以 RESULT_OK 返回，
 * 选中的路径在 "files" 里。
 */
public class PicturesActivity extends PhotoWallActivity {

	@Override
	protected ArrayList<String> loadPaths() {
		FileTraversal folder = getIntent().getParcelableExtra("data");
		// A new list is built, so the wall's list is not the parcel's list.
		return new ArrayList<String>(folder.filecontent);
	}

	@Override
	protected void deliver(ArrayList<String> picked) {
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("files", picked));
	}
}
