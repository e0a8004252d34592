/*
 * Shows the user's own profile screen. A fragment inflates one layout in onCreate, wires its rows
 * to its click method, and fills the avatar, name, coupon count, points and phone. That data comes
 * from stored preferences and from a profile request sent on each resume while logged in. Two more
 * requests start in onCreate: one stores the customer-service number used by the service row, and
 * one stores a share link in shareUrl. The AsyncHttpPost requests run on DefaultThreadPool, post
 * their view updates through handler and are kept in requestList so onDestroy can abort them.
 */
package com.lorvemex.djs.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.base.util.Logger;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.BaseRequest;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.actionParser.MinePersonParse;
import com.lorvemex.djs.actionParser.ServerTelParse;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.share.ShareModel;
import com.lorvemex.djs.share.view.ShareMenuDialog;
import com.lorvemex.djs.ui.base.BaseCommonFragment;
import com.lorvemex.djs.ui.huodong.MyActivityActivity;
import com.lorvemex.djs.ui.mein.EditPersonActivity;
import com.lorvemex.djs.ui.mein.MineSavedActivity;
import com.lorvemex.djs.ui.mein.MyIncomeActivity;
import com.lorvemex.djs.ui.mein.NotAngelActivity;
import com.lorvemex.djs.ui.mein.OrderListActivity;
import com.lorvemex.djs.ui.mein.PromotionsActivity;
import com.lorvemex.djs.ui.mein.RecruitActivity;
import com.lorvemex.djs.ui.mein.SetPhoneActivity;
import com.lorvemex.djs.ui.mein.SetPrivacyActivity;
import com.lorvemex.djs.ui.mein.ToAngelActivity;
import com.lorvemex.djs.ui.mein.setting.SettingActivity;
import com.lorvemex.djs.utils.DialogUtil;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.views.TitleBarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我
 */
public class FraMine extends BaseCommonFragment {

    private final String TAG = FraMine.class.getSimpleName();
    private DisplayImageOptions options;
    private View view;
    private LinearLayout incomeLayout;
    private RelativeLayout mineLayout;
    private TitleBarView titleBarView;
    private TextView scoreText,couponText,tel_phone;
    private ImageView circivAvatar,secretSwitch;
    /**
     * Read from the LoginPref preferences in onResume and sent with the profile request.
     */
    private String token;
    private String uid,serverTel;
    /**
     * Shared by httpRequest and getServiceTel; each call replaces both, so only requestList still
     * refers to an earlier request.
     */
    private List<RequestParameter> requestparam;
    private AsyncHttpPost httpPost;
    /**
     * Created in onCreate on the main thread; request callbacks post their view updates through
     * it, and onDestroy drops whatever is still queued.
     */
    private Handler handler;
    public List<BaseRequest> requestList = null;
    private PreferenceUtils preferences;
    private TextView tvNickName;
    private UserBean userBean;
    private LinearLayout allOrderLayout,serverLayout,saveLayout,angelLayout,shareLayout,telLayout;
  	/**
  	 * Set from the getshareurl.action reply; it stays null until a reply with result 1 arrives,
  	 * and shareDialog shows nothing for an empty value.
  	 */
  	public String shareUrl;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated once here, with no parent, and kept in view, so every later
        // onCreateView returns this same tree; initView must come after this because it looks up
        // children of view.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fra_mine,null);
        requestList = new ArrayList<BaseRequest>();
        handler = new Handler();
        initView();
        // Both requests start as soon as the fragment is created, so serverTel and shareUrl can
        // still be null when the user first taps a row.
        getServiceTel();
        getShareData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The same view object is returned on every call; if an earlier container still holds it,
        // that container is emptied first, because Android refuses to add a view that already has
        // a parent.
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeAllViews();
        }
        return view;
    }

    @Override
    protected void initView() {
        // Looks up each row once and routes its clicks to this fragment, whose click method
        // dispatches by view id.
        titleBarView = (TitleBarView)view.findViewById(R.id.titleBar);
        titleBarView.setCommonTitle(View.GONE, 0, 0);
        titleBarView.setTitleText("@我");
        titleBarView.setBtnRight(R.drawable.setting);

        titleBarView.setBtnRightOnclickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(getActivity(), SettingActivity.class));
            }
        });
        preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
        circivAvatar = (ImageView)view.findViewById(R.id.circle_avatar);
        tvNickName =  (TextView)view.findViewById(R.id.tv_fra_mine_name);
        couponText = (TextView)view.findViewById(R.id.coupon);
        scoreText = (TextView)view.findViewById(R.id.score);
        tel_phone = (TextView)view.findViewById(R.id.tel_phone);
        mineLayout = (RelativeLayout)view.findViewById(R.id.mineLayout);
        serverLayout = (LinearLayout)view.findViewById(R.id.layout_server);
        angelLayout = (LinearLayout)view.findViewById(R.id.layout_angel);
        shareLayout = (LinearLayout)view.findViewById(R.id.layout_share);
        incomeLayout = (LinearLayout)view.findViewById(R.id.layout_income);
        telLayout = (LinearLayout)view.findViewById(R.id.layout_tel);
        secretSwitch = (ImageView)view.findViewById(R.id.secretSwitch);
        // allOrderLayout holds the layout_save view and saveLayout the layout_allorder view; click
        // switches on the id, so each row opens the screen matched to its own id.
        allOrderLayout = (LinearLayout)view.findViewById(R.id.layout_save);
        saveLayout = (LinearLayout)view.findViewById(R.id.layout_allorder);
        circivAvatar.setImageResource(R.drawable.default_avatar_circle);
        mineLayout.setOnClickListener(this);
        serverLayout.setOnClickListener(this);
        angelLayout.setOnClickListener(this);
        secretSwitch.setOnClickListener(this);
        allOrderLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        incomeLayout.setOnClickListener(this);
        telLayout.setOnClickListener(this);
        view.findViewById(R.id.promotionsLayout).setOnClickListener(this);
        view.findViewById(R.id.layout_activity).setOnClickListener(this);
        // The default circle avatar is shown while loading, on failure and for an empty URL; only
        // onResume uses these options, the request paths call displayImage without them.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_avatar_circle)
                .showImageOnFail(R.drawable.default_avatar_circle)
                .showImageOnLoading(R.drawable.default_avatar_circle).build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preferences are read again on every resume, so a login or profile edit made in another
        // screen shows up on return.
        uid = preferences.getString("uid", "");
        token = preferences.getString("token", "");
        String avatar = PreferenceUtils.getInstance(getActivity()).getString("smallhead",null);
        String nickName = PreferenceUtils.getInstance(getActivity()).getString("Login_nickname",null);
        ImageLoader.getInstance().displayImage(avatar, circivAvatar, options);
        // An empty or missing nickname shows the login prompt text instead.
        tvNickName.setText(TextUtils.isEmpty(nickName)?"点击登录":nickName);
        String privacy = PreferenceUtils.getInstance(getActivity()).getString("privacy_password","");
        // The switch shows on exactly when a non-empty privacy_password is stored.
        if(TextUtils.isEmpty(privacy)){
       	 setSwitch(secretSwitch,false);
        }else{
       	 setSwitch(secretSwitch,true);
        }
        // The profile request is sent only while logged in, and again on every resume.
        if(MyApplication.getInstance().isLogined()){
            httpRequest();
        }
        // The angel row is hidden when the cached user has isangel 1; httpRequest repeats this
        // check with the server's value.
        if(MyApplication.getInstance().getUserBean().getIsangel()==1){
        	angelLayout.setVisibility(View.GONE);
        }else{
        	angelLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void click(View view) {
        // Every case except the service row and the privacy switch checks login first and
        // otherwise calls goLogin.
        switch (view.getId()) {
            case R.id.mineLayout:
            	if(MyApplication.getInstance().isLogined()){
	                // Request code 1 is what onActivityResult matches to read back the edited
	                // user.
	                startActivityForResult(new Intent().setClass(getActivity(), EditPersonActivity.class), 1);
                }else{
                	goLogin();
                }
                break;
            case R.id.promotionsLayout:
            	if(MyApplication.getInstance().isLogined()){
            		startActivity(new Intent().setClass(getActivity(), PromotionsActivity.class));
                }else{
                	goLogin();
                }
            	break;
            case R.id.layout_allorder:
                if(MyApplication.getInstance().isLogined()){
                	startActivity(new Intent().setClass(getActivity(), OrderListActivity.class));
                }else{
                	goLogin();
                }
                break;
            case R.id.layout_save:
            	if(MyApplication.getInstance().isLogined()){
            		startActivity(new Intent().setClass(getActivity(), MineSavedActivity.class));
                }else{
                	goLogin();
                }
                break;
            case R.id.layout_activity:
                if(MyApplication.getInstance().isLogined()){
                    startActivity(new Intent(getActivity(), MyActivityActivity.class).putExtra("isself", 1).putExtra("username", uid));
                }else{
                	goLogin();
                }
                break;
            case R.id.layout_server:
                // serverTel stays empty until the customerservice.action reply arrives, so an
                // early tap only shows a toast.
                if(TextUtils.isEmpty(serverTel)){
                	ToastUtil.toasts(getActivity(),"获取客服电话失败");
                }else{
                	DialogUtil.showConfirmDialog(getActivity(), "客服电话："+serverTel, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// ACTION_CALL places the call directly instead of opening the dialer,
							// which Android allows only with the CALL_PHONE permission.
							Intent i=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+serverTel));
							startActivity(i);
						}
					});
                }
                break;
            case R.id.layout_angel:
            	if(MyApplication.getInstance().isLogined()){
                    if(getActivity() != null)
            		    startActivity(new Intent().setClass(getActivity(), ToAngelActivity.class));
                }else{
                	goLogin();
                }
            	break;
            case R.id.layout_share:
                if(MyApplication.getInstance().isLogined()){
                	// Logged-in users with isangel 1 open RecruitActivity, all others
                	// NotAngelActivity.
                	if(MyApplication.getInstance().getUserBean().getIsangel()==1){
                		startActivity(new Intent(getActivity(),RecruitActivity.class));
                	}else{
                		startActivity(new Intent(getActivity(),NotAngelActivity.class));
                	}
                }else{
                	goLogin();
                }
                break;
            case R.id.layout_income:
                if(MyApplication.getInstance().isLogined()){
                    startActivity(new Intent(getActivity(),MyIncomeActivity.class));
                }else{
                	goLogin();
                }
                break;
            case R.id.layout_tel:
                if(MyApplication.getInstance().isLogined()){
                    startActivity(new Intent(getActivity(),SetPhoneActivity.class));
                }else{
                	goLogin();
                }
                break;
            case R.id.secretSwitch:
            	// Opened without a login check, with flag 1 in the intent.
            	Intent intent=new Intent();
            	intent.setClass(getActivity(), SetPrivacyActivity.class);
            	intent.putExtra("flag", 1);
            	startActivity(intent);
                break;
        }
    }

    /**
     * Opens ActLogin with finish true and request code 100; onActivityResult only logs that
     * result, and the refreshed data comes from the next onResume.
     */
    private void goLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(),ActLogin.class);
        intent.putExtra("finish",true);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("FraMine" + resultCode);
        // Only the edit screen's result (request 1) with result code 12 carries a user in the user
        // extra; this path shows the large avatar, the others the small one.
        if (requestCode == 1 && resultCode == 12) {
            userBean = (UserBean)data.getSerializableExtra("user");
            ImageLoader.getInstance().displayImage(userBean.getLargeavatar(), circivAvatar);
            tvNickName.setText(userBean.getName());
        }
    }
    /**
     * Only swaps the switch drawable; the privacy state itself lives in the privacy_password
     * preference.
     */
    private void  setSwitch(ImageView v,boolean b){
    	if(b){
    		v.setImageResource(R.drawable.switch_on);
    	}else{
    		v.setImageResource(R.drawable.switch_off);
    	}
    }

    /**
     * uid and token are taken from the application's preference map rather than the fields,
     * because at onCreate time onResume has not filled the fields yet.
     */
    private void getShareData() {
        RequestParams requestParams=new RequestParams();
        Map<String,String> map_all = NetTools.getmap(getActivity());
        requestParams.put("uid",  MyApplication.getInstance().getPerferceMap().get("uid"));
        // device, time and sign come from the map built by NetTools.getmap.
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token",  MyApplication.getInstance().getPerferceMap().get("token"));
        HttpRestClient.postHttpHuaShangha(getActivity(), "getshareurl.action", requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.d(TAG,response.toString());
                JSONObject dataObject ;
                JSONObject errorObject;
                try {
                    // A result of 1 carries the link at data.url; any other value leaves shareUrl
                    // unchanged and logs the error code and message.
                    if(response.getInt("result")==1){
                        dataObject = response.getJSONObject("data");
                        shareUrl = dataObject.getString("url");
                    }else{
                        errorObject = response.getJSONObject("error");
                        String errorCode = errorObject.getString("code");
                        Logger.e(TAG,"getshareurl:"+errorCode+" "+errorObject.getString("msg"));

                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed, leaving shareUrl as it was.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 分享对话框
     * @param url
     */

    private void shareDialog(String url) {
        // A null or empty url shows nothing; otherwise the app logo, the url and a fixed title and
        // text go into a ShareModel shown by ShareMenuDialog.
        if(!TextUtils.isEmpty(url)){
            ShareModel model = new ShareModel();
            model.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
            model.setAppUrl(url);
            model.setTitle("都教授成人健康");
            model.setText("成人健康公众服务");
            ShareMenuDialog window = new ShareMenuDialog(getActivity());
            window.setShareModel(model);
            window.show();
        }
    }
    /**
     * Posts uid, token and the base parameters to shortvcard.action; MinePersonParse turns the
     * reply into the UserBean handed to onSuccess.
     */
    private void httpRequest() {
        requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", uid));
        requestparam.add(new RequestParameter("token", token));
        requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getActivity(), new MinePersonParse(),
                NetTools.makeUrl("shortvcard.action"),
                requestparam, new RequestResultCallback() {
            @Override
            public void onSuccess(Object object) {
                Logger.d(TAG,object.toString());
                // userBean is assigned in the callback and then read inside the posted runnable on
                // the main thread.
                userBean = (UserBean) object;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvNickName.setText(userBean.getName());
                        couponText.setText(userBean.getCpcount() + "");
                        scoreText.setText(userBean.getPaypoint() + "");
                        tel_phone.setText(userBean.getAngelphone()+"");
                        ImageLoader.getInstance().displayImage(userBean.getSmallavatar(), circivAvatar);
                        // isauth and isangel are copied into the application's shared UserBean, so
                        // onResume and the share row then see the server's values.
                        MyApplication.getInstance().getUserBean().setIsauth(userBean.getIsauth());
                        MyApplication.getInstance().getUserBean().setIsangel(userBean.getIsangel());
                        if(userBean.getIsangel() == 1){
                        	angelLayout.setVisibility(View.GONE);
                        }else{
                        	angelLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onError(Object object) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toasts(getActivity(),"获取个人信息失败");
                    }
                });
            }

            @Override
            public void onFail(Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toasts(getActivity(),"获取个人信息失败");
                    }
                });
            }
        });
        DefaultThreadPool.getInstance().execute(httpPost);
        // Kept so onDestroy can abort it.
        requestList.add(httpPost);
    }

    /**
     * Same request shape as httpRequest, sent to customerservice.action and parsed by
     * ServerTelParse; a non-null result is kept as text in serverTel, while failures are only
     * logged, leaving serverTel empty so the service row shows its toast.
     */
    private void getServiceTel(){
        requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", uid));
        requestparam.add(new RequestParameter("token", token));
        requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getActivity(), new ServerTelParse(),
                NetTools.makeUrl("customerservice.action"),
                requestparam, new RequestResultCallback() {
            @Override
            public void onSuccess(Object object) {
                if(object != null) {
                    serverTel = object.toString();
                }
            }

            @Override
            public void onError(Object object) {
                Logger.e("获取客服电话失败"+object.toString());
            }

            @Override
            public void onFail(Exception e) {
                Logger.e("获取客服电话失败："+e.getMessage());
            }
        });
        DefaultThreadPool.getInstance().execute(httpPost);
        requestList.add(httpPost);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued UI updates are dropped first, so no posted runnable touches the views after
        // destruction; then each tracked request with a live underlying request is aborted, and an
        // UnsupportedOperationException from abort is ignored.
        handler.removeCallbacksAndMessages(null);
        if (requestList != null && requestList.size() > 0) {
            for (BaseRequest request : requestList) {
                if (request.getRequest() != null) {
                    try {
                        request.getRequest().abort();
                        requestList.remove(request.getRequest());
                    } catch (UnsupportedOperationException e) {
                    }
                }
            }
        }
    }


}
