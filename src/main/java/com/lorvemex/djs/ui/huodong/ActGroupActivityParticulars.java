/*
 * Shows the details of one group activity, named by the "activityid" extra, and lets the user
 * join, quit, delete or edit it, and apply for or leave its merchant list. onCreate builds the
 * image options, binds the views and reads the login values in setuoView, then calls httpRequest.
 * That request's success callback fills a GroupActivity, sets the texts, picks the labels and
 * visibility of the two action buttons and loads up to seven avatars per member list. onClick
 * later reads those button labels to pick one of five server calls; on a result of 1 each returns
 * result code 1 with a "sign" extra naming the action, then finishes.
 */
package com.lorvemex.djs.ui.huodong;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.normelor.base.util.Logger;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.GroupActivity;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.base.BaseXMPPActivity;
import com.lorvemex.djs.utils.IntentUtils;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.views.AvatarImageView;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.views.gallery.AnimationRect;
import com.lorvemex.djs.views.gallery.GalleryAnimationActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 活动详情页面
 */
public class ActGroupActivityParticulars extends BaseXMPPActivity implements View.OnClickListener {
	/**
	 * Tag passed to Logger for the activity id and the raw detail response.
	 */
	private final String TAG = ActGroupActivityParticulars.class.getSimpleName();
	private TitleBarView header;
	/**
	 * Read from the "LoginPref" preferences in setuoView, empty when absent; sent with every
	 * request and compared with the response's "creater" field to detect the activity's owner.
	 */
	private String uid;
	/**
	 * Read with uid in setuoView and sent with every request; empty when not stored.
	 */
	private String token;
	//活动返回的数据
	private JSONObject data;

	/**
	 * Built only in the httpRequest success callback, so it is null until the detail response
	 * arrives; the image click in onClick checks for that.
	 */
	private GroupActivity groupActivity;
	
	/**
	 * Key of the shown activity, taken from the launching intent and sent as "activityid" in all
	 * six requests.
	 */
	private String activityid;
	
	/**
	 * Passed in by the caller and copied into groupActivity, because httpRequest does not read a
	 * small picture from the response.
	 */
	private String smallpicture;
	
	/**
	 * Bound to R.id.tv_title2, and shows the activity title.
	 */
	private TextView tv_title1;
	private TextView tv_initiator2;
	private TextView tv_joinend_date2;
	private TextView tv_activity_site2;
	private TextView tv_begin_date2;
	// 结束时间
	private TextView tv_end_date2;
	// 活动图片
	private AvatarImageView iv_Image;
	
	/**
	 * Shows plain-text content; hidden in favour of webView when the content starts with "<meta".
	 */
	private TextView tv_text;
	// 报名、删除或退出活动
	private TextView tv_applyordelete;
	// 申请招商
	private TextView tv_applymerchants;
	// 已报名的人数
	private TextView tv_apply2;
	/**
	 * Row holding the seven join avatar slots; clicking it opens ActImageParticulars with the full
	 * joins list.
	 */
	private LinearLayout rl_apply3;
	/**
	 * The seven iv_image slots are made visible only for positions that have a join; the loop in
	 * httpRequest fills them by index.
	 */
	private ImageView iv_image1;
	private ImageView iv_image2;
	private ImageView iv_image3;
	private ImageView iv_image4;
	private ImageView iv_image5;
	private ImageView iv_image6;
	private ImageView iv_image7;
	// 感兴趣的人数
	private LinearLayout rl_interested2;
	/**
	 * Shows the viewers count as "(n人)".
	 */
	private TextView tv_interested2;
	private ImageView iv_interesteds1;
	private ImageView iv_interesteds2;
	private ImageView iv_interesteds3;
	private ImageView iv_interesteds4;
	private ImageView iv_interesteds5;
	private ImageView iv_interesteds6;
	private ImageView iv_interesteds7;
	// 招商
	private LinearLayout rl_merchants2;
	/**
	 * Shows the merchants count; its visibility is also set in setuoView from the user's medal.
	 */
	private TextView tv_merchants2;
	/**
	 * The seven iv_merchantss fields are bound to the iv_merchants1..7 ids.
	 */
	private ImageView iv_merchantss1;
	private ImageView iv_merchantss2;
	private ImageView iv_merchantss3;
	private ImageView iv_merchantss4;
	private ImageView iv_merchantss5;
	private ImageView iv_merchantss6;
	private ImageView iv_merchantss7;
	
	//活动报名人数
	private ArrayList<UserBean> joins;
	//活动感兴趣的人数（浏览活动的人）
	private ArrayList<UserBean> viewers;
	//活动招商人数
	private ArrayList<UserBean> merchants;
	
	/**
	 * Project image loader used for the small avatar slots; the large picture goes through the
	 * universal image loader with options instead.
	 */
	private ImageLoader mImageLoader = new ImageLoader(this);
	
	// 显示图片
	private DisplayImageOptions options;
	/**
	 * Shows content that starts with "<meta" as HTML, with JavaScript enabled in setuoView.
	 */
	private WebView webView;
	/**
	 * Preferences file "LoginPref", opened in setuoView and used only there to read uid and token.
	 */
	private PreferenceUtils preferences;
	/**
	 * Overrides a BaseXMPPActivity hook; this screen always answers false.
	 */
	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	/**
	 * Returns the class's simple name as a fixed string, the same value as TAG.
	 */
	@Override
	public String XmppGetItemName() {
		return "ActGroupActivityParticulars";
	}
	
	/**
	 * Order matters: options and the views must exist, and uid and token must be read by
	 * setuoView, before httpRequest builds its parameters and its callback writes to the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_group_activity_particulars);
	
		Intent intent = getIntent();
		// Null when the caller sent no "activityid" extra.
		activityid = intent.getStringExtra("activityid");

		smallpicture = intent.getStringExtra("smallpicture");
		
		// Stub, empty-URI and failure states all show item_default_bg, and images are cached in
		// memory and on disk; used only for the large activity picture.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.item_default_bg)
				.showImageForEmptyUri(R.drawable.item_default_bg)
				.showImageOnFail(R.drawable.item_default_bg)
				.cacheInMemory()
				.cacheOnDisc().build();
		
		// Must run before httpRequest, which reads the uid and token set here.
		setuoView();
		
		//请求数据
		httpRequest();
		Logger.i(TAG, "activityid==" + activityid);
	}

	/**
	 * Reads uid and token, binds every view, sets click listeners and configures the web view; no
	 * network work happens here.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setuoView(){
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
    	uid = preferences.getString("uid", "");
    	token = preferences.getString("token", "");
    	
    	header = (TitleBarView) findViewById(R.id.header);
    	// Left title button just acts as back.
    	header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
    	// Right title button opens ActModifyActivity with request code 10, which onActivityResult
    	// checks; its label becomes "编辑活动" only for the creator, and it is hidden once the
    	// activity has ended.
    	header.getRightBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActGroupActivityParticulars.this,ActModifyActivity.class);
				intent.putExtra("groupActivity", groupActivity);
				startActivityForResult(intent, 10);
			}
		});
    	header.getCenterTitle().setText("活动详情");
		
    	
    	///活动标题
		tv_title1 = (TextView) findViewById(R.id.tv_title2);
		// 发起人
		tv_initiator2 = (TextView) findViewById(R.id.tv_initiator2);
		// 报名截止时间
		tv_joinend_date2 = (TextView) findViewById(R.id.tv_joinend_date2);
		// 发起地点
		tv_activity_site2 = (TextView) findViewById(R.id.tv_activity_site2);
		//开始时间
		tv_begin_date2 = (TextView) findViewById(R.id.tv_begin_date2);
		// 结束时间
		tv_end_date2 = (TextView) findViewById(R.id.tv_end_date2);
		//活动图片
		iv_Image = (AvatarImageView) findViewById(R.id.iv_Image);
		// Image clicks go to onClick, which opens the gallery once groupActivity is loaded.
		iv_Image.setOnClickListener(this);
		// 活动内容
		tv_text = (TextView) findViewById(R.id.tv_text);
		//报名、删除或退出活动
		tv_applyordelete = (TextView) findViewById(R.id.tv_applyordelete);
		tv_applyordelete.setOnClickListener(this);
		// 申请招商
		tv_applymerchants = (TextView) findViewById(R.id.tv_applymerchants);
		tv_applymerchants.setOnClickListener(this);
		// 已报名的人数
		tv_apply2 = (TextView) findViewById(R.id.tv_apply2);
		rl_apply3 = (LinearLayout) findViewById(R.id.rl_apply3);
		rl_apply3.setOnClickListener(this);
		iv_image1 = (ImageView) findViewById(R.id.iv_image1);
		iv_image2 = (ImageView) findViewById(R.id.iv_image2);
		iv_image3 = (ImageView) findViewById(R.id.iv_image3);
		iv_image4 = (ImageView) findViewById(R.id.iv_image4);
		iv_image5 = (ImageView) findViewById(R.id.iv_image5);
		iv_image6 = (ImageView) findViewById(R.id.iv_image6);
		iv_image7 = (ImageView) findViewById(R.id.iv_image7);
		// 感兴趣的人数
		rl_interested2 = (LinearLayout) findViewById(R.id.rl_interested2);
		rl_interested2.setOnClickListener(this);
		tv_interested2 = (TextView) findViewById(R.id.tv_interested2);
		iv_interesteds1 = (ImageView) findViewById(R.id.iv_interesteds1);
		iv_interesteds2 = (ImageView) findViewById(R.id.iv_interesteds2);
		iv_interesteds3 = (ImageView) findViewById(R.id.iv_interesteds3);
		iv_interesteds4 = (ImageView) findViewById(R.id.iv_interesteds4);
		iv_interesteds5 = (ImageView) findViewById(R.id.iv_interesteds5);
		iv_interesteds6 = (ImageView) findViewById(R.id.iv_interesteds6);
		iv_interesteds7 = (ImageView) findViewById(R.id.iv_interesteds7);
		// 招商
		rl_merchants2 = (LinearLayout) findViewById(R.id.rl_merchants2);
		rl_merchants2.setOnClickListener(this);
		tv_merchants2 = (TextView) findViewById(R.id.tv_merchants2);
		iv_merchantss1 = (ImageView) findViewById(R.id.iv_merchants1);
		iv_merchantss2 = (ImageView) findViewById(R.id.iv_merchants2);
		iv_merchantss3 = (ImageView) findViewById(R.id.iv_merchants3);
		iv_merchantss4 = (ImageView) findViewById(R.id.iv_merchants4);
		iv_merchantss5 = (ImageView) findViewById(R.id.iv_merchants5);
		iv_merchantss6 = (ImageView) findViewById(R.id.iv_merchants6);
		iv_merchantss7 = (ImageView) findViewById(R.id.iv_merchants7);
		webView = (WebView) findViewById(R.id.webview);
		// JavaScript is enabled so HTML content loaded into webView can run scripts; zoom is
		// turned off.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		// 如果登陆了才判断用户是否有招商权限
		if ( MyApplication.getInstance().getUserBean() != null ) {
			String medal = MyApplication.getInstance().getUserBean().getMedal();
			if ( "男".equals(medal) || "女".equals(medal) ) {
				tv_merchants2.setVisibility(View.VISIBLE);
			} else {
				tv_merchants2.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * 退出活动
	 */
	private void byHttpQuit(){
		// Sends the quit request with the same signed parameter set used by every request here.
		RequestParams params = new RequestParams();
		// NetTools.getmap supplies the device, time and sign values added to each request.
		Map<String, String> map_all = NetTools.getmap(this);
		params.put("uid", uid);
		params.put("token", token);
		params.put("activityid", activityid);
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(this,"exitactivity.action", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// Only a result of 1 counts as success; optInt yields 0 when "result" is missing,
				// so a reply without it shows the failure toast.
				if(response.optInt("result")==1){
				//返回数据
				Intent intent = getIntent();
				Bundle b = new Bundle();
				//sign 1退出活动   2删除活动   3报名活动 4 活动修改完成 5 报名招商 6退出招商
				b.putString("sign", "1");
				intent.putExtras(b);
				// Result code 1 is the same code this screen accepts from ActModifyActivity in
				// onActivityResult.
				setResult(1, intent);
				finish();
				} else {
					Toast.makeText(getApplicationContext(), "退出失败", Toast.LENGTH_SHORT).show();
				}
				}
			});
		
	}
	
	
	/**
	 * 删除活动
	 */
	private void byHttpDelete(){
		// Deletes the activity; offered only when the response's "creater" equals uid. On success
		// it returns sign "2".
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		params.put("uid", uid);
		params.put("token", token);
		params.put("activityid", activityid);
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(this,"deleteactivity.action", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// Any result other than 1, a missing one included, keeps the screen open and shows
				// a toast.
				if(response.optInt("result")==1){
					//返回数据
					Intent intent = getIntent();
					Bundle b = new Bundle();
					//sign 1退出活动   2删除活动   
					b.putString("sign", "2");
					intent.putExtras(b);
					setResult(1, intent);
					finish();
				} else {
					Toast.makeText(getApplicationContext(),"删除失败", Toast.LENGTH_SHORT).show();
				}
				
			}});
	}
	
	

	/**
	 * Passes an edit result up: only resultCode 1 with requestCode 10 and sign "4" leads to a
	 * reply of result code 1 with sign "4" and finishing; every other combination is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 1:
			switch (requestCode) {
			case 10:
				// Example: ActModifyActivity returns code 1 with sign "4" for request 10, and this
				// screen forwards sign "4" to its own caller and closes.
				if(data.getExtras().getString("sign").equals("4")){
				Intent intent = getIntent();
				Bundle b = new Bundle();
				//sign 1退出活动   2删除活动   3报名活动 4 活动修改完成
				b.putString("sign", "4");
				intent.putExtras(b);
				setResult(1, intent);
				finish();
				}
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 申请招商
	 */
	private void applyMerchants(){
		// Applies to the activity's merchant list via joinbusiness.action; on success it returns
		// sign "5".
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		params.put("uid", uid);
		params.put("token", token);
		params.put("activityid", activityid);
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(this,"joinbusiness.action", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if(response.optInt("result")==1){
					//返回数据
					Intent intent = getIntent();
					Bundle b = new Bundle();
					//sign 1退出活动   2删除活动   3报名活动 4 活动修改完成  5 报名招商
					b.putString("sign", "5");
					intent.putExtras(b);
					setResult(1, intent);
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "报名失败", Toast.LENGTH_SHORT).show();
				}
				
			}});
		
	}
	
	/**
	 * 退出招商
	 */
	private void quitMerchants() {
		// Leaves the merchant list via exitbusactivity.action; on success it returns sign "6".
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		params.put("uid", uid);
		params.put("token", token);
		params.put("activityid", activityid);
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(this,"exitbusactivity.action", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if(response.optInt("result")==1){
					//返回数据
					Intent intent = getIntent();
					Bundle b = new Bundle();
					//sign 1退出活动   2删除活动   3报名活动 4 活动修改完成  5 报名招商   6退出招商
					b.putString("sign", "6");
					intent.putExtras(b);
					setResult(1, intent);
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "退出失败", Toast.LENGTH_SHORT).show();
				}
				
			}});
		
	}
	
	
	/**
	 * 报名活动
	 */
	private void byHttpGetApply(){
		// Joins the activity via joinactivity.action; on success it returns sign "3".
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		params.put("uid", uid);
		params.put("token", token);
		params.put("activityid", activityid);
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(this,"joinactivity.action", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if(response.optInt("result")==1){
				//返回数据
				Intent intent = getIntent();
				Bundle b = new Bundle();
				//sign 1退出活动   2删除活动   3报名活动
				b.putString("sign", "3");
				intent.putExtras(b);
				setResult(1, intent);
				finish();
				} else {
					Toast.makeText(getApplicationContext(), "报名失败", Toast.LENGTH_SHORT).show();
				}
				}});
	}

	/**
	 * 网络请求
	 */
	private void httpRequest(){
		// Loads the activity details and drives the whole screen state from the reply; the action
		// methods depend on the button labels set here.
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		params.put("uid", uid);
		params.put("token", token);
		params.put("activityid", activityid);
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(this,"activitydetail.action", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Logger.d(TAG, response.toString());
					//返回的所有数据
					try {
					// getJSONObject, getString and getInt throw JSONException when a field is
					// missing or of the wrong type; the catch at the end then stops the update,
					// leaving any views not yet set at their layout defaults.
					data = response.getJSONObject("data");
					
					groupActivity = new GroupActivity();
					
					// Id and uid come from this screen, not from the response.
					groupActivity.setId(activityid.toString());
					groupActivity.setUid(uid);
					groupActivity.setTitle(data.getString("title"));
					groupActivity.setGid(data.getString("gid"));
					groupActivity.setJoinedBus(data.getInt("joinedBus"));
					groupActivity.setAddress(data.getString("address"));
					groupActivity.setBegintime(data.getString("begintime"));
					groupActivity.setEndtime(data.getString("endtime"));
					groupActivity.setJoinendtime(data.getString("joinendtime"));
					groupActivity.setType(data.getString("type"));
					groupActivity.setLimit(data.getString("limit"));
					groupActivity.setSmallpicture(smallpicture);
					groupActivity.setLargepicture(data.getString("largepicture"));
					groupActivity.setContent(data.getString("content"));
					groupActivity.setJoining(data.getInt("joining"));
					groupActivity.setIsEnd(data.getInt("isEnd"));
					// optString gives an empty string when "activityType" is missing, so the "O"
					// check below is then false and the merchant rows stay.
					groupActivity.setActivityType(data.optString("activityType"));
					groupActivity.setJoined(data.getInt("joined"));
					
					// 新的富文本编辑的内容兼容之前的字符串
					if ( !TextUtils.isEmpty(groupActivity.getContent()) && 
							groupActivity.getContent().startsWith("<meta")) {
						webView.setVisibility(View.VISIBLE);
						tv_text.setVisibility(View.GONE);
						// With a null base URL the HTML is loaded as UTF-8 text/html data.
						webView.loadDataWithBaseURL(null,groupActivity.getContent(), "text/html", "utf-8", null);
					} else {
						//活动介绍
						tv_text.setText(data.getString("content").toString());
					}
					
					//判断活动是否允许招商,如果不允许就隐藏招商一栏
					if("O".equals(groupActivity.getActivityType())){
						rl_merchants2.setVisibility(View.GONE);
						findViewById(R.id.rl_merchants1).setVisibility(View.GONE);
						findViewById(R.id.tv_applymerchants).setVisibility(View.GONE);
					}
					//判断活动是否结束
					if(groupActivity.getIsEnd() == 1){
						// 结束后就隐藏掉右上角活动编辑按钮
						header.getRightBtn().setVisibility(View.GONE);
						// isEnd of 1 disables both buttons; the merchant button stays only to show
						// "已报名招商" when joinedBus is 1.
						tv_applyordelete.setText("活动已结束");
						tv_applyordelete.setEnabled(false);
						tv_applymerchants.setEnabled(false);
						//判断该活动是否报名招商
						if(groupActivity.getJoinedBus()==1){
							tv_applymerchants.setText("已报名招商");
						}else {
							tv_applymerchants.setVisibility(View.GONE);
						}
					}else{
						// joining of 1 takes the open branch; any other value shows the "报名已截止"
						// label and disables both buttons like the ended case.
						if(groupActivity.getJoining()==1){
						// The creator test comes first, so a creator who also has joined "1" gets
						// the delete label, not the quit label.
						if(data.getString("creater").equals(uid)||data.getString("joined").equals("1")){
							if(data.getString("creater").equals(uid)){
								
								// The medal block below only changes this button's text, so a
								// creator's merchant button stays hidden even when the medal
								// allows it.
								tv_applymerchants.setVisibility(View.GONE);
								tv_applyordelete.setBackgroundResource(R.drawable.btn_bg_red);
								tv_applyordelete.setText("删除活动");
								header.getRightBtn().setText("编辑活动");
							}else if(data.getString("joined").equals("1")){
								tv_applyordelete.setBackgroundResource(R.drawable.btn_bg_yellow);
								tv_applyordelete.setText("退出活动");
							}
						}else {
							tv_applyordelete.setText("报名活动");
						}
							//如果用户是商户或VIP
							UserBean user = MyApplication.getInstance().getUserBean();
							// With no user object the merchant button keeps its layout state and
							// default text.
							if(user != null) {
								String vip = user.getMedal();
								// A medal that is null, empty or "none" hides the merchant button;
								// any other value shows "退出招商" when joinedBus is 1, otherwise
								// "报名招商".
								if (vip != null && !"".equals(vip) && !"none".equals(vip)) {
									//判断是否报名招商
									if(groupActivity.getJoinedBus()==1){
										tv_applymerchants.setText("退出招商");
										tv_applymerchants.setBackgroundResource(R.drawable.btn_bg_yellow);
									}else{
										tv_applymerchants.setText("报名招商");
									}
								} else {
									//其它用户隐藏招商一栏
									tv_applymerchants.setVisibility(View.GONE);
								}
							}
						}else{
							tv_applyordelete.setText("报名已截止");
							tv_applyordelete.setEnabled(false);
							tv_applymerchants.setEnabled(false);
							//判断该活动是否报名招商
							if(groupActivity.getJoinedBus()==1){
								tv_applymerchants.setText("已报名招商");
							}else {
								tv_applymerchants.setVisibility(View.GONE);
							}
						}
					}
					//活动开始时间
					tv_begin_date2.setText(data.getString("begintime").toString());
					//活动结束时间
					tv_end_date2.setText(data.getString("endtime").toString());
					//报名截至时间
					tv_joinend_date2.setText(groupActivity.getJoinendtime());
					//发起人
					tv_initiator2.setText(data.getString("creatername").toString());
					//地址
					tv_activity_site2.setText(data.getString("address").toString());
					//活动标题
					tv_title1.setText(data.getString("title").toString());
					//活动大图
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(data.getString("largepicture"), iv_Image,options);
					
					// fastjson parses each list; its parse errors are caught by the second catch
					// below.
					joins = (ArrayList<UserBean>) JSON.parseArray(data.getString("joins"),UserBean.class);
					viewers = (ArrayList<UserBean>) JSON.parseArray(data.getString("viewers"),UserBean.class);
					merchants = (ArrayList<UserBean>) JSON.parseArray(data.getString("joinBusers"),UserBean.class);
					
					//设置报名人数 
					tv_apply2.setText("(" + joins.size() + "人)");
					//设置感兴趣人数
					tv_interested2.setText("(" + viewers.size() + "人)");
					//设置招商人数
					tv_merchants2.setText("(" + merchants.size() + "人)");
					//设置报名图片
					if(joins.size() > 0){
						// c is the number of slots to fill, capped at the seven views; e.g. 10
						// joins fill seven slots while the count label still shows "(10人)".
						int c = 0;
						if(joins.size() <= 7){
							c = joins.size();
						}else{
							c = 7;
						}
						// Maps index 0..6 to iv_image1..7 and shows each filled slot.
						for (int i = 0; i < c; i++) {
							
							if(i==0){
								mImageLoader.DisplayImage(joins.get(i).getAvatar().toString(), iv_image1, false);
								iv_image1.setVisibility(View.VISIBLE);
							}else if(i==1){
								mImageLoader.DisplayImage(joins.get(i).getAvatar(), iv_image2, false);
								iv_image2.setVisibility(View.VISIBLE);
							}else if(i==2){
								mImageLoader.DisplayImage(joins.get(i).getAvatar(), iv_image3, false);
								iv_image3.setVisibility(View.VISIBLE);
							}else if(i==3){
								mImageLoader.DisplayImage(joins.get(i).getAvatar(), iv_image4, false);
								iv_image4.setVisibility(View.VISIBLE);
							}else if(i==4){
								mImageLoader.DisplayImage(joins.get(i).getAvatar(), iv_image5, false);
								iv_image5.setVisibility(View.VISIBLE);
							}else if(i==5){
								mImageLoader.DisplayImage(joins.get(i).getAvatar(), iv_image6, false);
								iv_image6.setVisibility(View.VISIBLE);
							}else if(i==6){
								mImageLoader.DisplayImage(joins.get(i).getAvatar(), iv_image7, false);
								iv_image7.setVisibility(View.VISIBLE);
							}
						}
					}
					//设置感兴趣图片
					if(viewers.size() > 0){
						// Same capping as for joins: at most seven viewer avatars, e.g. 3 viewers
						// fill iv_interesteds1..3.
						int c = 0;
						if(viewers.size() <= 7){
							c = viewers.size();
						}else{
							c = 7;
						}
						for (int i = 0; i < c; i++) {
							
							if(i==0){
								mImageLoader.DisplayImage(viewers.get(i).getAvatar().toString(), iv_interesteds1, false);
								iv_interesteds1.setVisibility(View.VISIBLE);
							}else if(i==1){
								mImageLoader.DisplayImage(viewers.get(i).getAvatar().toString(), iv_interesteds2, false);
								iv_interesteds2.setVisibility(View.VISIBLE);
							}else if(i==2){
								mImageLoader.DisplayImage(viewers.get(i).getAvatar().toString(), iv_interesteds3, false);
								iv_interesteds3.setVisibility(View.VISIBLE);
							}else if(i==3){
								mImageLoader.DisplayImage(viewers.get(i).getAvatar().toString(), iv_interesteds4, false);
								iv_interesteds4.setVisibility(View.VISIBLE);
							}else if(i==4){
								mImageLoader.DisplayImage(viewers.get(i).getAvatar().toString(), iv_interesteds5, false);
								iv_interesteds5.setVisibility(View.VISIBLE);
							}else if(i==5){
								mImageLoader.DisplayImage(viewers.get(i).getAvatar().toString(), iv_interesteds6, false);
								iv_interesteds6.setVisibility(View.VISIBLE);
							}else if(i==6){
								mImageLoader.DisplayImage(viewers.get(i).getAvatar().toString(), iv_interesteds7, false);
								iv_interesteds7.setVisibility(View.VISIBLE);
							}
						}
					}
					//设置招商图片
					if(merchants.size() > 0){
						// Same capping for merchants, filling iv_merchantss1..7.
						int c = 0;
						if(merchants.size() <= 7){
							c = merchants.size();
						}else{
							c = 7;
						}
						for (int i = 0; i < c; i++) {
							
							if(i==0){
								mImageLoader.DisplayImage(merchants.get(i).getAvatar().toString(), iv_merchantss1, false);
								iv_merchantss1.setVisibility(View.VISIBLE);
							}else if(i==1){
								mImageLoader.DisplayImage(merchants.get(i).getAvatar().toString(), iv_merchantss2, false);
								iv_merchantss2.setVisibility(View.VISIBLE);
							}else if(i==2){
								mImageLoader.DisplayImage(merchants.get(i).getAvatar().toString(), iv_merchantss3, false);
								iv_merchantss3.setVisibility(View.VISIBLE);
							}else if(i==3){
								mImageLoader.DisplayImage(merchants.get(i).getAvatar().toString(), iv_merchantss4, false);
								iv_merchantss4.setVisibility(View.VISIBLE);
							}else if(i==4){
								mImageLoader.DisplayImage(merchants.get(i).getAvatar().toString(), iv_merchantss5, false);
								iv_merchantss5.setVisibility(View.VISIBLE);
							}else if(i==5){
								mImageLoader.DisplayImage(merchants.get(i).getAvatar().toString(), iv_merchantss6, false);
								iv_merchantss6.setVisibility(View.VISIBLE);
							}else if(i==6){
								mImageLoader.DisplayImage(merchants.get(i).getAvatar().toString(), iv_merchantss7, false);
								iv_merchantss7.setVisibility(View.VISIBLE);
							}
						}
					}
				
				} catch (JSONException e) {
					// Errors are only printed; views already filled before the failing field stay
					// as they are.
					e.printStackTrace();
				} catch (com.alibaba.fastjson.JSONException e) {
					e.printStackTrace();
				}
				
			}
			});
	}

	/**
	 * Dispatches on view identity; the two action buttons act on their current labels, which
	 * httpRequest sets.
	 */
	@Override
	public void onClick(View v) {
		
		if( v == tv_applyordelete ) {
			// Both actions send the user to login when not logged in, whatever the label.
			if(MyApplication.getInstance().isLogined()){
			// Only the three labels "报名活动", "删除活动" and "退出活动" trigger a call; the ended and closed
			// labels match none, and those states also disable the button.
			if(tv_applyordelete.getText().equals("报名活动")){
				byHttpGetApply();
			}else if(tv_applyordelete.getText().equals("删除活动")){
				byHttpDelete();
			}else if(tv_applyordelete.getText().equals("退出活动")){
				byHttpQuit();
			}
			}else{
				IntentUtils.gotoLogin(this);
			}
		} else if ( v == tv_applymerchants ) {
			if( MyApplication.getInstance().isLogined()) {
				// Any label other than "报名招商" calls quitMerchants; the "已报名招商" label appears only
				// with the button disabled.
				if("报名招商".equals(tv_applymerchants.getText().toString())) {
					applyMerchants();
				} else {
					quitMerchants();
				}
			} else {
				IntentUtils.gotoLogin(this);
			}
		} else if ( v == rl_apply3 ) {
			// "sign" tells ActImageParticulars which list is passed: "1" joins, "2" viewers, "3"
			// merchants.
			Intent intent = new Intent ( this, ActImageParticulars.class );
			intent.putExtra("user", joins);
			intent.putExtra("sign", "1");
			startActivity(intent);
		} else if ( v == rl_interested2 ) {
			Intent intent = new Intent ( this, ActImageParticulars.class );
			intent.putExtra("user", viewers);
			intent.putExtra("sign", "2");
			startActivity(intent);
		} else if ( v == rl_merchants2 ) {
			Intent intent = new Intent ( this, ActImageParticulars.class );
			intent.putExtra("user", merchants);
			intent.putExtra("sign", "3");
			startActivity(intent);
		} else if ( v == iv_Image && groupActivity != null ) {
			ArrayList<AnimationRect> animationRectArrayList = new ArrayList<AnimationRect>();
			AnimationRect rect = AnimationRect.buildFromImageView(this, iv_Image);
			animationRectArrayList.add(rect);

			ArrayList<String> largePics= new ArrayList<String>();
			largePics.add(groupActivity.getLargepicture());

			Intent intent = GalleryAnimationActivity.newIntent(largePics, animationRectArrayList, 0);
			startActivity(intent);
		}
	}
	
}
