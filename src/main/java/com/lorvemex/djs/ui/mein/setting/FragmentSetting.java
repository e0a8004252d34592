/*
 * Shows the settings screen and acts on its controls: a notification switch kept in local
 * preferences, a stranger-filter switch synced with the server, cache clearing, a version check,
 * links to the feedback, recommend and about pages, and logout. initView reads stored state, and
 * for a logged-in user whose isservice is not 1 it fetches the filter state from getpush.action.
 * click routes each tap to its handler. Every server call builds the same uid, token, device, time
 * and sign parameters and reads result "1" and a data object from the reply. Both switches are
 * drawn by setSwitch, whose flag is inverted: true shows the off image.
 */
package com.lorvemex.djs.ui.mein.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.base.util.FileCacheUtil;
import com.normelor.base.util.Logger;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.sqlite.SQLitePlazaDBHelper;
import com.lorvemex.djs.ui.ActHost;
import com.lorvemex.djs.ui.ActLogin;
import com.lorvemex.djs.ui.base.BaseCommonFragment;
import com.lorvemex.djs.ui.mein.RecommendActivity;
import com.lorvemex.djs.utils.DialogUtil;
import com.lorvemex.djs.utils.FileSizeUtil;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.utils.SystemUtils;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.xmpp.service.BackgroundService;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSetting extends BaseCommonFragment {

	private RelativeLayout layoutClearCache, layoutCheckVersion, layoutFeedback,
			layoutAboutus;
	private Button btnLogout;
	private TitleBarView titleBarView;
	private String currVersion, version;
	private TextView tvCurrVersion;
	private PreferenceUtils preferences;
	private String uid, pwd, upwd, token;
	/**
	 * Mirrors the set_have_notify preference; true means notifications are on, which is drawn with
	 * the on image.
	 */
	private boolean isNotify = true;
	/**
	 * Server-side stranger filter, 1 when filtering; it is set from getpush.action and changed
	 * only after setfilter.action reports success.
	 */
	private int isStranger = 0;
	private ImageView notifySwitch,ivVibrate, ivVoice, strangerSwitch;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		baseView = inflater.inflate(R.layout.fragment_setting, null);
		initTitleView();
		initView();
		
		return baseView;
	}

	@Override
	protected void initView() {
		// Defaults to true when the preference has never been written.
		isNotify = PreferenceUtils.getInstance(getActivity()).getBoolean(
				"set_have_notify", true);
		notifySwitch = (ImageView) baseView.findViewById(R.id.notifySwitch);
		strangerSwitch = (ImageView) baseView.findViewById(R.id.strangerSwitch);
		tvCurrVersion = (TextView) baseView
				.findViewById(R.id.tv_current_version);
		layoutCheckVersion = (RelativeLayout) baseView
				.findViewById(R.id.layout_check_version);
		layoutClearCache = (RelativeLayout) baseView
				.findViewById(R.id.layout_clear_cache);
		layoutFeedback = (RelativeLayout) baseView
				.findViewById(R.id.layout_feed_back);
		layoutAboutus = (RelativeLayout) baseView
				.findViewById(R.id.layout_about_us);
		btnLogout = (Button) baseView.findViewById(R.id.btn_log_out);
		// A logged-out user sees the logout button, but it is disabled and takes no clicks.
		if (!MyApplication.getInstance().isLogined()) {
			btnLogout.setEnabled(false);
			btnLogout.setClickable(false);
		}
		// The filter switch is shown and loaded only for logged-in users whose isservice is not 1;
		// its image is not set by this code until the reply arrives.
		if (MyApplication.getInstance().isLogined()
				&& MyApplication.getInstance().getUserBean().getIsservice() != 1) {
			strangerSwitch.setVisibility(View.VISIBLE);
			getStrangerFilterHttp();
		} else {
			strangerSwitch.setVisibility(View.GONE);
		}
		// Passes the negation because setSwitch treats true as off: isNotify true gives
		// setSwitch(false), the on image.
		setSwitch(notifySwitch, !isNotify);
		preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
		// Built as "V " plus the installed version name, e.g. "V 2.3"; the same string is passed
		// to the about page.
		currVersion = String.format("V %s",
				SystemUtils.getVersionName(getActivity()));
		tvCurrVersion.setText(currVersion);

		notifySwitch.setOnClickListener(this);
		strangerSwitch.setOnClickListener(this);
		layoutClearCache.setOnClickListener(this);
		layoutCheckVersion.setOnClickListener(this);
		layoutFeedback.setOnClickListener(this);
		layoutAboutus.setOnClickListener(this);
		baseView.findViewById(R.id.layout_recommend).setOnClickListener(this);
		btnLogout.setOnClickListener(this);
	}

	private void initTitleView() {
		titleBarView = (TitleBarView) baseView.findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		titleBarView.setTitleText("设置");
		titleBarView.setBtnLeftOnclickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	
		// Runs on each resume, not only at creation, so the size label is refreshed whenever the
		// screen comes back.
		getCacheSize();
	}

	private void getCacheSize() {
		File file = new File(FileCacheUtil.getInstance().getRootCacheDir());

		if (file != null && file.exists()) {
			// The size comes from FileSizeUtil with mode 3 and is shown with an M suffix; a
			// missing root cache directory shows 0.0M.
			double size = FileSizeUtil.getFileOrFilesSize(FileCacheUtil
					.getInstance().getRootCacheDir(), 3);
			((TextView) baseView.findViewById(R.id.cacheSizee)).setText(size
					+ "M ");
		} else {
			((TextView) baseView.findViewById(R.id.cacheSizee)).setText("0.0M ");
		}
	}

	@Override
	protected void click(View v) {
		switch (v.getId()) {
		// The title bar's left button, registered in initTitleView, closes the hosting activity.
		case R.id.btn_left:
			getActivity().finish();
			break; 
		case R.id.strangerSwitch:
			if(!MyApplication.getInstance().isLogined()){
				ToastUtil.toastL(getActivity(), "您还没有登录");
				return;
			}
			
			// Asks the server for the opposite of the current state. isStranger only changes in
			// the success callback, so a failed call leaves both the switch and the field as they
			// were.
			if(isStranger==1){
				setStrangerFilterHttp(0);
			}else{
				setStrangerFilterHttp(1);
			}
			
			break;
		case R.id.layout_clear_cache:

			clearCache();

			break;
		case R.id.notifySwitch:
			// Draws the image from the old value before flipping it: with isNotify true,
			// setSwitch(true) shows off, and then false is stored.
			setSwitch(notifySwitch, isNotify);
			isNotify = !isNotify;
			PreferenceUtils.getInstance(getActivity()).put("set_have_notify",
					isNotify);
			break;
		case R.id.layout_check_version:
			updata();
			break;
		case R.id.layout_feed_back:
			startActivity(new Intent(getActivity(), SuggestActivity.class));
			break;
		case R.id.layout_recommend:
			startActivity(new Intent(getActivity(), RecommendActivity.class));
			break;
		case R.id.layout_about_us:
			Intent intentUs = new Intent(getActivity(), AboutActivity.class);
			intentUs.putExtra("currVersion", currVersion);
			startActivity(intentUs);
			break;
		case R.id.btn_log_out:
			// loginout runs only after the user confirms in the dialog.
			DialogUtil.showConfirmDialog(getActivity(), "您确定要退出当前账号吗？",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							loginout();
						}
					});

			break;
		default:
			break;
		}
	}

	private void clearCache() {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_clear_cache, null);
		// The dialog is 80% of the screen width via getScreenLocation, and touching outside it or
		// pressing back dismisses it.
		final Dialog dialogCache = new Dialog(getActivity(),
				R.style.confirm_dialog);
		dialogCache.setCanceledOnTouchOutside(true);
		dialogCache.setCancelable(true);
		dialogCache.setContentView(v, new LinearLayout.LayoutParams(
				getScreenLocation(getActivity()), LinearLayout.LayoutParams.MATCH_PARENT));
		dialogCache.show();
		Button btnConfirm = (Button) v.findViewById(R.id.btn_dialog_confirm);
		Button btnCancel = (Button) v.findViewById(R.id.btn_dialog_cancel);
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taken before dismissing so that the delayed toast does not rely on the
				// fragment's activity 1.2 s later.
				final Context appContext = getActivity().getApplicationContext();
				// Clearing runs synchronously on the click thread, before the dialog closes.
				confirmClear(getActivity());
				dialogCache.dismiss();

				// The Handler is bound to the looper of the clicking thread; the done toast
				// appears 1200 ms after clearing has finished.
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(appContext, "清理完成",
								Toast.LENGTH_SHORT).show();
					}
				}, 1200);
				// The label is refreshed at once, after all deletions have returned.
				getCacheSize();

			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogCache.dismiss();

			}
		});
	}

	/**
	 * Removes the files in the internal cache and files directories, the external cache through
	 * FileCacheUtil, the data in SQLitePlazaDBHelper and two webview databases; the directory
	 * trees themselves stay.
	 */
	protected void confirmClear(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
		deleteFilesByDirectory(context.getFilesDir());
		FileCacheUtil.getInstance().deleteExternalAllCache(getActivity());

		SQLitePlazaDBHelper sql = new SQLitePlazaDBHelper(getActivity());

		sql.clearData();
		getActivity().deleteDatabase("webview.db");
		getActivity().deleteDatabase("webviewCache.db");
	}

	/**
	 * Recurses into subdirectories but deletes only regular files, so the folders remain, empty. A
	 * null, missing or non-directory argument does nothing.
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				if (item.isFile()) {
					item.delete();
				} else {
					deleteFilesByDirectory(item);
				}
			}
		}
	}

	/**
	 * Inverted flag: true sets switch_off and false sets switch_on.
	 */
	private void setSwitch(ImageView v, boolean b) {
		if (b) {
			v.setImageResource(R.drawable.switch_off);
		} else {
			v.setImageResource(R.drawable.switch_on);
		}
	}

	
	/**
	 * filter 1 turns the stranger filter on and 0 turns it off. Only a reply with result "1" and
	 * data.success 1 updates isStranger and the image. success 0 shows a failure toast, and any
	 * other result is ignored without a message.
	 */
	private void setStrangerFilterHttp(final int filter) {
		RequestParams requestParams = new RequestParams();

		// device, time and sign come from NetTools.getmap, and uid and token come from the stored
		// login map; the other requests build the same set.
		Map<String,String> map_all = NetTools.getmap(getActivity());
		requestParams.put("uid", MyApplication.getInstance()
				.getPerferceMap().get("uid"));
		requestParams.put("filter", filter+"");
		requestParams.put("device", map_all.get("device"));
		requestParams
				.put("time", map_all.get("time"));
		requestParams.put("sign",
				map_all.get("sign"));
		

		requestParams.put("token", MyApplication.getInstance()
				.getPerferceMap().get("token"));

		HttpRestClient.getHttpHuaShangha(getActivity(), "setfilter.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Logger.d(TAG, response.toString());
						String res;
						try {
							res = response.getString("result");
							if ("1".equals(res)) {
								JSONObject data = response.getJSONObject("data");
                               int success = data.getInt("success");
                               if(success==1){
                            	   ToastUtil.toastL(getActivity(), "设置成功");
                            	 // filter 1 stores 1 and shows the on image, matching how
                            	 // getStrangerFilterHttp draws the same state.
                            	 if(filter==1){
                            		 isStranger=1;
                            		 setSwitch(strangerSwitch, false);
                            	 }else{
                            		 isStranger=0;
                            		 setSwitch(strangerSwitch, true);
                            	 }
                            	
                               }else{
                            	   ToastUtil.toastL(getActivity(), "设置失败");
                               }
						
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						try {
							JSONObject obj = errorResponse.getJSONObject("error");
							String err_code = obj.getString("code");
							String msg = obj.getString("msg");
							ShowToast(msg + err_code, getActivity());
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				});
	}
 
	/**
	 * Reads the current filter state from getpush.action into isStranger and draws the switch: 1
	 * shows on, and any other value shows off.
	 */
	private void getStrangerFilterHttp() {
		RequestParams requestParams = new RequestParams();

		Map<String,String> map_all = NetTools.getmap(getActivity());
		requestParams.put("uid", MyApplication.getInstance()
				.getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams
				.put("time", map_all.get("time"));
		requestParams.put("sign",
				map_all.get("sign"));
		

		requestParams.put("token", MyApplication.getInstance()
				.getPerferceMap().get("token"));

		HttpRestClient.getHttpHuaShangha(getActivity(), "getpush.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Logger.d(TAG, response.toString());
						String res;
						try {
							res = response.getString("result");
							if ("1".equals(res)) {
								JSONObject data = response.getJSONObject("data");
								  isStranger = data.getInt("isfilter");
								
                               if(isStranger==1){
                            		 setSwitch(strangerSwitch, false);
                            	 }else{
                            		 setSwitch(strangerSwitch, true);
                            	 }
						
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						try {
							JSONObject obj = errorResponse.getJSONObject("error");
							String err_code = obj.getString("code");
							String msg = obj.getString("msg");
							ShowToast(msg + err_code, getActivity());
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				});
	}
	
	
	
	/**
	 * Asks newversion.action for the latest version, sending os=android. If that version is newer
	 * than the installed version name, BackgroundService is started; otherwise a toast says the
	 * app is current. Nothing happens when result is not "1" or the installed version is empty.
	 */
	private void updata() {
		RequestParams requestParams = new RequestParams();

		Map<String,String> map_all = NetTools.getmap(getActivity());
		requestParams.put("uid", MyApplication.getInstance()
				.getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams
				.put("time", map_all.get("time"));
		requestParams.put("sign",
				map_all.get("sign"));
		

		requestParams.put("token", MyApplication.getInstance()
				.getPerferceMap().get("token"));
		requestParams.put("os", "android");

		HttpRestClient.getHttpHuaShangha(getActivity(), "newversion.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Logger.d(TAG, response.toString());
						String res;
						try {
							res = response.getString("result");
							if ("1".equals(res)) {
								JSONObject data = response.getJSONObject("data");
								String new_version = data
										.getString("new_version");

								// Stops if the fragment was detached while the request was in
								// flight, since the code below needs getActivity.
								if (getActivity() == null) {
									return;
								}
								version = SystemUtils
										.getVersionName(getActivity());
								if (!TextUtils.isEmpty(version)) {
									// Versions are compared part by part as whole numbers. For
									// example "1.10" is higher than "1.9".
									if (SystemUtils.isNewerVersion(new_version, version)) {
										Intent intent = new Intent(
												getActivity(),
												BackgroundService.class);
										getActivity().startService(intent);

									} else {
										ShowToast("你安装的已经是最新版本",
												getActivity());
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						try {
							JSONObject obj = errorResponse.getJSONObject("error");
							String err_code = obj.getString("code");
							String msg = obj.getString("msg");
							ShowToast(msg + err_code, getActivity());
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				});
	}

	/**
	 * String concatenation turns a null msg into the text "null" instead of throwing.
	 */
	private static void ShowToast(Object msg, Context context) {
		Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * POSTs to logout.action; the success path runs on any parsed reply, without checking result.
	 */
	private void loginout() {
		RequestParams requestParams = new RequestParams();

		Map<String,String> map_all = NetTools.getmap(getActivity());
		requestParams.put("uid", MyApplication.getInstance()
				.getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams
				.put("time", map_all.get("time"));
		requestParams.put("sign",
				map_all.get("sign"));

		requestParams.put("token", MyApplication.getInstance()
				.getPerferceMap().get("token"));

		final Context appContext = getActivity().getApplicationContext();
		HttpRestClient.postHttpHuaShangha(getActivity(), "logout.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Logger.d(TAG, response.toString());

						// Stored user data is cleared before any screen is closed, so the login
						// screen opens logged out.
						MyApplication.getInstance().clearUserPref();
						if (getActivity() != null) {
							getActivity().finish();
						}
						// Also closes the host screen through its static instance, when one is
						// alive.
						if (ActHost.instance != null) {
							ActHost.instance.finish();
						}
						// The intents use the application context taken before the request, so
						// they work even when this fragment is no longer attached.
						final Intent intent2 = new Intent(appContext,
								ActLogin.class);
						intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// NEW_TASK is required when starting an activity from an application
						// context, and CLEAR_TOP clears the activities above an existing ActLogin.
						intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						appContext.startActivity(intent2);
						Intent intent3 = new Intent(appContext,
								BackgroundService.class);
						// Stops BackgroundService, which updata may have started.
						appContext.stopService(intent3);
					}
				});
	}

	/**
	 * Returns 80% of the screen width in pixels, truncated: 1080 px gives 864, and 719 px gives
	 * 575.
	 */
	public static int getScreenLocation(Context paramContext) {
		DisplayMetrics localDisplayMetrics = paramContext.getResources()
				.getDisplayMetrics();
		return (int) (0.8D * localDisplayMetrics.widthPixels);
	}

}
