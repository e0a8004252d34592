/*
 * Finishes a phone-number registration by collecting a nickname, a password typed twice, a sex
 * choice and a cropped avatar, then uploading the avatar and posting the account data. The phone
 * number and verify code come in as intent extras. Tapping the avatar opens MenuDialog, whose
 * gallery or camera intent returns through onActivityResult to CropHelper and then cropHandler,
 * which stores the decoded picture in tempBitmap. The confirm button runs complete, then upfile,
 * then onUploadListener, which posts to the main looper and calls submit with the returned small
 * and large avatar strings. proDialog spans that chain and is dismissed on upload failure, on
 * cancel, or on the registration reply.
 */
package com.lorvemex.djs.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.normelor.base.util.FileCacheUtil;
import com.normelor.base.util.Logger;
import com.normelor.base.util.ToastUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.VolleyError;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.utils.DES;
import com.lorvemex.djs.ui.search.util.MobileInfoUtil;
import com.lorvemex.djs.utils.DialogUtil;
import com.lorvemex.djs.utils.ImageTools;
import com.lorvemex.djs.utils.corp.CropHandler;
import com.lorvemex.djs.utils.corp.CropHelper;
import com.lorvemex.djs.utils.corp.CropParams;
import com.lorvemex.djs.views.CircleImageView;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.views.dialog.MenuDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterComleteActivity extends BaseCommonAcitivty {

	private TitleBarView titleBarView;
	private static final String TAG = RegisterComleteActivity.class
			.getSimpleName();
	private RadioGroup radioGroup;
	private ImageView ivHead;
	private EditText tv_nickname, tv_password, tv_password2;
	/**
	 * Value sent as "sex"; it stays "男" until the radio listener runs.
	 */
	private String sex = "男";
	private Button confirmBtn;
	private String phoneNumber;
	private String verifyCode;
	private RequestQueue queue;
	private String password;
	private Dialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_complete);
		// Built before initView so the menu clicks and cropHandler can read mCropParams.uri.
		mCropParams = new CropParams();
		initTitleView();
		initView();
		// Extras are read after the views are set up; if missing, the fields stay null and go out
		// as null params in submit.
		getIntentData();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("phoneNumber");
		verifyCode = intent.getStringExtra("verifyCode");
	}

	@Override
	protected void initView() {
		// One progress dialog, reused across both network steps.
		proDialog = DialogUtil
					.getCenterProgressDialog(this, R.string.post_activity, true);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		ivHead = (CircleImageView) findViewById(R.id.iv_head);
		tv_nickname = (EditText) findViewById(R.id.tv_nickname);
		tv_password = (EditText) findViewById(R.id.et_password);
		tv_password2 = (EditText) findViewById(R.id.et_password2);

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Any id other than radio_male, including -1 when nothing is checked,
						// gives "女".
						if (radioGroup.getCheckedRadioButtonId() == R.id.radio_male) {
							sex = "男";
						} else {
							sex = "女";
						}

					}

				});
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				complete(v);
			}
		});
		ivHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getPhoto();
			}
		});
	}

	@Override
	protected void initTitleView() {
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		titleBarView.setTitleText("完善资料");
		titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void click(View view) {

	}

	private MenuDialog menuDialog;

	/**
	 * Builds the menu dialog on the first tap only and reuses it afterwards.
	 */
	public void getPhoto() {
		if (menuDialog == null) {
			initMenuDialog();
		}
		menuDialog.show();
	}

	private void initMenuDialog() {
		menuDialog = new MenuDialog(this);
		menuDialog.setTextText("从相册选择", "拍照", null);
		menuDialog.setMenuOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuDialog.dismiss();
				// Handles the gallery choice; the camera choice below skips this clearing step.
				CropHelper.clearCachedCropFile(mCropParams.uri);
				Intent intent = CropHelper.buildCropFromGalleryIntent(mCropParams);
				// Codes 127 (gallery) and 128 (camera) are not checked here; onActivityResult
				// hands every result to CropHelper.handleResult.
				startActivityForResult(intent, 127);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuDialog.dismiss();
				Intent intentt = CropHelper.buildCaptureIntent(mCropParams.uri);
				startActivityForResult(intentt, 128);
			}
		});

	}

	/**
	 * Set only by cropHandler.onPhotoCropped; complete refuses to upload while it is null.
	 */
	Bitmap tempBitmap;

	/**
	 * Checks run in a fixed order: empty fields, then password mismatch, then missing avatar.
	 * Values are trimmed first, so "abc " and "abc" count as equal.
	 */
	public void complete(View v) {
		password = tv_password.getText().toString().trim();
		String password2 = tv_password2.getText().toString().trim();

		if ("".equals(tv_nickname.getText().toString().trim())
				|| "".equals(password) || "".equals(password2)) {

			Toast.makeText(this, "请完整填写资料", Toast.LENGTH_SHORT).show();
		} else if (!password.equals(password2)) {
			ToastUtil.toastL(this, "两次输入密码不一样");
		} else {
			if (tempBitmap != null) {
				upfile();
			} else {
				Toast.makeText(this, "请指定头像", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Writes the bitmap to one fixed cache file, so each attempt overwrites the last. It then
	 * uploads that file under the "image" field with an empty params map.
	 */
	private void upfile() {
		proDialog.show();
		File pic = new File(FileCacheUtil.getInstance().getPicCacheDir(),
				"temp_upload.jpg");
		pic.deleteOnExit();
		ImageTools.compressBmpToFile(tempBitmap, pic);
		HashMap<String, String> params = new HashMap<String, String>();
		UploadTools.getInstance()
				.uploadFile(
						pic,
						HttpUrls.BaseMediaUrl
								+ "/MediaServer/service/AvatarService", params,
						"image", onUploadListener);
	}

	/**
	 * Only onUploadDone and onUploadCancer act; progress and init callbacks are ignored.
	 */
	private OnUploadListener onUploadListener = new OnUploadListener() {

		@Override
		public void onUploadProcess(int process) {
		}

		@Override
		public void onUploadDone(final int responseCode, String message, String fileType) {
			try{
				JSONObject jsObj = new JSONObject(message);
				// small and large are set only when the body's result is "1". On a parse error or
				// another result they keep their earlier values.
				String result = jsObj.getString("result");

				if("1".equals(result)){
					JSONObject dataObj = jsObj.getJSONObject("data");
					small = dataObj.getString("small");
					large = dataObj.getString("large");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Toast, dialog and Volley work run on the main thread, whichever thread reports the
			// upload.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Whether to register depends on the uploader's responseCode, not on the JSON
					// result parsed above.
					if (responseCode == 1) {
						submit(small, large);
					} else {
						ToastUtil.toasts(getApplicationContext(), "照片上传失败");
						proDialog.dismiss();
					}
				}
			});
		}

		@Override
		public void onUploadCancer(Object msg) {
			proDialog.dismiss();
		}

		@Override
		public void initUpload(int fileSize) {
		}
	};

	private CropParams mCropParams;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CropHelper matches the request code and reports back through cropHandler's callbacks.
		CropHelper.handleResult(cropHandler, requestCode, resultCode, data);
	}

	/**
	 * 处理裁剪后的头像图片
	 */
	private CropHandler cropHandler = new CropHandler() {

		@Override
		public CropParams getCropParams() {
			return mCropParams;
		}

		@Override
		public void onPhotoCropped(Uri uri) {
			Logger.d(TAG, "Crop Uri in path: " + uri.getPath());
			// The bitmap is decoded from mCropParams.uri; the uri argument is only logged. A null
			// decode leaves the old tempBitmap and image in place.
			tempBitmap = CropHelper.decodeUriAsBitmap(getApplicationContext(),
					mCropParams.uri);
			if (tempBitmap != null) {
				ivHead.setImageBitmap(tempBitmap);
			}
		}

		@Override
		public void onCropCancel() {
			Logger.d(TAG, "Crop canceled!");

		}

		@Override
		public void onCropFailed(String message) {
			// Only a toast here; tempBitmap keeps any earlier picture.
			Toast.makeText(getApplicationContext(), "获取照片失败:" + message,
					Toast.LENGTH_LONG).show();
		}

		@Override
		public Activity getContext() {
			return RegisterComleteActivity.this;
		}
	};


	// 上传图片到服务器的头像字段
	private String small, large;

	/**
	 * The parameters hide the fields of the same name; getParams uses the final copies made below.
	 */
	private void submit(String small, String large) {
		// A new RequestQueue is made on every submit call.
		queue = Volley.newRequestQueue(this);

		MobileInfoUtil m_info = new MobileInfoUtil(this);
		final String deviceId = m_info.getDeviceId();
		final String ts = m_info.getTime();
		// The sign is computed from ts and deviceId, and all three are sent together, so they must
		// come from this same call.
		final String sign = m_info.getSign(ts, deviceId);
		final String smallAvater = small;
		final String bigAvater = large;

		StringRequest stringRequest = new StringRequest(StringRequest.Method.POST,
				HttpUrls.URL_Register,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Guarded because the dialog may already be closed.
						if (proDialog != null && proDialog.isShowing()) {
							proDialog.dismiss();
						}
						try {
							Log.i("tag", "注册"+response);
							JSONObject jsonObject = new JSONObject(response);
							String code = jsonObject.getString("result");
							// On result "1" the login screen opens; this activity is not finished
							// here.
							if ("1".equals(code)) {
								Toast.makeText(RegisterComleteActivity.this,
										"注册成功", Toast.LENGTH_SHORT).show();
								Intent ib = new Intent(
										RegisterComleteActivity.this,
										ActLogin.class);
								ib.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								ib.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(ib);
							} else {
								// Any other result expects an "error" object with "msg". If it is
								// absent, the JSONException path shows the plain failure toast.
								JSONObject error = jsonObject.getJSONObject("error");
								Toast.makeText(RegisterComleteActivity.this,
										"注册失败：" + error.getString("msg"), Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e1) {
							Toast.makeText(RegisterComleteActivity.this, "注册失败",
									Toast.LENGTH_SHORT).show();
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (proDialog != null && proDialog.isShowing()) {
							proDialog.dismiss();
						}
						Toast.makeText(RegisterComleteActivity.this, "注册失败",
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> stringStringHashMap = new HashMap<String, String>();
				stringStringHashMap.put("verifyCode", verifyCode);
				String passwordBase64 = null;
				try {
					passwordBase64 = DES.encryptDES(password, "CHANGEME");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				stringStringHashMap.put("passwd", passwordBase64);
				stringStringHashMap.put("phone", phoneNumber);
				stringStringHashMap.put("name", tv_nickname.getText().toString()
						.trim());
				stringStringHashMap.put("sex", sex);
				stringStringHashMap.put("smallAvatar", smallAvater);
				stringStringHashMap.put("largeAvatar", bigAvater);
				stringStringHashMap.put("device", deviceId);
				stringStringHashMap.put("time", ts);
				stringStringHashMap.put("sign", sign);

				return stringStringHashMap;
			};
		};

		queue.add(stringRequest);
	}

}
