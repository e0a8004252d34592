/*
 * Runs the login screen: it takes an account and password, validates them, and posts them with
 * device details to the login.action endpoint. The password is DES-encrypted before sending. On
 * success it saves credentials and tokens, resets the per-user SQLite service, registers XMPP and
 * network listeners, starts the XMPP login, then opens the host activity and finishes the current
 * one. Saved credentials trigger this flow automatically when the view is first built. The parsed
 * login result is kept in mMap, and doxmppLogin reads the uid and token from it, so doxmppLogin
 * must run only after onSuccess has filled it. The progress dialog is cancelled on validation
 * failure, in finishActivity, or through post() on failure.
 */
package com.lorvemex.djs.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.normelor.base.util.Logger;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.BaseRequest;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.actionParser.APLoginParse;
import com.lorvemex.djs.bean.ChatMessage;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.listener.UIThreadServer;
import com.lorvemex.djs.sqlite.ISQLiteDBService;
import com.lorvemex.djs.sqlite.SQLiteDBService;
import com.lorvemex.djs.sqlite.SharePreferenceManager;
import com.lorvemex.djs.ui.base.BaseCommonFragment;
import com.lorvemex.djs.ui.base.IXmppNotify;
import com.lorvemex.djs.ui.mein.reset_password.ActResetPassword;
import com.lorvemex.djs.utils.DES;
import com.lorvemex.djs.utils.DialogUtil;
import com.lorvemex.djs.utils.ImageTools;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.utils.SysTermTools;
import com.lorvemex.djs.utils.SystemUtils;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.DeviceInfo;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.XmppData;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.Message;
import com.lorvemex.djs.xmpp.pojo.LocalData;
import com.lorvemex.djs.xmpp.utils.android.net.ALConnectionManager;
import com.lorvemex.djs.xmpp.utils.android.net.ALNetworkChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 *
 */
public class LoginFragment extends BaseCommonFragment implements
        UIThreadServer, ALNetworkChangedListener, IXmppNotify {
    private EditText account_et, password_et;
    private TextView tv_forget;
    private Button login_btn;
    private TitleBarView mHeader;
    /**
     * Tag passed to Logger.d in the success callback.
     */
    private final String TAG = ActLogin.class.getSimpleName();
    protected ImageLoader mImageLoader;
    private PreferenceUtils preferences;
    private AsyncHttpPost httpPost;
    public ISQLiteDBService sqliteDBService;
    private Handler _handler;
    /**
     * Row containers whose backgrounds the focus listeners swap between the highlighted and normal
     * drawables.
     */
    RelativeLayout rl_1, rl_2;// 主要用于获取焦点显示线条

    private Button
            btn_outlogin_confirm;
    private Dialog dialog, outlogin_dialog;
    private boolean islogin;
    private View vOut_login;
    /**
     * Holds the parsed login result; filled in onSuccess and read by doxmppLogin for the uid and
     * token.
     */
    private HashMap<String, String> mMap;


    /**
     * The inflated view is cached in baseView, so initView, and with it any auto-login, runs only
     * once per fragment instance. On later calls the cached view is detached by clearing its old
     * parent's children before being returned again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 布局只创建一次，再次进入时先从旧父布局中移除
        if (baseView == null) {
            baseView = LayoutInflater.from(getActivity()).inflate(R.layout.fra_login, null);
            initView();
        } else {
            if (baseView.getParent() != null) {
                ((ViewGroup) baseView.getParent()).removeAllViews();
            }
        }
        return baseView;
    }

    @Override
    @SuppressLint("NewApi")
    protected void initView() {
        mImageLoader = new ImageLoader(getActivity());
        preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
        _handler = new Handler();
        View bgView = baseView.findViewById(R.id.login_layout);

        BitmapDrawable bg = ImageTools.getBackgroundDrawable(getActivity(),
                R.drawable.login_bg);
        // View.setBackground exists only from API 16, which is why this path is taken only there;
        // older devices use setBackgroundDrawable, and the NewApi lint suppression covers this
        // branch.
        if (Build.VERSION.SDK_INT >= 16) {
            bgView.setBackground(bg);
        } else {
            bgView.setBackgroundDrawable(bg);
        }
        setupView();
        initEditext();
    }

    /**
     * Creates both dialogs once up front. This fragment is the click listener for the kicked-off
     * dialog's confirm button, the login button and the forgot-password text, and all three are
     * handled in click().
     */
    private void setupView() {
        dialog = DialogUtil.getCenterProgressDialog(getActivity(), R.string.login_prompt, true);
        vOut_login = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_out_login, null);

        btn_outlogin_confirm = (Button) vOut_login.findViewById(R.id.btn_dialog_outlogin_confirm);
        btn_outlogin_confirm.setOnClickListener(this);
        outlogin_dialog = DialogUtil.getCenterDialog(getActivity(), vOut_login);
        mHeader = (TitleBarView) baseView.findViewById(R.id.header);
        mHeader.getCenterTitle().setText("登 录");
        mHeader.getLeftBtn().setVisibility(View.INVISIBLE);

        // 线条
        rl_1 = (RelativeLayout) baseView.findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) baseView.findViewById(R.id.rl_2);

        account_et = (EditText) baseView.findViewById(R.id.et_account);
        // hasFocus is not checked, so the swap also runs when the account field loses focus, not
        // only when it gains it.
        account_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                rl_2.setBackgroundResource(R.drawable.login_nomor);
                rl_1.setBackgroundResource(R.drawable.xians);
            }
        });
        password_et = (EditText) baseView.findViewById(R.id.et_password);
        // Mirror of the account listener: rl_2 gets the highlighted drawable and rl_1 the normal
        // one, again on both focus gain and loss.
        password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                rl_1.setBackgroundResource(R.drawable.login_nomor);
                rl_2.setBackgroundResource(R.drawable.xians);
            }
        });
        login_btn = (Button) baseView.findViewById(R.id.btn_login);
        login_btn.setOnClickListener(this);
        tv_forget = (TextView) baseView.findViewById(R.id.tv_forget);
        tv_forget.setOnClickListener(this);
    }

    /**
     * Pre-fills the fields from the saved "Login_uname"/"Login_upwd" values. When both are
     * non-empty it logs in immediately; this path skips the progress dialog that a button press
     * would show. A "beiti" extra equal to "beiti" additionally shows the kicked-off notice.
     */
    private void initEditext() {
        String beiti = getActivity().getIntent().getStringExtra("beiti");
        String name = preferences.getString("Login_uname", "");
        String password = preferences.getString("Login_upwd", "");
        account_et.setText(name);
        password_et.setText(password);

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
            loginhttp();
        }
        // 被踢下线时弹出提示框
        if (beiti != null && beiti.equals("beiti")) {
            dialog();
        }

	}

	/**
	 * Shows the kicked-off dialog built in setupView; the null check covers a call before
	 * setupView has run.
	 */
	private void dialog() {
		if (outlogin_dialog != null)
			outlogin_dialog.show();
	}

	@Override
	protected void click(View view) {
		// The login case shows the progress dialog before validating, so isnullNP must cancel it
		// itself when a field is empty.
		switch (view.getId()) {
			case R.id.btn_dialog_outlogin_confirm:
				// Dismisses only when the dialog is actually showing, so a repeated tap does
				// nothing.
				if (outlogin_dialog != null && outlogin_dialog.isShowing()) {
					outlogin_dialog.dismiss();
				}
				break;

			case R.id.btn_login:
				dialog.show();
				isnullNP();
				break;
			case R.id.tv_forget:// 忘记密码
				Intent intent = new Intent(getActivity(), ActResetPassword.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * Opens registration for a result under request code 15151.
	 */
	public void register(View view) {
		Intent intent = new Intent(getActivity(), RegisterActivity.class);
		startActivityForResult(intent, 15151);
	}


	/**
	 * xmpp登录
	 */
	private void doxmppLogin() {
		// The server address comes from HttpUrls.BaseImUrl; the other constructor arguments are
		// fixed values. The login token from mMap serves both as the XMPP token and as the device
		// uuid.
		XmppData mXmppData = new XmppData(HttpUrls.BaseImUrl, "6222", "ai", 50);

		mXmppData.setUsername(mMap.get("uid"));
		mXmppData.setToken(mMap.get("token"));

		DeviceInfo dinfo = new DeviceInfo();
		dinfo.setUuid(mMap.get("token"));
		mXmppData.setDevInfo(dinfo);
		// The application context is passed, not the activity, because finishActivity ends the
		// activity right after this call.
		XmppMSGManager.getInstence().xmppLogin(getActivity().getApplicationContext(),
				mXmppData);
}

	/**
	 * The "islogin" extra defaults to true when absent. Only when it is false is the host activity
	 * started with NEW_TASK and CLEAR_TOP. Either way it then broadcasts the "offvisitor" action,
	 * finishes the hosting activity and cancels the progress dialog.
	 */
	private void finishActivity() {
		islogin = getActivity().getIntent().getBooleanExtra("islogin", true);
			Intent intent = new Intent(getActivity(), ActHost.class);
        if (!islogin) {
            intent.putExtra("islogin", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.putExtra("islogin", true);

        }
        startActivity(intent);
        Intent offintent = new Intent();
        offintent.setAction("offvisitor");
        getActivity().sendBroadcast(offintent);
        getActivity().finish();
        dialog.cancel();
    }

    /**
     * Checks the raw text without trimming, so a field of spaces passes. Example: account "a" and
     * password "" cancels the dialog and toasts the password prompt, and no request is sent.
     */
    private void isnullNP() {
        if (account_et.getText().toString().equals("")) {
            dialog.cancel();
            ToastUtil.toastL(getActivity(), "请输入用户名");
        } else if (password_et.getText().toString().equals("")) {
            dialog.cancel();
            ToastUtil.toastL(getActivity(), "请输入密码");
        } else {
            loginhttp();
        }
    }


    /**
     * Builds the parameter list in order: username, encrypted password, fixed os and channel
     * values, then SDK version, app version, model, the JPush registration ID as "token", and
     * finally the shared base parameters.
     */
    private void loginhttp() {
        Map<String, String> phoneInfo = SysTermTools.getPhoneInfo(getActivity());
        List<RequestParameter> parameters = new ArrayList<RequestParameter>();
        parameters.add(new RequestParameter("username", account_et.getText()
                .toString()));
        // If encryption throws, the exception is only printed; "passwd" is then absent from the
        // parameters and the request is still sent.
        try {
            parameters.add(new RequestParameter("passwd", DES.encryptDES(
                    password_et.getText().toString(), "KEY_HERE")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        parameters.add(new RequestParameter("os", "android"));
        parameters.add(new RequestParameter("downfrom", "tengxun"));
        parameters.add(new RequestParameter("sdkversion ", phoneInfo
                .get("sdkVersion")));
        parameters.add(new RequestParameter("version", SystemUtils
                .getVersionName(getActivity())));
        parameters
                .add(new RequestParameter("model", phoneInfo.get("model")));
        parameters.add(new RequestParameter("token", JPushInterface
                .getRegistrationID(getActivity())));
        parameters.addAll(NetTools.getRequestBaseParams(getActivity()));

        // APLoginParse turns the response into the object handed to the callbacks; onSuccess
        // receives it as a String map.
        httpPost = new AsyncHttpPost(
                ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getActivity(),
                new APLoginParse(), NetTools.makeUrl("login.action"),
                parameters, new RequestResultCallback() {

            @Override
            public void onSuccess(Object resultJson) {
                // Saves the typed credentials in two places: SharePreferenceManager under
                // "username"/"passwd", and the LoginPref preferences under
                // "Login_uname"/"Login_upwd". The LoginPref copy is what initEditext reads for
                // auto-login.
                Logger.d(TAG, "login.action success");
                // 保存用户名和密码
                SharePreferenceManager.getInstence().saveStringValue(
                        "username", account_et.getText().toString());
                SharePreferenceManager.getInstence().saveStringValue(
                        "passwd", password_et.getText().toString());

                mMap = null;
                // The parser result must be a HashMap of strings or this cast fails. The following
                // puts store the name, uid, medal, token and refresh_token from it.
                mMap = (HashMap<String, String>) resultJson;
                preferences.put("Login_uname", account_et
                        .getText().toString());
                preferences.put("Login_nickname", mMap.get("name"));
                preferences.put("Login_upwd", password_et.getText()
                        .toString());
                preferences.put("uid", mMap.get("uid"));

                preferences.put("medal", mMap.get("medal"));

                preferences.put("token", mMap.get("token"));
                preferences.put("refresh_token",
                        mMap.get("refresh_token"));

                // Publishes the logged-in user application-wide; the account is trimmed here,
                // unlike the copies saved above.
                UserBean userBean = new UserBean();
                userBean.setAccount(account_et.getText().toString().trim());
                userBean.setName(mMap.get("name"));
                userBean.setUid(mMap.get("uid"));
                userBean.setMedal(mMap.get("medal"));
                MyApplication.getInstance().setUserBean(userBean);

                // 切换为另一个帐号时，清空数据
                SQLiteDBService.clear();
                SQLiteDBService.initLoginUserId(mMap.get("uid"));
                sqliteDBService = SQLiteDBService.getInstence();

                // 为xmpp注册推送事件
                XmppEventNotifyManager.getInstence().registerListener(
                        LoginFragment.this);
                ALConnectionManager
                        .AddNetworkChangedListener(LoginFragment.this);

                // doxmppLogin depends on mMap being set above. finishActivity ends the activity
                // and cancels the dialog, and the first-login flag is written afterwards.
                doxmppLogin();
                finishActivity();
                preferences.put("is_first_login", false);
            }

            @Override
            public void onFail(Exception e) {
                // Shows the exception message, then cancels the dialog through post(), which skips
                // it if the activity is already gone.
                Log.e("info", "login fail==" + e.toString());
                ToastUtil.toasts(getActivity(),
                        "登录失败" + e.getMessage());
                post(new Runnable() {

                    @Override
                    public void run() {
                        dialog.cancel();
                    }
                });

            }

            @Override
            public void onError(Object error) {
                // The error payload is treated as a String map. If it has no "msg" key, getString
                // throws, the JSONException is printed and no toast is shown, but the dialog is
                // still cancelled below.
                JSONObject obj = new JSONObject(
                        (Map<String, String>) error);
                try {
                    Log.e("info", "login onError==" + obj.getString("msg"));
                    ToastUtil.toastL(getActivity(),
                            "登录失败" + obj.getString("msg").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                post(new Runnable() {

                    @Override
                    public void run() {
                        dialog.cancel();
                    }
                });
            }

        });
        // Runs the request on the shared pool and records it in requestList so it can be tracked
        // with the fragment's other requests.
        DefaultThreadPool.getInstance().execute(httpPost);
        requestList.add(httpPost);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listeners added in onSuccess before release() runs.
        XmppEventNotifyManager.getInstence().unRegisterListener(this);
        ALConnectionManager.removeNetworkChangedListener(this);
        release();
    }

    @Override
    public void post(final Runnable runnable) {
        if (_handler != null) {
            _handler.post(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() == null || LoginFragment.this.getActivity().isFinishing())
                        return;
                    runnable.run();
                }
            });
        }
    }

    @Override
    public void postDelayed(final Runnable runnable, long timeInMills) {
        if (_handler != null) {
            _handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() == null || LoginFragment.this.getActivity().isFinishing())
                        return;
                    runnable.run();
                }
            }, timeInMills);
        }
    }

    protected void displayImage(String url, ImageView v) {
        // The false argument is passed through to ImageLoader.DisplayImage unchanged.
        mImageLoader.DisplayImage(url, v, false);
    }

    /**
     * Aborts the underlying request of each tracked entry that has one and logs its URI.
     * UnsupportedOperationException from these steps is swallowed so the loop continues.
     */
    private void cancelRequest() {
        if (requestList != null && requestList.size() > 0) {
            for (BaseRequest r : requestList) {
                if (r.getRequest() != null) {
                    try {

                        r.getRequest().abort();
                        requestList.remove(r.getRequest());
                        Log.d("netlib", "netlib ,onDestroy request to  "
                                + r.getRequest().getURI() + "  is removed");
                    } catch (UnsupportedOperationException e) {
                    }
                }
            }
        }
    }

    /**
     * The network-change callbacks do nothing; registering them in onSuccess has no effect beyond
     * the registration itself.
     */
    @Override
    public void onDataConnectionEstablished(
            ALConnectionManager.ALConnectionType currentConnectionType) {

    }

    @Override
    public void onDataConnectionLost() {

    }

    /**
     * None of the XMPP event callbacks from here on do any work in this fragment.
     */
    @Override
    public void XmppConnectStateChangedEvent(XmppConnectionState state,
                                             XmppConnectionState lastState) {

    }

    @Override
    public void XmppLoginedEvent(LocalData mLocalData) {

    }

    @Override
    public void XmppLogoutEvent() {

    }

    @Override
    public void XmppConnectionLostEvent(String errString) {

    }

    @Override
    public void XmppAuthFailedEvent(String errString) {

    }

    @Override
    public void XmppOnConflictEvent() {

    }

    @Override
    public void XmppOnNewMessageArrivedEvent(Message mMessage,
                                             ChatMessage chatMessage) {

    }

    @Override
    public void XmppOnMessageReceipt() {

    }

    /**
     * Always answers false when the notify manager asks whether callbacks are enabled for this
     * listener.
     */
    @Override
    public boolean XmppIsCallbackEnable() {
        return false;
    }

    @Override
    public String XmppGetItemName() {
        // Returns null as this listener's item name.
        return null;
    }

    @Override
    public void XmppOnNewGroupMessageArrivedEvent(GroupMessage gmsg) {

    }

    @Override
    public void XmppOnGroupMessageReceipt() {

    }

    @Override
    public void XmppOnCreateGroupReceipt(IQ mMessage) {

    }

    @Override
    public void sendGroupAddMemberBack(IQ mMessage) {

    }

    @Override
    public void sendGroupDeleteMemberBack(IQ mMessage) {

    }

    @Override
    public void sendGroupQuietBack(IQ mMessage) {

    }

    @Override
    public void sendGroupLeveUpBack(IQ mMessage) {

    }

    @Override
    public void sendGroupHarmastInvitedBack(IQ mMessage) {

    }

    @Override
    public void sendGroupInvitedReBackBack(IQ mMessage) {

    }

    @Override
    public void sendGroupRequestAddBack(IQ mMessage) {

    }

    @Override
    public void sendGroupRequestDealWithBack(IQ mMessage) {

    }

    @Override
    public void sendGroupGetOfflinMessageBack(IQ mMessage) {

    }

    @Override
    public void sendGroupMakeFriendBack(IQ mMessage) {

    }

    @Override
    public void sendGroupAgreeFriendBack(IQ mMessage) {

    }

    @Override
    public void sendGroupDeleteFriendBack(IQ mMessage) {

    }

    @Override
    public void ReciverNOTIFY_joinrequest(IQ mMessage) {

    }

    @Override
    public void ReciverNOTIFY_requestprocess(IQ mMessage) {

    }

    @Override
    public void ReciverNOTIFY_invite(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_inviteprocess(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_personalrequest(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_personalrequestagree(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_personalrequestrefuse(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_personalrequestdelete(IQ iq) {

    }

    @Override
    public void ReciverGroupChatNotify(IQ iq) {

    }

    @Override
    public void getGroupOfflineMessageNumbleBack(IQ iq) {

    }

    @Override
    public void getGroupOfflineMessageBack(IQ iq) {

    }

}
