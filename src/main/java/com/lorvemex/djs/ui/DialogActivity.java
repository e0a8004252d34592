package com.lorvemex.djs.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorvemex.djs.ui.base.BaseCommonAcitivty;

public class DialogActivity extends BaseCommonAcitivty {
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		String message = getIntent().getStringExtra("message");
		type = getIntent().getStringExtra("type");

		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
				.setCancelable(false).setTitle(title).setMessage(message)
				.setNegativeButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.putExtra("type", type);
						intent.setAction("dialogback");
						sendBroadcast(intent);
						finish();
					}
				}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if ("installApk".equals(type)) {
							Intent intent = new Intent();
							intent.putExtra("type", "installapkcancle");
							intent.setAction("dialogback");
							sendBroadcast(intent);
							finish();
						} else {
							DialogActivity.this.finish();
						}
					}
				});
		dialog.show();
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initTitleView() {

	}

	@Override
	protected void click(View view) {

	}
}
