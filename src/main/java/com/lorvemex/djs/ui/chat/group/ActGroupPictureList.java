/*
 * Shows a group's photo album, lets members add photos and lets the group owner delete them. On
 * creation it posts picturelist.action for the group passed in the intent, then rebuilds a
 * vertical list in which each new date gets a heading followed by rows of up to four thumbnails;
 * tapping a thumbnail shows the large image in a full-screen popup. The title bar's upload button
 * opens a camera or album menu; the chosen files are shrunk, recompressed to JPEG and uploaded one
 * by one to the media server. Replies are collected in jsonStrs through the shared counters picnum
 * and pic_add, and only when every counted reply is in does uploadpicture.action register them and
 * the album reload.
 */
package com.lorvemex.djs.ui.chat.group;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.base.photopick.ui.PhotoWallActivity;
import com.normelor.base.util.Logger;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.actionParser.PicturelistPase;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.bean.PictureBean;
import com.lorvemex.djs.ui.base.BaseXMPPActivity;
import com.lorvemex.djs.ui.huodong.ActType;
import com.lorvemex.djs.utils.DialogUtil;
import com.lorvemex.djs.utils.ImageTools;
import com.lorvemex.djs.utils.Utils;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.xmpp.utils.android.Takepic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 群相册界面
 */
public class ActGroupPictureList extends BaseXMPPActivity implements OnClickListener {

	/**
	 * Group passed in the intent extra "group"; its getGroupId() keys the list and upload requests
	 * and its getGid() the delete request, so it must be set before getPictureList runs.
	 */
	private Group group;
	private TitleBarView head;
	private LinearLayout ll_content;
	private AsyncHttpPost httpPost;
	/**
	 * Latest album list from picturelist.action, replaced on every reload; initDate reads it in
	 * order and emits a date heading whenever a picture's date differs from the previous one, so
	 * pictures of one date must be adjacent to share a block.
	 */
	private ArrayList<PictureBean> picturelist;

	/** 选择图片来源的菜单框 */
	private Dialog sDialog;
	/** 照相机 */
	private Button sFrom_Take;
	/** 相册 */
	private Button sFrom_Album;
	/** 取消 */
	private Button sFrom_Cancel;
	/** 选择菜单View */
	private View vSend_pic;

	/**
	 * Holds the picked path while its folder and file are ensured, then the compressed temporary
	 * JPEG that is actually uploaded.
	 */
	private File file_test;
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	private final String fileType_image = "image";
	private Takepic takephoto;
	/**
	 * Paths of the current batch, rebuilt on each pick or capture; its size becomes picnum.
	 */
	private List<String> imgList;// 图片路径集合
	/**
	 * Progress dialog shown while a batch uploads and cancelled after uploadpicture.action
	 * succeeds.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before getPictureList, which dereferences group.
		group = (Group) getIntent().getSerializableExtra("group");
		setContentView(R.layout.act_grouppicturelist);
		setupView();
		getPictureList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setupView() {
		dialog = DialogUtil.getCenterProgressDialog(this, R.string.post_activity, true);
		// The picture-source menu view is inflated once and reused by sDialog; only its photo,
		// album and cancel buttons are wired to this activity's onClick.
		vSend_pic = LayoutInflater.from(this).inflate(	R.layout.dialog_choice_headicon, null);
		sFrom_Take = (Button) vSend_pic.findViewById(R.id.btn_choice_head_icon_takephoto);
		vSend_pic.findViewById(R.id.btn_choice_head_icon_takevideo).setVisibility(View.GONE);
		sFrom_Album = (Button) vSend_pic.findViewById(R.id.btn_choice_head_icon_album);
		sFrom_Cancel = (Button) vSend_pic.findViewById(R.id.btn_choice_head_icon_cancel);
		sFrom_Take.setOnClickListener(this);
		sFrom_Album.setOnClickListener(this);
		sFrom_Cancel.setOnClickListener(this);
		takephoto = new Takepic();
		imgList = new ArrayList<String>();
		head = (TitleBarView)findViewById(R.id.head);
		head.getCenterTitle().setText("群相册");
		head.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { finish(); }
		});
		head.getRightBtn().setText("上传");
		ll_content = (LinearLayout)findViewById(R.id.ll_content);
		head.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu dialog is built lazily on the first tap and reused afterwards.
				if (sDialog == null) {
					sDialog = DialogUtil.getMenuDialog(ActGroupPictureList.this,vSend_pic);
				}
				sDialog.show();
			}
		});
	}

	private void getPictureList() {
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		// Identifies the group and the signed-in user from the stored preference map, then appends
		// the common base parameters from NetTools.
		requestparam.add(new RequestParameter("gid", group.getGroupId()));
		requestparam.add(new RequestParameter("uid", MyApplication.getInstance().getPerferceMap().get("uid")));
		requestparam.add(new RequestParameter("token", MyApplication.getInstance().getPerferceMap().get("token")));
		requestparam.addAll(NetTools.getRequestBaseParams(this));
		// PicturelistPase turns the response into the ArrayList<PictureBean> cast in onSuccess;
		// onFail and onError do nothing, so the album already on screen stays.
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this, new PicturelistPase(),	NetTools.makeUrl("picturelist.action"), requestparam, new RequestResultCallback() {
			@Override
			public void onSuccess(Object object) {
				picturelist = (ArrayList<PictureBean>) object;
				// The rebuild touches views, so it is handed to post rather than run inside the
				// callback.
				post(new Runnable() {
					@Override public void run() {initDate();	}
				});
			}
			@Override public void onFail(Exception exception) {}
			@Override public void onError(Object errer) {}});
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);
	}

	/**
	 * Rebuilds ll_content from picturelist. index counts images in the current row (-1 before the
	 * first picture, 0 right after a full row was attached) and isChangeLine records that the last
	 * row was attached when it filled, so it is not added twice. Trace for dates A,A,A,A,A,B: the
	 * first A adds a heading and a one-image row; the fourth A fills it and it is attached with
	 * index 0; the fifth A opens a new row; B attaches that row, adds heading B and a new row,
	 * which the last-item check attaches.
	 */
	private void initDate() {
		ll_content.removeAllViews();
		String targ = "";
		int index = -1;
		LinearLayout ll_picture = new LinearLayout(ActGroupPictureList.this);
		boolean isChangeLine = false;
		int margins5 = Utils.pix(this, 5);
		int margins15 = Utils.pix(this, 15);
		for (int i = 0; i < picturelist.size(); i++) {
			final PictureBean picture = picturelist.get(i);
			// Same date as the previous picture: append to the current row, first opening a fresh
			// row when the previous one was just attached.
			if (targ.equals(picture.getDate())) {
				if (index == 0) {
					ll_picture = new LinearLayout(this);
					LayoutParams params2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					ll_picture.setWeightSum(4);
					params2.setMargins(margins15, 0, margins15, 0);
					ll_picture.setOrientation(LinearLayout.HORIZONTAL);
					ll_picture.setLayoutParams(params2);
				}
				ImageView iv_picture = new ImageView(this);
				// Width 0 with weight 1 against the row's weight sum of 4 gives each thumbnail a
				// quarter of the row.
				LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);

				params.setMargins(margins5, margins5, margins5, margins5);
				iv_picture.setAdjustViewBounds(true);
				iv_picture.setLayoutParams(params);
				mImageLoader.DisplayImage(picture.getSmall(),iv_picture,false);
				// A tap shows the large image in a full-screen popup over the tapped view; tapping
				// the popup image dismisses it.
				iv_picture.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ImageView iv = new ImageView(ActGroupPictureList.this);
						mImageLoader.DisplayImage(picture.getLarge(),iv,false);
						final PopupWindow pop = new PopupWindow(iv,
								LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT);
						pop.showAtLocation(v, Gravity.TOP, 0, 0);
						iv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								pop.dismiss();
							}
						});
					}
				});

				ll_picture.addView(iv_picture);

				index++;
				// Four images fill a row, so it is attached now and the next same-date picture
				// opens a new one.
				if (index >= 4) {
					ll_content.addView(ll_picture);
					index = 0;
					isChangeLine = true;
				}else{isChangeLine=false;}

				setImageLongClick(iv_picture,picture);
			} else {

				// A new date closes the current row unless it was attached when it filled (index 0
				// with isChangeLine set). On the very first picture index is -1 and isChangeLine
				// is false, so the initial empty row is added before the first heading.
				if (index > 0 || !isChangeLine) {
					ll_content.addView(ll_picture);
				}
				targ = picture.getDate();
				TextView tv_date = new TextView(this);
				LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				params.setMargins(margins15, margins15, margins15, margins15);
				tv_date.setText(targ);
				tv_date.setTextColor(getResources().getColor(R.color.black01));
				tv_date.setTextSize(16);
				tv_date.setLayoutParams(params);
				ll_content.addView(tv_date);

				ll_picture = new LinearLayout(this);
				LayoutParams params2 = new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				params2.setMargins(margins15, 0, margins15, 0);
				ll_picture.setWeightSum(4);
				ll_picture.setOrientation(LinearLayout.HORIZONTAL);
				ll_picture.setLayoutParams(params2);

				ImageView iv_picture = new ImageView(this);

				LayoutParams params3 = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				iv_picture.setAdjustViewBounds(true);
				params3.setMargins(margins5, margins5, margins5, margins5);
				iv_picture.setLayoutParams(params3);
				mImageLoader.DisplayImage(picture.getSmall(),iv_picture,false);
				iv_picture.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ImageView iv = new ImageView(ActGroupPictureList.this);
						mImageLoader.DisplayImage(picture.getLarge(),iv,false);
						final PopupWindow pop = new PopupWindow(iv,
								LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT);
						pop.showAtLocation(v, Gravity.TOP, 0, 0);
						iv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								pop.dismiss();
							}
						});
					}
				});
				ll_picture.addView(iv_picture);
				// The new row already holds this picture, so the count restarts at 1.
				index = 1;

				setImageLongClick(iv_picture,picture);
			}
			// The last picture's row is attached unless filling it to four already did so.
			if (i == picturelist.size() - 1) {
				if (index > 0 || !isChangeLine) {
					ll_content.addView(ll_picture);
				}
			}
		}

	}

	/**
	 * Only when the uid of group.getHarmast() equals the signed-in uid does a long press offer a
	 * single delete item, which passes this picture's id to deleteImage.
	 */
	private void setImageLongClick(ImageView imageView,final PictureBean pictureBean){

		if(group.getHarmast().getUid().equals(MyApplication.getInstance().getPerferceMap().get("uid"))){
			imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ActGroupPictureList.this);
					builder.setTitle("");
					builder.setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteImage(pictureBean.getId());
						}
					});
					builder.create().show();
					return false;
				}
			});
		}

	}

	/**
	 * Signed request built from NetTools.getmap (device, time, sign) plus the token, with
	 * group.getGid() naming the group. A reply whose result is 1 shows success and reloads the
	 * album; any other result or a transport failure shows the failure toast.
	 */
	private void deleteImage(String ids){
		RequestParams requestParams=new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("gid", group.getGid());
		requestParams.put("id", ids);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token",MyApplication.getInstance().getPerferceMap().get("token"));
		HttpRestClient.postHttpHuaShangha(this,"deletegrouppicture.action", requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Logger.d("deletegrouppicture==",response.toString());
						if (response == null||response.optInt("result")!=1) {
							ToastUtil.toasts(getApplicationContext(), "删除失败");

						}else {
							ToastUtil.toasts(getApplicationContext(), "删除成功");
							getPictureList();

						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						ToastUtil.toasts(getApplicationContext(), "删除失败");
						super.onFailure(e, errorResponse);
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		/*
		 * 以下为选择图片的点击事件
		 */
		case R.id.btn_choice_head_icon_takephoto:
			if (sDialog != null && sDialog.isShowing()) {
				sDialog.dismiss();
			}
			// The target file is chosen before the camera starts and kept so the 555 result branch
			// can find the photo.
			mCurrentPhotoFile = takephoto.getPhotoFile();
			intent = takephoto.getPicFromCapture(this , mCurrentPhotoFile);
			startActivityForResult(intent, 555);
			break;
		case R.id.btn_choice_head_icon_album:
			intent = new Intent();
			intent.setClass(ActGroupPictureList.this, PhotoWallActivity.class);
			// Album picks come back under request 1 with result code 22 and a "paths" string list.
			startActivityForResult(intent, 1);
			if (sDialog != null && sDialog.isShowing()) {
				sDialog.dismiss();
			}
			break;
		case R.id.btn_choice_head_icon_cancel:
			if (sDialog != null && sDialog.isShowing()) {
				sDialog.dismiss();
			}
			break;

		case R.id.issueactivity_rela_site:
			Intent intentActbeginDate = new Intent(this, ActType.class);
			startActivityForResult(intentActbeginDate, 50);
			
			break;
		}
	}



	@SuppressWarnings({"unchecked", "deprecation"})
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches reset picnum, pic_add and jsonStrs before any upload starts, because
		// onUploadListener compares its count with picnum to decide when the batch is complete.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case 22:
				if (data == null) {
					break;
				}
				List<String> pictureDatas = data.getStringArrayListExtra("paths");
				if (pictureDatas != null && pictureDatas.size() > 0) {
					// imgList is cleared first, so only the new picks are uploaded.
					imgList.clear();
					imgList.addAll(pictureDatas);
					// De-duplicated and capped at nine; the result is reassigned because a capped
					// list is a new object.
					imgList = removeDuplicateWithOrder(imgList);
					picnum = imgList.size();
					dialog.show();
					pic_add = 0;
					jsonStrs = new JSONArray();
					if (picnum > 0) {
						try {
							for (int i = 0; i < picnum; i++) {
								potoUpload(imgList.get(i));
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;

			}
			break;

		// Camera result, handled for any result code; a path is queued only if the capture file
		// exists, so nothing is uploaded when no file was written there.
		case 555:
			imgList.clear();
			if (mCurrentPhotoFile != null) {
				if (mCurrentPhotoFile.exists()) {
					String picture_Path1 = mCurrentPhotoFile.toString();
					imgList.add(picture_Path1);
				}
			}
			picnum = imgList.size();// 图片路径的数量
			pic_add = 0;
			jsonStrs = new JSONArray();
				if (picnum > 0) {
					dialog.show();
					try {
						for (int i = 0; i < picnum; i++) {
							potoUpload(imgList.get(i));
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			break;
		}
	}

	// 清除重复选中的照片
	public List<String> removeDuplicateWithOrder(List list) {
		// Keeps the first occurrence of each path in original order and writes them back into the
		// passed list. Above nine entries, the first nine go into a new list that is returned, the
		// passed list is cleared and a toast is shown. E.g. [a,b,a,c] becomes [a,b,c]; twelve
		// distinct paths return the first nine.
		Set set = new HashSet();
		List newList = new ArrayList();
		List newtoList = new ArrayList();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (set.add(element))
				newList.add(element);
		}
		list.clear();
		list.addAll(newList);

		if (list.size() > 9) {
			for (int i = 0; i < 9; i++) {
				newtoList.add(list.get(i));
			}
			Toast.makeText(this, "最多放入9张图片", Toast.LENGTH_SHORT).show();
			list.clear();
			list = newtoList;
		}
		return list;
	}

	/**
	 * Number of files in the current batch; onUploadListener finishes the batch when pic_add
	 * reaches it.
	 */
	int picnum = 0;

	/**
	 * Decodes at inSampleSize = image width / screen width, then zooms to one third. E.g. a
	 * 2160-wide photo on a 1080-wide screen decodes at sample size 2 (1080 wide) and ends 360
	 * wide; a narrower image gives 0, which the decoder treats like 1. Any exception leaves the
	 * result null.
	 */
	public Bitmap getImage(String picture_Path1) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picture_Path1, options);
		options.inSampleSize = options.outWidth
				/ getWindowManager().getDefaultDisplay().getWidth();
		options.inJustDecodeBounds = false;
		Bitmap newBitmap = null;
		try {
			Bitmap bitmap1 = BitmapFactory.decodeFile(picture_Path1, options);
			final int scaltype = 2 + 1;// 图片收放的大小
			newBitmap = ImageTools.zoomBitmap(bitmap1, bitmap1.getWidth()
					/ scaltype, bitmap1.getHeight() / scaltype);
			bitmap1.recycle();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return newBitmap;
	}

	/**
	 * Two-pass decode: the first pass reads only the bounds, the second decodes with a sample size
	 * that brings the image near 480x800.
	 */
	public Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, 480, 800);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Returns 1 when both sides already fit; otherwise the smaller of the rounded height and width
	 * ratios. E.g. a 2560-high, 1920-wide image against 800 and 480 gives ratios 3 and 4 and
	 * returns 3.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}


	/**
	 * Count of finished uploads in the batch, also the index at which the next reply is stored in
	 * jsonStrs.
	 */
	int pic_add = 0;
	/**
	 * The compressed JPEG is written to a temporary file in the cache directory, and that file is
	 * then uploaded. The upload name ends in ".png" and uses the current millisecond time.
	 */
	private void potoUpload(String photo) throws IOException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));// 用户id
		param.put("filename", System.currentTimeMillis() + ".png");
		file_test = new File(photo);
		// Creates the parent directory and an empty file if they are missing.
		if (!file_test.getParentFile().exists()) {
			file_test.getParentFile().mkdirs();
		}
		if (!file_test.isFile()) {
			file_test.createNewFile();
		}
		// getSmallBitmap reads the picked path and the result goes to a new temp file in the cache
		// directory, so the picked file is not rewritten.
		file_test = compressBmpToFile(getSmallBitmap(photo), File.createTempFile("upload", ".jpg", getCacheDir()));
		// 上传到服务器
		UploadTools.getInstance().uploadFile(
				file_test,
				HttpUrls.BaseMediaUrl + "/MediaServer/service/AvatarService",
				param, fileType_image, onUploadListener);
	}

	/**
	 * 将bitmap存在本地
	 */
	public File compressBmpToFile(Bitmap bmp, File file) {
		// Starts at JPEG quality 30 and lowers it by 10 while the size in whole KB (integer
		// division) is above 100. E.g. 180 KB at 30, then 120 KB at 20, then 80 KB at 10 stops at
		// quality 10. A write error is printed and the same file is still returned.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 30;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();
			options -= 10; // 每次都减少10
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Data objects from each finished upload, in completion order; replaced at the start of every
	 * batch.
	 */
	JSONArray jsonStrs = new JSONArray();
	OnUploadListener onUploadListener = new OnUploadListener() {
		@Override
		public void onUploadCancer(Object obj) {
		}

		@Override
		public void initUpload(int size) {
		}

		@Override
		public void onUploadProcess(int uploadSize) {
		}

		@Override
		public void onUploadDone(int responseCode, String message, String type) {
			// Only response code 1 is handled: the "data" object of its message is stored and
			// counted, and the reply that brings pic_add to picnum serialises the array into
			// images and calls httpRequest. Other codes are not counted toward picnum.
			switch (responseCode) {
			case 1:
				Log.e("图片上传完成》》》》》》》", message);
				try {
					JSONObject data = new JSONObject(message).getJSONObject("data");
					jsonStrs.put(pic_add, data);
					pic_add++;
					if (pic_add == picnum) {
						images = jsonStrs.toString();
						httpRequest();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	/**
	 * JSON array text sent as the "picture" parameter of uploadpicture.action.
	 */
	String images;
	/**
	 * Registers the uploaded files with the group using the signed device, time and sign values
	 * plus uid and token; on success the album reloads and, if the progress dialog is still
	 * showing, it is cancelled with a completion toast.
	 */
	private void httpRequest() {
		RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));

		requestParams.put("picture",images);


		requestParams.put("gid",group.getGroupId());
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));

		// 发送http请求，返回结果
		HttpRestClient.postHttpHuaShangha(this, "uploadpicture.action", requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// 上传成功刷新列表
						Logger.d("uploadpicture==",response.toString());
						getPictureList();
						// 关闭dialog
						post(new Runnable() {
							@Override
							public void run() {
								if(dialog.isShowing()){
									Toast.makeText(ActGroupPictureList.this, "上传完毕", Toast.LENGTH_SHORT).show();
									dialog.cancel();
								}

							}
						});
					}
				});
	}

	/**
	 * Fixed answers for the BaseXMPPActivity hooks: callbacks reported as disabled, and the class
	 * name returned as the item name.
	 */
	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "ActGroupPictureList";
	}
}
