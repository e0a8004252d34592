/*
 * Runs the login screen. The user signs in either with an account and password or with a
 * third-party identity from the Tencent SDK (QQ) or ShareSDK's Wechat platform, and each path ends
 * in loginhttp, which builds the parameters for the server's login action and runs the POST on a
 * shared thread pool. The third-party callbacks first fill openId, nickname, avatar and loginType,
 * which loginhttp sends only when isthird is true. On success the reply is saved to preferences
 * and the application's UserBean, the per-user database is rebound, and the XMPP login starts. The
 * screen then returns a result or opens ActHost and finishes. Background callbacks reach the UI
 * through post, which depends on the _handler that onCreate or onStart creates and release clears.
 */
package com.lorvemex.djs.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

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
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.ui.base.IXmppNotify;
import com.lorvemex.djs.ui.mein.reset_password.ActResetPassword;
import com.lorvemex.djs.utils.DES;
import com.lorvemex.djs.utils.DialogUtil;
import com.lorvemex.djs.utils.LoginUtils;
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
import com.lorvemex.djs.xmpp.pojo.LocalData;
import com.lorvemex.djs.xmpp.utils.android.net.ALConnectionManager;
import com.lorvemex.djs.xmpp.utils.android.net.ALNetworkChangedListener;
import com.mob.tools.utils.UIHandler;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the network and XMPP listener interfaces so it can be registered with those managers
 * once a login succeeds. Almost every callback from them is empty here; only XmppIsCallbackEnable
 * and XmppGetItemName return values.
 */
public class ActLogin extends BaseCommonAcitivty implements UIThreadServer, ALNetworkChangedListener, IXmppNotify {


    /**
     * Content view of the out-login dialog, inflated in setupView; its confirm button routes to
     * click, which dismisses outlogin_dialog.
     */
    private View vOut_login;
    private Button btn_outlogin_confirm;

    private final String TAG = ActLogin.class.getSimpleName();

    private EditText account_et, password_et;
    private TextView tv_forget;
    private Button login_btn;
    private AsyncHttpPost httpPost;
    private PreferenceUtils preferences;
    private Dialog dialog;
    private TitleBarView mHeader;
    /**
     * Reply map built by APLoginParse, assigned in onSuccess and read by doxmppLogin. It stays
     * null until the first successful login, so doxmppLogin must only run after that assignment.
     */
    private HashMap<String, String> mMap;
    public ISQLiteDBService sqliteDBService;
    /**
     * Taken from the "finish" intent extra (false when absent). When true, finishActivity only
     * sets result code 2 instead of opening ActHost.
     */
    private boolean gotoFinish;
    protected ImageLoader mImageLoader = new ImageLoader(this);
    private Dialog outlogin_dialog;
    /**
     * Read from the "islogin" extra in finishActivity (true when absent) and passed on to ActHost.
     */
    private boolean islogin;

    private ImageView loginQQ, loginWX;

    /**
     * Static, so all instances share it; each onCreate replaces it with a new instance for appid.
     */
    private static Tencent tencent;
    private String appid = "YOUR_QQ_APP_ID";
    /**
     * openId, nickname and avatar hold the third-party identity. login() fills them for Wechat,
     * while initOpenidAndToken and updateUserInfo fill them for QQ; loginhttp sends them only when
     * isthird is true.
     */
    private String openId;
    private String nickname;
    private String avatar;
    /**
     * Set to 0 on the QQ button and 1 on the Wechat button, sent as the "logintype" string and
     * saved as "login_type" on success.
     */
    private int loginType = 0;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fra_login);
        ShareSDK.initSDK(this);
        // Preferences and _handler must exist before initEditext, because initEditext may call
        // loginhttp(false) at once when saved credentials exist, and the request callbacks write
        // preferences and post through _handler.
        preferences = PreferenceUtils.getInstance(this, "LoginPref");
        _handler = new Handler();
        gotoFinish = getIntent().getBooleanExtra("finish", false);
        setupView();
        initEditext();
        // Created after initEditext; that is enough because tencent is only used from the login
        // button clicks and their callbacks.
        tencent = Tencent.createInstance(appid, this);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initTitleView() {
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.btn_dialog_outlogin_confirm:
                if (outlogin_dialog != null && outlogin_dialog.isShowing()) {
                    outlogin_dialog.dismiss();
                }
                break;
            case R.id.btn_login:
                // The progress dialog is shown before validation; isnullNP cancels it again when a
                // field is empty, and the request callbacks cancel it otherwise.
                dialog.show();
                isnullNP();
                break;

            case R.id.tv_forget:
                Intent intent = new Intent(this, ActResetPassword.class);
                startActivity(intent);
                break;

            case R.id.loginQQ:
                loginType = 0;
                // When a session is still valid it is logged out first, so every QQ click goes
                // through a fresh authorization that reaches loginListener and refreshes the token
                // and openId.
                if (!tencent.isSessionValid()) {
                    tencent.login(this, "all", loginListener);
                    Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
                } else {
                    tencent.logout(this);
                    tencent.login(this, "all", loginListener);

                }

                break;
            case R.id.loginWX:
                loginType = 1;
                authorize(new Wechat(this));
                break;

        }
    }

    /**
     * do authorizing
     *
     * @param plat Platform object
     */
    private void authorize(Platform plat) {
        // When the platform already holds a valid authorization with a non-empty user id, showUser
        // is skipped and the cached name, id and icon go straight to login. Otherwise the listener
        // is attached and showUser(null) asks for the current user's info, which arrives in
        // platformActionListener.
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                // MSG_USERID_FOUND only prints a line in callback; the real work happens through
                // the MSG_LOGIN that login() sends next.
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, callback);
                login(plat.getDb().getUserName(), userId, plat.getDb().getUserIcon());
                return;
            }
        }
        plat.setPlatformActionListener(platformActionListener);
        plat.SSOSetting(true);
        plat.showUser(null);
    }


    /**
     * Message codes handled by callback. Only MSG_LOGIN triggers work, by calling loginhttp(true);
     * the others only print.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;


    // action 8: user info request
    private PlatformActionListener platformActionListener = new PlatformActionListener() {
        public void onError(Platform platform, int action, Throwable arg2) {
            if (action == 8) {
                UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, callback);
            }
            arg2.printStackTrace();
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            // Only action 8 leads to a login, using the name, id and icon stored in the platform's
            // db; other actions are only printed.
            if (action == 8) {
                UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, callback);
                login(platform.getDb().getUserName(), platform.getDb().getUserId(), platform.getDb().getUserIcon());
            }
            System.out.println(res);
            System.out.println("------User Name ---------" + platform.getDb().getUserName());
            System.out.println("------User ID ---------" + platform.getDb().getUserId());
            System.out.println("------User avatar ---------" + platform.getDb().getUserIcon());
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (action == 8) {
                UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, callback);
            }
        }
    };

    /**
     * Receives the messages sent through UIHandler. MSG_LOGIN starts the third-party request here
     * rather than in the platform listener, so loginhttp reads the EditTexts from the handler's
     * thread. It returns false for every message.
     */
    private Handler.Callback callback = new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_USERID_FOUND: {
                    System.out.println("-------MSG_USERID_FOUND--------");
                }
                break;
                case MSG_LOGIN: {
                    System.out.println("---------------");
                    loginhttp(true);
                }
                break;
                case MSG_AUTH_CANCEL: {
                    System.out.println("-------MSG_AUTH_CANCEL--------");

                }
                break;
                case MSG_AUTH_ERROR: {
                    System.out.println("-------MSG_AUTH_ERROR--------");

                }
                break;
                case MSG_AUTH_COMPLETE: {
                    System.out.println("--------MSG_AUTH_COMPLETE-------");

                }
                break;
            }
            return false;
        }
    };


    /**
     * Set to null by release and recreated by onStart. While it is null, post and postDelayed drop
     * their runnables without running them.
     */
    private Handler _handler;


    /**
     * 设置基本登陆参数
     *
     * @param jsonObject
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        // Reads access_token, expires_in and openid from the QQ login response. A missing key
        // throws JSONException, which is swallowed and leaves tencent and openId unchanged. The
        // values are applied only when all three are non-empty.
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(token, expires);
                tencent.setOpenId(openId);
                this.openId = openId;
            }
        } catch (Exception e) {
        }
    }

    private void updateUserInfo() {
        // Requires the session set up by initOpenidAndToken. Without it nothing happens, so no
        // third-party login request is sent.
        if (tencent != null && tencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {
                }

                @Override
                public void onComplete(final Object response) {

                    Logger.d(TAG, response.toString());

                    JSONObject jsonObject = (JSONObject) response;
                    try {
                        avatar = jsonObject.getString("figureurl_qq_2");
                        nickname = jsonObject.getString("nickname");
                        // Starts the third-party request only after both figureurl_qq_2 and
                        // nickname were read; if either key is missing, the JSONException skips
                        // the login.
                        loginhttp(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {

                }
            };
            UserInfo userInfo = new UserInfo(this, tencent.getQQToken());
            userInfo.getUserInfo(listener);

        }
    }

    /**
     * Screens each SDK response before handing it to doComplete. A null response or an empty JSON
     * object shows a failure toast and stops there; any other response shows a success toast
     * first. Subclasses override doComplete to act on the data.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                ToastUtil.toastL(getApplicationContext(), "返回为空" + "登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                ToastUtil.toastL(getApplicationContext(), "返回为空" + "登录失败");
                return;
            }
            ToastUtil.toastL(getApplicationContext(), "登录成功");
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            ToastUtil.toastL(getApplicationContext(), "onError: " + e.errorMessage);
        }

        @Override
        public void onCancel() {
            ToastUtil.toastL(getApplicationContext(), "取消");

        }
    }


    /**
     * Chains the QQ steps: the token and openId must be stored by initOpenidAndToken before
     * updateUserInfo, whose isSessionValid check depends on them.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            initOpenidAndToken(values);
            updateUserInfo();


        }
    };

    /**
     * The parameter named plat carries the user name and becomes nickname. The fields are set
     * before MSG_LOGIN is sent, so loginhttp(true) in callback sends this identity; msg.obj is not
     * read by callback.
     */
    private void login(String plat, String userId, String icon) {
        Message msg = new Message();
        openId = userId;
        avatar = icon;
        nickname = plat;

        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, callback);

    }

    /**
     * 在qq登录成功后的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are forwarded to the Tencent SDK with loginListener; all
        // results, including these, also reach super.
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setupView() {
        // The progress dialog is created here and used by click, isnullNP, finishActivity and the
        // request callbacks, so setupView must run before any of them.
        dialog = DialogUtil.getCenterProgressDialog(this, R.string.login_prompt, true);
        vOut_login = LayoutInflater.from(this).inflate(R.layout.dialog_out_login, null);
        btn_outlogin_confirm = (Button) vOut_login.findViewById(R.id.btn_dialog_outlogin_confirm);
        // Each clickable view gets this activity as its listener, so its id ends up in the switch
        // in click.
        btn_outlogin_confirm.setOnClickListener(this);
        outlogin_dialog = DialogUtil.getCenterDialog(this, vOut_login);
        mHeader = (TitleBarView) findViewById(R.id.header);
        loginQQ = (ImageView) findViewById(R.id.loginQQ);
        loginWX = (ImageView) findViewById(R.id.loginWX);
        mHeader.getCenterTitle().setText("登 录");
        mHeader.getLeftBtn().setVisibility(View.INVISIBLE);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        account_et = (EditText) findViewById(R.id.et_account);
        password_et = (EditText) findViewById(R.id.et_password);
        login_btn = (Button) findViewById(R.id.btn_login);
        login_btn.setOnClickListener(this);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        tv_forget.setOnClickListener(this);
        loginQQ.setOnClickListener(this);
        loginWX.setOnClickListener(this);
    }

    RelativeLayout rl_1;
    RelativeLayout rl_2;

    /**
     * Auto-login: when both saved Login_uname and Login_upwd are non-empty, the fields are filled
     * and loginhttp(false) starts without the progress dialog. For example, after a QQ login
     * Login_uname holds the openId and Login_upwd holds whatever the password field held. If that
     * was empty, no auto-login happens; if it was not, the openId is sent as a plain username.
     */
    private void initEditext() {
        String beiti = getIntent().getStringExtra("beiti");
        String name = preferences.getString("Login_uname", "");
        String password = preferences.getString("Login_upwd", "");
        account_et.setText(name);
        password_et.setText(password);
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
            loginhttp(false);
        }
        // The out-login dialog opens only when the "beiti" extra equals "beiti"; this check runs
        // after any auto-login has already started.
        if (beiti != null && beiti.equals("beiti")) {
            dialog();
        }
    }

    private void dialog() {
        if (outlogin_dialog != null) {
            outlogin_dialog.show();
        }
    }

    // 注册
    public void register(View view) {
        // Starts RegisterActivity with request code 15151; onActivityResult does nothing with that
        // code except pass it to super.
        Intent intent = new Intent(ActLogin.this, RegisterActivity.class);
        startActivityForResult(intent, 15151);
    }

    /**
     * 登录 IM 服务器
     */
    private void doxmppLogin() {
        // The address comes from HttpUrls.BaseImUrl with the fixed arguments shown. The uid from
        // mMap is the username, and the same token value fills both the XMPP token and the device
        // uuid.
        XmppData xdata = new XmppData(HttpUrls.BaseImUrl, "6222", "ai", 50);
        xdata.setUsername(mMap.get("uid"));
        xdata.setToken(mMap.get("token"));
        DeviceInfo devinfo = new DeviceInfo();
        devinfo.setUuid(mMap.get("token"));
        xdata.setDevInfo(devinfo);
        XmppMSGManager.getInstence().xmppLogin(getApplicationContext(), xdata);
    }

    private void finishActivity() {

        // One of two exits: with gotoFinish only result code 2 is set; otherwise ActHost is opened
        // and the "offvisitor" broadcast is sent.
        if (gotoFinish){
            setResult(2);
        }else{
            islogin = getIntent().getBooleanExtra("islogin", true);
            Intent intent = new Intent(this, ActHost.class);
            // A false "islogin" extra starts ActHost with NEW_TASK and CLEAR_TOP; when the extra
            // is true or absent, ActHost is started without extra flags.
            if (!islogin) {
                intent.putExtra("islogin", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.putExtra("islogin", true);
            }
            startActivity(intent);
            Intent i = new Intent();
            i.setAction("offvisitor");
            sendBroadcast(i);
        }

        // finish is overridden to call release, so it also clears _handler and cancels outstanding
        // requests before the dialog is cancelled.
        finish();
        dialog.cancel();
    }

    private void isnullNP() {
        // Only an exactly empty string is rejected, so a field of spaces passes on to
        // loginhttp(false).
        if (account_et.getText().toString().equals("")) {
            dialog.cancel();
            showToast("请输入用户名");
        } else if (password_et.getText().toString().equals("")) {
            dialog.cancel();
            showToast("请输入密码");
        } else {
            loginhttp(false);
        }
    }

    private void loginhttp(final boolean isthird) {
        // Phone info supplies the sdkVersion and model values added below.
        Map<String, String> map = SysTermTools.getPhoneInfo(this);// 手机 sdk 信息
        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();

        // The username is read from account_et even for third-party logins, next to the openid
        // parameter.
        requestparam.add(new RequestParameter("username", account_et.getText()
                .toString()));
        try {
            // The password is DES-encrypted with the given key. If encryption throws, the
            // exception is printed and the request goes out without a passwd parameter.
            requestparam.add(new RequestParameter("passwd", DES.encryptDES(password_et.getText().toString(), "YOUR_DES_KEY")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestparam.add(new RequestParameter("os", "android"));
        requestparam.add(new RequestParameter("downfrom", "tengxun"));
        requestparam.add(new RequestParameter("sdkversion ", map.get("sdkVersion")));
        requestparam.add(new RequestParameter("version", SystemUtils.getVersionName(this)));
        requestparam.add(new RequestParameter("model", map.get("model")));
        // The token parameter carries the JPush registration ID, not the login token returned by
        // the server.
        requestparam.add(new RequestParameter("token", JPushInterface.getRegistrationID(getApplication())));
        requestparam.addAll(NetTools.getRequestBaseParams(this));
        // Third-party fields are sent only for isthird, taking the values the QQ or Wechat
        // callbacks stored beforehand.
        if (isthird) {
            requestparam.add(new RequestParameter("openid", openId));
            requestparam.add(new RequestParameter("nickname", nickname));
            requestparam.add(new RequestParameter("avatar", avatar));
            requestparam.add(new RequestParameter("logintype", loginType + ""));
        }
        // APLoginParse turns the server reply into the object handed to onSuccess, where it is
        // cast to a String map, or to onError, where it is read as a Map.
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
                new APLoginParse(), NetTools.makeUrl("login.action"),
                requestparam, new RequestResultCallback() {
            @Override
            public void onSuccess(Object o) {
                Logger.d(TAG, "login.action success");
//                账号登录id（如果第三方登录，用openId为账号）
                String userId = account_et.getText().toString().trim();
                // Third-party logins are stored under the openId instead of the typed account, so
                // preferences, SharePreferenceManager and UserBean all receive the openId.
                if (isthird)
                    userId = openId;
                preferences.put("login_third", isthird);
                preferences.put("login_type", loginType);
                SharePreferenceManager.getInstence().saveStringValue("username", userId);
                SharePreferenceManager.getInstence().saveStringValue("passwd", password_et.getText().toString());

                preferences.put("Login_uname", userId);
                preferences.put("Login_upwd", password_et.getText().toString());

                mMap = (HashMap<String, String>) o;
                preferences.put("smallhead", mMap.get("smallavatar"));
                preferences.put("Login_nickname", mMap.get("name"));
                preferences.put("uid", mMap.get("uid"));
                preferences.put("medal", mMap.get("medal"));
                preferences.put("token", mMap.get("token"));
                preferences.put("refresh_token", mMap.get("refresh_token"));
                preferences.put("isserver", mMap.get("isservice"));
                UserBean userBean = new UserBean();
                userBean.setAccount(userId);
                userBean.setName(mMap.get("name"));
                userBean.setUid(mMap.get("uid"));
                userBean.setMedal(mMap.get("medal"));
                userBean.setSmallavatar(mMap.get("smallavatar"));
                // A missing or non-numeric isservice value makes parseInt throw here, before the
                // database, XMPP and finish steps below.
                userBean.setIsservice(Integer.parseInt(mMap.get("isservice")));
                MyApplication.getInstance().setUserBean(userBean);
                // 数据库处理
                SQLiteDBService.clear();
                SQLiteDBService.initLoginUserId(mMap.get("uid"));

                sqliteDBService = SQLiteDBService.getInstence();
                // Both listeners are registered only after a successful login; onDestroy
                // unregisters them.
                XmppEventNotifyManager.getInstence().registerListener(ActLogin.this);
                ALConnectionManager.AddNetworkChangedListener(ActLogin.this);
                // Runs after mMap is assigned above, which doxmppLogin needs for uid and token.
                doxmppLogin();
                LoginUtils.getInstance(ActLogin.this).getContacts();
                // The is_first_login flag is written after finishActivity, while the call is still
                // running, since finishing the activity does not stop this method.
                finishActivity();
                preferences.put("is_first_login", false);// 是否是首次登录
            }

            @Override
            public void onFail(Exception e) {
                Log.e("info", "login fail==" + e.toString());
                showToast("登录失败" + e.getMessage());
                // Cancels the dialog through post so the UI work runs on _handler's thread, and
                // skips it if the activity is already finishing.
                post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                    }
                });
            }

            @Override
            public void onError(Object o) {
                // The error payload is read as a Map and turned into JSON to get "msg"; without
                // that key the JSONException is printed and no toast is shown.
                JSONObject obj = new JSONObject((Map) o);
                try {
                    Log.e("info", "login onError==" + obj.getString("msg"));
                    showToast("登录失败" + obj.getString("msg"));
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
        DefaultThreadPool.getInstance().execute(httpPost);
        // The request is recorded in requestList so cancelRequest can abort it when the screen
        // stops or finishes.
        requestList.add(httpPost);
    }

    @Override
    protected void release() {
        // Called from onStop, finish and onDestroy, so it can run several times; the null check
        // makes later calls skip the handler step.
        if (_handler != null) {
            _handler.removeCallbacksAndMessages(null);
        }
        _handler = null;
        cancelRequest();
        System.gc();
    }

    @Override
    protected void showToast(final String content) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActLogin.this, content, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The release at the end leaves _handler null, which onStart recreates before any post can
        // run again.
        mImageLoader.clearCache();
        System.gc();
        release();
    }

    @Override
    protected void onStart() {
        // Recreates the handler that release cleared during onStop, so post works again after the
        // screen returns.
        if (_handler == null) {
            _handler = new Handler();
        }
        super.onStart();
    }

    @Override
    public void finish() {
        super.finish();
        release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listeners registered in onSuccess as well as ShareSDK and the request state.
        ShareSDK.stopSDK(this);
        XmppEventNotifyManager.getInstence().unRegisterListener(this);
        ALConnectionManager.removeNetworkChangedListener(this);
        release();
    }

    /**
     * With flag set the slide animations are used; otherwise the transition is disabled with zero
     * resources.
     */
    protected void goBack(boolean flag) {
        finish();
        if (flag) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide animations to the exit that super.onBackPressed started.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    public void post(final Runnable runnable) {
        if (_handler != null) {
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        runnable.run();
                    }
                }
            });
        }
    }

    @Override
    public void postDelayed(final Runnable runnable, long delayMillis) {
        if (_handler != null) {
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        runnable.run();
                    }
                }
            }, delayMillis);
        }
    }

    /**
     * 加载图片
     *
     * @param url
     * @param imageView
     */
    protected void displayImage(final String url, final ImageView imageView) {
        // Delegates to this screen's ImageLoader, whose cache onStop clears.
        mImageLoader.DisplayImage(url, imageView, false);

    }

    /**
     * Aborts the underlying request of each tracked BaseRequest that has one; an
     * UnsupportedOperationException from abort is ignored and the loop continues.
     */
    private void cancelRequest() {
        if (null == requestList || requestList.size() <= 0) {
            return;
        }
        for (BaseRequest request : requestList) {
            if (request.getRequest() != null) {
                try {
                    request.getRequest().abort();
                    requestList.remove(request.getRequest());
                    Log.d("netlib", "netlib ,onDestroy request to  " + request.getRequest().getURI() + "  is removed");
                } catch (UnsupportedOperationException e) {
                }
            }

        }
    }


    /**
     * Network callbacks are empty; the registration in onSuccess has no effect on this screen.
     */
    @Override
    public void onDataConnectionEstablished(ALConnectionManager.ALConnectionType type) {

    }

    @Override
    public void onDataConnectionLost() {

    }

    /**
     * Every XMPP event callback below is empty, apart from the two value-returning methods.
     */
    @Override
    public void XmppConnectStateChangedEvent(XmppConnectionState newState, XmppConnectionState lastState) {

    }

    @Override
    public void XmppLoginedEvent(LocalData data) {

    }

    @Override
    public void XmppLogoutEvent() {

    }

    @Override
    public void XmppConnectionLostEvent(String s) {

    }

    @Override
    public void XmppAuthFailedEvent(String s) {

    }

    @Override
    public void XmppOnConflictEvent() {

    }

    @Override
    public void XmppOnNewMessageArrivedEvent(com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.Message msg, ChatMessage cmsg) {

    }

    @Override
    public void XmppOnMessageReceipt() {

    }

    @Override
    public void XmppOnNewGroupMessageArrivedEvent(GroupMessage gmsg) {

    }

    @Override
    public void XmppOnGroupMessageReceipt() {

    }

    @Override
    public boolean XmppIsCallbackEnable() {
        return true;
    }

    @Override
    public String XmppGetItemName() {
        return "login";
    }

    @Override
    public void XmppOnCreateGroupReceipt(IQ iq) {

    }

    @Override
    public void sendGroupAddMemberBack(IQ iq) {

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
    public void ReciverNOTIFY_joinrequest(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_requestprocess(IQ iq) {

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

    @Override
    protected void onResume() {
        // JPush is told about resume and pause with the application context.
        super.onResume();
        JPushInterface.onResume(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(getApplicationContext());
    }

}
