/*
 * Drives the app's account session: it signs the stored user in over HTTP, saves the returned uid,
 * token and profile into the login preferences and the app's user bean, then logs into the chat
 * server and refreshes the local contact table. Logout blanks those preferences, closes screens,
 * opens the login screen and stops the background service. The same shared instance also seeds the
 * search pickers' tables from a bundled JSON asset, caches the splash image and asks a remote
 * service whether the app may run. UI work from request callbacks goes through a main-looper
 * handler.
 */
package com.lorvemex.djs.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.normelor.base.util.FileCacheUtil;
import com.normelor.base.util.FileHelper;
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
import com.garmenia.fundation.utils.RequestParameter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.actionParser.APLoginParse;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.sqlite.SQLiteDBService;
import com.lorvemex.djs.ui.ActHost;
import com.lorvemex.djs.ui.ActLogin;
import com.lorvemex.djs.ui.search.db.AreaDBHelper;
import com.lorvemex.djs.ui.search.db.SearchDBHelper;
import com.lorvemex.djs.ui.search.entiy.AreaWord;
import com.lorvemex.djs.ui.search.entiy.Word;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.DeviceInfo;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.XmppData;
import com.lorvemex.djs.xmpp.service.BackgroundService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {
	private final String TAG = LoginUtils.class.getSimpleName();
	private Context context;
	/**
	 * Bound to the main looper so the login error path can post its toast and activity changes
	 * onto the UI thread.
	 */
	private Handler handler;
	/**
	 * Login preference store (file LOGIN_PREF). login writes uid, tokens and profile fields into
	 * it, and logout blanks them.
	 */
	private PreferenceUtils preferences;
	/**
	 * Both helpers stay null until the first initSearchWords call creates them.
	 */
	private SearchDBHelper searchDBHelper;
	private AreaDBHelper areaDBHelper;
	private static LoginUtils loginUtils;

	/**
	 * 私有化 单例模式
	 * 
	 * @param context
	 */
	private LoginUtils(Context context) {
		super();
		searchDBHelper = null;
		areaDBHelper = null;
		this.context = context;
		this.handler = new Handler(MyApplication.getInstance().getMainLooper());
		this.preferences = PreferenceUtils.getInstance(context,
				PreferenceConstants.LOGIN_PREF);
	}

	/**
	 * Creates the single instance only once, so the handler and preferences keep what they got
	 * from the first caller.
	 */
	public static LoginUtils getInstance(Context context) {
		if (loginUtils == null) {
			loginUtils = new LoginUtils(context);
		}
		// The context is replaced on every call. Callbacks read this field when they run, so even
		// a request started earlier uses the context of the most recent caller.
		loginUtils.context = context;
		return loginUtils;
	}

	/**
	 * Fills the tables that the search menu's pickers read, while they are empty, from
	 * assets/search_words.json: the merchant types and invest amounts ("words"), the cities and
	 * the trades, and the count of all that the merchant type list shows ("sum").
	 */
	public void initSearchWords() {
		// One null check covers both helpers because they are always assigned together.
		if (searchDBHelper == null) {
			searchDBHelper = new SearchDBHelper(context);
			areaDBHelper = new AreaDBHelper(context);
		}
		// Each table is checked on its own, so a partial state is repaired. For example, if
		// search_words_no_city has rows but area_search is empty, only city and trade are inserted
		// and search_sum is left unchanged.
		boolean noWords = DatabaseUtils.queryNumEntries(searchDBHelper.getReadableDatabase(), "search_words_no_city") == 0;
		boolean noAreas = DatabaseUtils.queryNumEntries(areaDBHelper.getReadableDatabase(), "area_search") == 0;
		if (!noWords && !noAreas) {
			return;
		}
		// If the asset is missing or unreadable, the IOException is only printed. The tables stay
		// empty and the next call tries again.
		try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("search_words.json"), "UTF-8")) {
			Gson gson = new Gson();
			JsonObject data = gson.fromJson(reader, JsonObject.class);
			if (noWords) {
				searchDBHelper.insertSearchWords(gson.<List<Word>>fromJson(data.get("words"), new TypeToken<List<Word>>() {
				}.getType()));
				// search_sum goes to the softConfig preferences, not the database, and is written
				// only together with the words.
				context.getSharedPreferences("softConfig", Context.MODE_PRIVATE).edit()
						.putString("search_sum", data.get("sum").getAsString()).commit();
			}
			if (noAreas) {
				Type areas = new TypeToken<List<AreaWord>>() {
				}.getType();
				// City and trade share one list type; the second argument tells the helper which
				// group the rows belong to.
				areaDBHelper.insertData(gson.<List<AreaWord>>fromJson(data.get("city"), areas), "city");
				areaDBHelper.insertData(gson.<List<AreaWord>>fromJson(data.get("trade"), areas), "trade");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登出app
	 */
	public void loginout() {
		// Sends uid, token and the device/time/sign fields from NetTools.getmap. Only the success
		// callback clears local state, so nothing here signs the user out when the request fails.
		RequestParams params = new RequestParams();
		Map<String, String> msg = NetTools.getmap(context);
		params.put("uid", MyApplication.getInstance().getPerferceMap()
				.get("uid"));
		params.put("device", msg.get("device"));
		params.put("time", msg.get("time"));
		params.put("sign", msg.get("sign"));
		params.put("token", MyApplication.getInstance().getPerferceMap()
				.get("token"));

		HttpRestClient.postHttpHuaShangha(context, "logout.action", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Logger.d(TAG, response.toString());
				preferences.put(PreferenceConstants.LOGIN_USERNAME, "");
				preferences.put(PreferenceConstants.LOGIN_USERPWD, "");
				preferences.put(PreferenceConstants.LOGIN_SMALL_HEAD, "");
				preferences.put(PreferenceConstants.LOGIN_UID, "");
				preferences.put(PreferenceConstants.LOGIN_TOKEN, "");
				preferences.put(PreferenceConstants.REFRESH_TOKEN, "");
				
				// The current screen is closed only when the stored context is an Activity, while
				// the host screen is closed in every case.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
	     	    ActHost.instance.finish();

				Intent goLogin = new Intent(context, ActLogin.class);
				// NEW_TASK lets the start succeed when the stored context is not an Activity.
				// CLEAR_TOP removes activities above an existing login screen.
				goLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				goLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(goLogin);

				// 清除推送服务
				Intent PushService = new Intent(context, BackgroundService.class);
				context.stopService(PushService);
			}
		});
		
	}

	/**
	 * app登陆，调用后获取到token，存入手机
	 */
	public void login() {
		// When no username is stored, nothing is sent and the method simply returns.
		final String username = MyApplication.getInstance().getPerferceMap().get("uname");
		if (!TextUtils.isEmpty(username)) {
			Map<String, String> phoneInfo = SysTermTools.getPhoneInfo(context);
			List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
			requestparam.add(new RequestParameter("username", username));
			try {
				String psw = MyApplication.getInstance().getPerferceMap().get("upwd");
				// If DES encryption throws, the passwd parameter is left out and the request is
				// still sent.
				requestparam.add(new RequestParameter("passwd", DES.encryptDES(psw, "YOUR_KEY")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			requestparam.add(new RequestParameter("downfrom", "tengxun"));
			requestparam.add(new RequestParameter("os", "android"));
			requestparam.add(new RequestParameter("sdkversion ", phoneInfo.get("sdkVersion")));
			requestparam.add(new RequestParameter("version",
					SystemUtils.getVersionName(context)));
			requestparam.add(new RequestParameter("model", phoneInfo
					.get("model")));
			// The push registration ID goes out under the name token. It is not the session token
			// that is saved on success.
			requestparam.add(new RequestParameter("token", JPushInterface
					.getRegistrationID(context)));
			requestparam.addAll(NetTools.getRequestBaseParams(context));
			// Third-party accounts also send the stored username as openid, plus the cached
			// nickname, avatar and login type. A missing type is sent as the text -1.
			boolean isThird = preferences.getBoolean(
					PreferenceConstants.LOGIN_THIRD, false);
			if (isThird) {
				requestparam.add(new RequestParameter("openid", username));
				requestparam.add(new RequestParameter("nickname", preferences
						.getString(PreferenceConstants.LOGIN_NICKNAME, "")));
				requestparam.add(new RequestParameter("avatar", preferences
						.getString(PreferenceConstants.LOGIN_SMALL_HEAD, "")));
				requestparam.add(new RequestParameter("logintype", ""
						+ preferences
								.getInt(PreferenceConstants.LOGIN_TYPE, -1)));
			}
			AsyncHttpPost httpPost = new AsyncHttpPost(
					ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, context,
					new APLoginParse(), NetTools.makeUrl("login.action"),
					requestparam, new RequestResultCallback() {
						@Override
						public void onSuccess(Object o) {

							Logger.d(TAG, "login:" + o.toString());
							// The parser's result is treated as a string map. Preferences are
							// written first, then the same fields are copied into the
							// application's shared UserBean.
							HashMap<String, String> mMap = (HashMap<String, String>) o;
							preferences.put(PreferenceConstants.LOGIN_UID,
									mMap.get("uid"));
							preferences.put(PreferenceConstants.LOGIN_TOKEN,
									mMap.get("token"));
							preferences.put(PreferenceConstants.REFRESH_TOKEN, mMap.get("refresh_token"));
							preferences.put(PreferenceConstants.LOGIN_SMALL_HEAD,
									mMap.get("smallavatar"));
							preferences.put(PreferenceConstants.LOGIN_NICKNAME,
									mMap.get("name"));
							preferences.put(PreferenceConstants.LOGIN_MEDAL,
									mMap.get("medal"));
							preferences.put(
									PreferenceConstants.LOGIN_ISSERVER,
									mMap.get("isservice"));
							
							UserBean userBean = new UserBean();
							userBean.setName(mMap.get("name"));
							userBean.setUid(mMap
									.get("uid"));
							userBean.setMedal(mMap
									.get("medal"));
							userBean.setSmallavatar(mMap
									.get("smallavatar"));
							// isservice must be present and numeric. A null or non-number value
							// throws here, before loginXmpp and getContacts are reached.
							userBean.setIsservice(Integer
									.parseInt(mMap.get("isservice")
											.toString()));
							MyApplication.getInstance().getUserBean()
							.setName(userBean.getName());
							MyApplication.getInstance().getUserBean()
							.setUid(userBean.getUid());
							MyApplication.getInstance().getUserBean()
							.setMedal(userBean.getMedal());
							MyApplication.getInstance().getUserBean()
							.setSmallavatar(userBean.getSmallavatar());
							MyApplication.getInstance().getUserBean()
							.setIsservice(userBean.getIsservice());
							// Chat login and the contact fetch run only after all returned fields
							// have been stored.
							loginXmpp();// xmpp登陆
							getContacts();//获取联系人列表
						}
						@Override
						public void onFail(Exception e) {
							Dlog.i("info", "login fail=="+e.toString());
						}
						@Override
						public void onError(Object o) {
							Dlog.i("info", "login onError=="+o.toString());
							// The error map is expected to hold msg and code; msg is shown as a
							// long toast.
							handler.post(new Runnable() {
								public void run() {
									@SuppressWarnings("unchecked")
									HashMap<String, String> mMap = (HashMap<String, String>) o;
									String error = mMap.get("msg");
									String code = mMap.get("code");
									ToastUtil.toastL(context, error);
									 // Only code 1010 clears the stored user preferences. Any
									 // other error still opens the login screen, stops the
									 // background service and finishes the current screen.
									 if ("1010".equals(code)) {
										  MyApplication.getInstance().clearUserPref();
									  }
									  Intent LoginEnter = new Intent(context, ActLogin.class);
									  LoginEnter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									  LoginEnter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									  context.startActivity(LoginEnter);
									  Intent PushService = new Intent(context,BackgroundService.class);
									  context.stopService(PushService);
								  
									((Activity) context).finish();
								}
							});
						}
					});
			DefaultThreadPool.getInstance().execute(httpPost);
		} 
		
	}

	/**
	 * 登陆聊天服务器
	 */
	public void loginXmpp() {
		// Uses the stored uid as the chat username, and the stored token both as the chat token
		// and as the device UUID.
		XmppData xmppdata = new XmppData(HttpUrls.BaseImUrl
				, "6222", "ai",50);
		xmppdata.setUsername(MyApplication.getInstance().getPerferceMap().get("uid"));
		xmppdata.setToken(MyApplication.getInstance().getPerferceMap().get("token"));
		DeviceInfo deviceId = new DeviceInfo();
		deviceId.setUuid(MyApplication.getInstance().getPerferceMap().get("token"));
		xmppdata.setDevInfo(deviceId);
		XmppMSGManager.getInstence().xmppLogin(context, xmppdata);
		// 取消所有通知
		NotificationManager nManager = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);
		// Cancels all of this app's notifications once the chat login has been requested.
		nManager.cancelAll();
	}

	/**
	 * 获取联系人列表
	 */
	public void getContacts() {
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("version", "0"));
		requestparam.add(new RequestParameter("token", MyApplication.getInstance().getPerferceMap().get("token")));
		requestparam.addAll(NetTools.getRequestBaseParams(context));
		
		// The friend-list request takes uid from the application's UserBean, which login fills
		// before calling this, plus the device/time/sign fields.
		RequestParams params = new RequestParams();
		Map<String, String> all = NetTools.getmap(context);
		params.put("uid", MyApplication.getInstance().getUserBean().getUid());
		params.put("device", all.get("device"));
		params.put("time", all.get("time"));
		params.put("sign", all.get("sign"));
		
		HttpRestClient.postHttpHuaShangha(context, "friendlist.action", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Log.e(TAG, response.toString());
						JSONObject jo;
						try {
							// A reply without data or friend throws JSONException before the
							// delete, so the stored contacts stay as they were.
							jo = response.getJSONObject("data");
							if (jo!=null) {
								ArrayList<UserBean> List = (ArrayList<UserBean>) JSON.parseArray(jo.getJSONArray("friend").toString(), UserBean.class);
								// The table is emptied and then refilled from the reply, so it
								// mirrors the server list. An empty friend array leaves it empty.
								SQLiteDBService.getInstence().deleteAllUserBean();
								if (List!=null&&List.size()>0) {
									for (UserBean userBean : List) {
										// The value from avatar is copied into smallavatar before
										// each contact is saved.
										userBean.setSmallavatar(userBean.getAvatar());
										SQLiteDBService.getInstence().saveContacts(userBean);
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
						Logger.e(TAG, "获取联系人失败");
					}
				});
	}

	/**
	 * Asks the server for the current splash image URL. It downloads the image only when the URL
	 * is non-empty and differs from the stored SPLASH_URL.
	 */
	public void getSplash() {
		RequestParams params = new RequestParams();
		Map<String, String> all = NetTools.getmap(context);
		params.put("device", all.get("device"));
		params.put("time", all.get("time"));
		params.put("sign", all.get("sign"));
		HttpRestClient.postHttpHuaShangha(context, "welimglist.action", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Logger.d(TAG, response.toString());
						try {
							final String imgUrl = response.getString("data");
							String localUrl = PreferenceUtils.getInstance(
									context).getString(
									PreferenceConstants.SPLASH_URL, "");

							if (!TextUtils.isEmpty(imgUrl)
									&& !imgUrl.equals(localUrl)) {
								// 如果链接和本地的不想等，需要加载图片，否则不用显示
								ImageLoader.getInstance().loadImage(imgUrl,
										new SimpleImageLoadingListener() {
											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage) {
												super.onLoadingComplete(
														imageUri, view,
														loadedImage);

												// The image is written as a PNG at quality 100 over
												// the fixed file splash.png in the root cache
												// directory, replacing any earlier splash.
												File file = new File(
														FileCacheUtil
																.getInstance()
																.getRootCacheDir()
																+ "splash.png");
												if (!file.exists()) {
													FileHelper
															.createFile(file
																	.getAbsolutePath());
												}

												try {
													FileOutputStream fos = new FileOutputStream(
															file);
													loadedImage
															.compress(
																	Bitmap.CompressFormat.PNG,
																	100, fos);
													fos.flush();
													fos.close();

													// The URL is saved only after the file is written. A
													// failed write keeps the old URL, so the next call
													// downloads again.
													PreferenceUtils
															.getInstance(
																	context)
															.put(
																	PreferenceConstants.SPLASH_URL,
																	imgUrl);
												} catch (FileNotFoundException e) {
													e.printStackTrace();
												} catch (IOException e) {
													e.printStackTrace();
												}
											}
										});

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						Logger.e(TAG, "获取联系人失败");
					}
				});
	}

	/**
	 * Posts app=djs to a fixed remote service. The reply's code picks a toast, a dismissible
	 * dialog or an exit dialog, and any other code does nothing.
	 */
	public void checkAppEnable(final Activity activity) {
		RequestParams params = new RequestParams();
		params.put("app", "djs");

		HttpRestClient.postHttp(activity,
				"http://www.app-service.example:8080/MediaServer/service/AppService",
				params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Logger.d("options", response.toString());
						try {
							// A reply missing code or msg throws JSONException, and nothing is
							// shown.
							int code = response.getInt("code");
							// 1 toast提示 2 弹框提示 3 弹框提示并退出app
							String msg = response.getString("msg");
							switch (code) {
							case 1:
								ToastUtil.toastL(activity, msg);
								break;
							case 2:// code是2，弹框提示，app可以继续使用。
								AlertDialog dialog = new AlertDialog.Builder(
										activity)
										.setTitle("提示")
										.setMessage(msg)
										.setNegativeButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).create();
								dialog.show();
								break;
							case 3:
								// Not cancelable, so the back key cannot dismiss it. The only way
								// out is the button, which quits the app.
								AlertDialog exitDialog = new AlertDialog.Builder(
										activity)
										.setTitle("提示")
										.setMessage(msg)
										.setCancelable(false)
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// 退出app
														MyApplication
																.getInstance()
																.quitApp();
													}
												}).create();
								exitDialog.show();
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}
}
