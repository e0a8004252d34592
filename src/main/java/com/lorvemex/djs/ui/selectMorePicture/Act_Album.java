/*
 * Lists local image folders; tapping one opens PicturesActivity with that folder, and when it
 * returns the chosen file paths, every file is uploaded to the media server. Each successful
 * upload's JSON "data" object is appended to a shared array text in fileListBuffer, counted in
 * uploadsize. When the success count reaches the batch size, PictureSubmit posts the array with
 * the group id to uploadpicture.action. onActivityResult must reset the counter and buffer before
 * starting uploads, and the progress dialog it opens is closed by the submit callbacks or by
 * uploadFailed.
 */
package com.lorvemex.djs.ui.selectMorePicture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.actionParser.RedactCircleDataParse;
import com.lorvemex.djs.ui.base.BaseXMPPActivity;
import com.lorvemex.djs.views.ProgressDialog;
import com.lorvemex.djs.views.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 多图选择页面
 */
public class Act_Album extends BaseXMPPActivity{
	private Bundle bundle;
	private TitleBarView head;
	private String groupId;
	ListView listView;
	Util util;
	List<FileTraversal> locallist;
	ImgFileListAdapter listAdapter;
	ArrayList<String> filelist;
	private AsyncHttpPost httpPost;
	/**
	 * Holds the JSON array text built across upload callbacks for the current batch; cleared in
	 * onActivityResult before each batch.
	 */
	private	StringBuffer fileListBuffer=new StringBuffer();
	/**
	 * Number of successful uploads in the current batch; decides where the opening bracket goes
	 * and when the array is closed and submitted.
	 */
	private int uploadsize;
	private ProgressDialog dialog;
	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "Act_Album";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_album);
		bundle = getIntent().getExtras();
		groupId = bundle.getString("groupId");
		setupView();
		util = new Util(this);
		// When this returns null, the adapter gets an empty list and no rows show.
		locallist = util.LocalImgFileList();
		List<HashMap<String, String>> listdata =new ArrayList<HashMap<String,String>>();
		if (locallist != null) {
			Bitmap[] bitmaps = new Bitmap[locallist.size()];
			for (int i = 0; i < locallist.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				// A folder holding 12 images shows "12张" as its count.
				map.put("filecount",
						String.valueOf(locallist.get(i).filecontent.size()) + "张");
				// The folder's first file path is used as the row's image.
				map.put("imgpath", locallist.get(i).filecontent.get(0) == null ? null
						: (locallist.get(i).filecontent.get(0)));
				map.put("filename", locallist.get(i).filename);
				listdata.add(map);
			}
		}
		listAdapter= new ImgFileListAdapter(this, listdata);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(Act_Album.this, PicturesActivity.class);
				Bundle bundle = new Bundle();
				// listdata is built in the same order as locallist, so the clicked position picks
				// the matching folder.
				bundle.putParcelable("data", locallist.get(arg2));
				bundle.putString("groupId",groupId);
				intent.putExtras(bundle);
				// Request code 1 is the only one onActivityResult handles.
				startActivityForResult(intent, 1);
			}
		});
	}

	private void setupView() {
		listView=(ListView) findViewById(R.id.lv_List);
		head=(TitleBarView) findViewById(R.id.head);
		head.getCenterTitle().setText("相册列表");
		head.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Act_Album.this.finish();
			}
		});
	}

	/**
	 * 上传图片请求
	 * 
	 * @param picture_json
	 * @param targ
	 */

	private void PictureSubmit(String picture_json, String targ) {
		// Sends the user id and token from preferences, the group id, and the picture JSON array,
		// plus the base parameters from NetTools.
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam
				.add(new RequestParameter("uid", MyApplication.getInstance().getPerferceMap().get("uid")));
		requestparam.add(new RequestParameter("gid",groupId));
		requestparam.add(new RequestParameter("picture", picture_json));
		requestparam.add(new RequestParameter("token",
				MyApplication.getInstance().getPerferceMap().get("token")));
		requestparam.addAll(NetTools.getRequestBaseParams(this));

		// Each of the three outcomes shows a toast and closes the dialog opened when the batch
		// started.
		httpPost = new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this, new RedactCircleDataParse(),
				NetTools.makeUrl("uploadpicture.action"), requestparam,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object obj) {
						Dlog.i("info", "FraSimplenessPersonal success==" + obj.toString());
						showToast("上传成功");
						dialog.cancel();
					}

					@Override
					public void onError(Object obj) {
						Dlog.i("info", "FraSimplenessPersonal error==" + obj.toString());
						showToast("上传失败");
						dialog.cancel();

					}

					@Override
					public void onFail(Exception e) {
						Dlog.i("info", "FraSimplenessPersonal fail==" + e.toString());
						showToast("上传失败");
						dialog.cancel();

					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
		// Kept in the base activity's requestList along with the task handed to the thread pool.
		requestList.add(httpPost);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed selection from the request code 1 launch starts uploads.
		if (resultCode == RESULT_OK && requestCode == 1) {
			filelist = data.getStringArrayListExtra("files");
			// The dialog is shown only when at least one file was chosen.
			if (filelist != null && filelist.size()>0) {
				dialog=new ProgressDialog(Act_Album.this);
				dialog.setCancelable(true);
				dialog.show();
			}
			// Reset before any upload starts, so counts and array text from an earlier batch do
			// not leak into this one.
			uploadsize = 0;
			fileListBuffer.setLength(0);

			for (int i = 0; i < filelist.size(); i++) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("uid", MyApplication.getInstance().getPerferceMap()
						.get("uid"));
				// The server file name comes from the current time in milliseconds plus ".pic".
				param.put("filename",
						(System.currentTimeMillis() + ".pic"));
				// 将图片上传
				UploadTools
						.getInstance()
						.uploadFile(
								filelist.get(i),
								HttpUrls.BaseMediaUrl + "/MediaServer/service/AvatarService",
								param, "image",
								new UploaderPicListener(filelist.get(i)));
			}
		}
	}

	/**
	 * One listener per file; targ holds that file's local path.
	 */
	class UploaderPicListener implements OnUploadListener {
		private String targ;
		UploaderPicListener(String targ) {
			this.targ=targ;
		}

		@Override
		public void initUpload(int fileSize) {
		}

		@Override
		public void onUploadProcess(int uploadSize) {

		}

		@Override
		public void onUploadDone(int responseCode, String message, String fileType) {
			// Code 1 is the success case; every other code takes the failure path and the batch is
			// not submitted.
			switch (responseCode) {
			case 1: {
				// 上传成功：拼接图片JSON数组，全部完成后提交
				try {
					JSONObject data = (new JSONObject(message))
							.getJSONObject("data");
					// With three files, the successes append "[a,", then "b,", then "c]" and
					// submit "[a,b,c]"; entries follow completion order, not list order.
					if (uploadsize == 0) {
						fileListBuffer.append("[");
					}
					// Compared before the increment below, so the last success sees size minus
					// one.
					if (uploadsize == filelist.size() - 1) {
						fileListBuffer.append(data.toString()).append("]");
						PictureSubmit(fileListBuffer.toString(),targ);
					} else {
						fileListBuffer.append(data.toString()).append(",");
					}
					uploadsize++;
				} catch (Exception e) {
					e.printStackTrace();
					uploadFailed();
				}
			}
				break;
			default:
				uploadFailed();
				break;
			}
		}

		/** One picture of the batch did not upload: the batch is not submitted, so its dialog closes. */
		private void uploadFailed() {
			showToast("上传失败");
			// The dialog is cancelled through runOnUiThread, so this works whichever thread
			// delivers the upload callback.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog.cancel();
				}
			});
		}

		@Override
		public void onUploadCancer(Object args) {
		}
	}
}
