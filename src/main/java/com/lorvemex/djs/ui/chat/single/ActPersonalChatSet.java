/*
 * Chat settings screen for one contact, which is opened with a UserBean in the "user" extra.
 * onCreate takes the friend flag from the local SQLite record, builds the views, then fetches the
 * contact's profile from searchvcard.action. On success that profile replaces user, and unless
 * either side is a service account, getfilter.action loads the stranger-filter state into
 * isStranger and the switch image. Tapping the switch sends the opposite value to
 * setfilter.action, and isStranger changes only when the server reports success. Deleting a friend
 * sends an XMPP IQ and waits for sendGroupDeleteFriendBack to remove local data and return to
 * ActHost.
 */
package com.lorvemex.djs.ui.chat.single;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.base.util.Logger;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.actionParser.MinePersonParse;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.sqlite.ISQLiteDBService;
import com.lorvemex.djs.sqlite.SQLiteDBService;
import com.lorvemex.djs.ui.ActHost;
import com.lorvemex.djs.ui.base.BaseXMPPActivity;
import com.lorvemex.djs.ui.personal.PersonInfoActivity;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天设置
 */
public class ActPersonalChatSet extends BaseXMPPActivity {

    private final String TAG = ActPersonalChatSet.class.getSimpleName();

    private UserBean user;

    private ISQLiteDBService dbService;

    private RelativeLayout rl_top;

    private RelativeLayout rl_deleteChatRecord;

    private TitleBarView headerview;
    private Button btn_sure;
    /**
     * Guards the delete-friend button. It is set before the IQ is sent and cleared only in
     * sendGroupDeleteFriendBack, so repeated taps send a single request.
     */
    private boolean btn_sure_isDoing;

    private ImageView iv_head;
    private TextView tv_name, tv_companyName;

    /**
     * Holds the server's filter state for this contact, where 1 means filtered. It stays 0 until
     * getfilter.action answers, and the switch click reads it to choose which value to send.
     */
    private int isStranger = 0;

    private RelativeLayout filterLayout;
    private ImageView strangerSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_personalchatset);
        dbService = SQLiteDBService.getInstence();

        // The "user" extra is required for the screen to work; without it setupView and the request
        // are skipped, so none of the views or listeners are set up.
        user = (UserBean) getIntent().getSerializableExtra("user");
        if (user != null) {
            // The stored friend flag overrides the one carried in the intent, and that flag
            // decides whether btn_sure is shown in setupView.
            UserBean toUserBean = dbService.getUserBeanByUseruId(user.getUid());
            if (toUserBean != null) {
                user.setIsfriend(toUserBean.getIsfriend());
            }

            setupView();

            // 请求网络
            httpRequest();
        }
    }

    private void setupView() {

        iv_head = (ImageView) findViewById(R.id.iv_head);
        mImageLoader.DisplayImage(user.getSmallavatar(), iv_head, false);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(user.getName());

        tv_companyName = (TextView) findViewById(R.id.tv_companyName);
        tv_companyName.setText(user.getCompanyName());

        headerview = (TitleBarView) findViewById(R.id.title);
        filterLayout = (RelativeLayout) findViewById(R.id.filterLayout);
        strangerSwitch = (ImageView) findViewById(R.id.strangerSwitch);

        headerview.getCenterTitle().setText("聊天设置");
        headerview.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_sure = (Button) findViewById(R.id.btn_sure);
        // The delete-friend button is only offered when the contact is currently a friend
        // (isfriend == 1).
        if (user.getIsfriend() == 1) {
            btn_sure.setVisibility(View.VISIBLE);
        } else {
            btn_sure.setVisibility(View.GONE);
        }

        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        rl_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ActPersonalChatSet.this, PersonInfoActivity.class);
                intent.putExtra("user", user);
                startActivity(intent);
            }
        });

        rl_deleteChatRecord = (RelativeLayout) findViewById(R.id.rl_deleteChatRecord);
        rl_deleteChatRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clearing the record deletes only local data: chats are matched by jid and S
                // messages by uid. The friendship and the server side are left untouched.
                dbService.deleteChatByUserId(user.getJid());
                dbService.deleteSMessageByUserId(user.getUid());
                Toast.makeText(ActPersonalChatSet.this, "清除成功", Toast.LENGTH_SHORT).show();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (btn_sure_isDoing) {
                    return;
                }

                btn_sure_isDoing = true;

                // The IQ is sent from the logged-in uid with "@ai" appended and carries the target
                // uid in its map. The result arrives later through sendGroupDeleteFriendBack, not
                // here.
                IQ iq = new IQ(MyApplication.getInstance().getPerferceMap().get("uid") + "@ai", "");
                HashMap<String, String> map = new HashMap<String, String>() {
                };
                map.put("uid", user.getUid());
                iq.setMap(map);
                XmppMSGManager.getInstence().sendGroupDeleteFriend(iq);
            }
        });

        // Service accounts never show the filter row. httpRequest checks this again once the
        // server profile arrives, and also hides the row when the logged-in user is a service
        // account.
        if (user.getIsservice() == 1) {
            filterLayout.setVisibility(View.GONE);
        } else {
            filterLayout.setVisibility(View.VISIBLE);
        }

        strangerSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogined() == false) {
                    ToastUtil.toastL(ActPersonalChatSet.this.getApplicationContext(), "您还没有登录");
                    return;
                }

                // The switch asks for the opposite of the current state, for example isStranger 1
                // sends 0. The local state is not flipped here, so a failed request leaves the
                // switch as it was.
                if (isStranger == 1) {
                    setStrangerFilterHttp(0);
                } else {
                    setStrangerFilterHttp(1);
                }
            }
        });
    }

    /**
     * 设置开关按钮
     */
    private void setSwitch(ImageView v, boolean b) {
        // A true argument shows switch_off and false shows switch_on. Callers pass false when the
        // contact is filtered, so filtered appears as on.
        if (b) { //关闭
            v.setImageResource(R.drawable.switch_off);
        } else {//打开
            v.setImageResource(R.drawable.switch_on);
        }
    }

    private void httpRequest() {
        // Here uid and token come from the "LoginPref" preferences, whereas the filter requests
        // take them from MyApplication's preference map.
        PreferenceUtils preferences = PreferenceUtils.getInstance(ActPersonalChatSet.this, "LoginPref");
        String uid = preferences.getString("uid", "");
        String token = preferences.getString("token", "");

        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", uid));
        requestparam.add(new RequestParameter("token", token));
        requestparam.add(new RequestParameter("searchperson", user.getUid()));
        requestparam.addAll(NetTools.getRequestBaseParams(ActPersonalChatSet.this));

        // MinePersonParse turns the searchvcard.action response into the object passed to
        // onSuccess, which is cast to UserBean. The request only starts when the pool executes it
        // below.
        AsyncHttpPost httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, ActPersonalChatSet.this, new MinePersonParse(), NetTools.makeUrl("searchvcard.action"), requestparam, new RequestResultCallback() {

            @Override
            public void onSuccess(Object o) {
                Dlog.i("isme", "searchvcard success==" + o.toString());
                // Replaces the intent's UserBean with the server copy. Later clicks, filter
                // requests and the delete callback all use this copy, but views already filled in
                // setupView are not refreshed from it.
                user = (UserBean) o;

                // View changes are posted to the main looper so that they run on the UI thread,
                // whatever thread the callback arrives on.
                Handler handler = new Handler(getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (user.getIsservice() == 1 || MyApplication.getInstance().getUserBean().getIsservice() == 1) {
                            filterLayout.setVisibility(View.GONE);
                        } else {
                            filterLayout.setVisibility(View.VISIBLE);
                            // The filter state is fetched only when the row is visible, so for
                            // service accounts isStranger stays 0 and the switch image is never
                            // set.
                            getStrangerFilterHttp();
                        }
                    }
                });
            }

            @Override
            public void onError(Object o) {
                Dlog.i("info", "PersonInfoActivity error==" + o.toString());
                Handler handler = new Handler(getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtil.toasts(getApplicationContext(), "获取个人信息失败");
                    }
                });
            }

            @Override
            public void onFail(Exception e) {
                Dlog.i("info", "PersonInfoActivity fail==" + e.toString());
                Handler handler = new Handler(getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtil.toasts(getApplicationContext(), "获取个人信息失败");
                    }
                });
            }
        });
        DefaultThreadPool.getInstance().execute(httpPost);
    }

    /**
     * 向服务器设置对该用户的过滤状态
     */
    private void setStrangerFilterHttp(final int filter) {
        //uid, token, cuid
        RequestParams requestParams = new RequestParams();
        // The device, time and sign values come together from NetTools.getmap, so each request
        // uses a single matching set.
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("cuid", user.getUid());
        requestParams.put("filter", "" + filter);
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));

        HttpRestClient.getHttpHuaShangha(ActPersonalChatSet.this, "setfilter.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.d(TAG, response.toString());

                try {
                    String res = response.getString("result");
                    // A result other than "1" is ignored without any toast. Only a result of "1"
                    // with data.success other than 1 shows the failure toast.
                    if (("1").equals(res)) {
                        JSONObject obj = response.getJSONObject("data");
                        int success = obj.getInt("success");
                        if (success == 1) {
                            ToastUtil.toastL(ActPersonalChatSet.this.getApplicationContext(), "设置成功");

                            // On success the confirmed filter value becomes the local state. For
                            // example filter 1 sets isStranger to 1 and shows switch_on, so the
                            // next tap sends 0.
                            if (filter == 1) {
                                isStranger = 1;
                                setSwitch(strangerSwitch, false);
                            } else {
                                isStranger = 0;
                                setSwitch(strangerSwitch, true);
                            }

                        } else {
                            ToastUtil.toastL(ActPersonalChatSet.this.getApplicationContext(), "设置失败");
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
                    // The error toast joins the message and the code with no separator, so msg "x"
                    // with code "101" shows "x101". If any of these keys is missing, the
                    // JSONException is only printed.
                    JSONObject obj = errorResponse.getJSONObject("error");
                    String err_code = obj.getString("code");
                    String msg = obj.getString("msg");
                    ToastUtil.toastL(ActPersonalChatSet.this.getApplicationContext(), msg + err_code);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 从网络获得对该用户的过滤状态
     */
    private void getStrangerFilterHttp() {
        //uid, token, cuid
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);

        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("cuid", user.getUid());
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));

        HttpRestClient.getHttpHuaShangha(ActPersonalChatSet.this, "getfilter.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.d(TAG, response.toString());

                try {
                    String res = response.getString("result");
                    if (("1").equals(res)) {

                        JSONObject obj = response.getJSONObject("data");

                        // isfilter is stored as is. Only 1 counts as filtered, so any other value
                        // shows switch_off and makes the next tap send 1.
                        isStranger = obj.getInt("isfilter");

                        if (isStranger == 1) {
                            setSwitch(strangerSwitch, false);
                        } else {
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

                    ToastUtil.toastL(ActPersonalChatSet.this.getApplicationContext(), msg + err_code);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs when the delete-friend IQ is answered. It re-enables the button, removes the contact's
     * user record, chat messages and S messages from the local database, then returns to ActHost
     * with CLEAR_TOP and finishes this screen.
     */
    @Override
    public void sendGroupDeleteFriendBack(IQ mMessage) {
        super.sendGroupDeleteFriendBack(mMessage);
        Logger.d(TAG, "sendGroupDeleteFriendBack");
        btn_sure_isDoing = false;

        sqliteDBService.deleteUserBeanByUserUId(user.getUid());
        sqliteDBService.deleteChatMessageByUserjId(user.getJid());
        sqliteDBService.deleteSMessageByUserId(user.getUid());

        Intent intent = new Intent(this, ActHost.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * These two overrides return true and the name "ActPersonalChatSet" to the XMPP base activity.
     */
    @Override
    public boolean XmppIsCallbackEnable() {
        return true;
    }

    @Override
    public String XmppGetItemName() {
        return "ActPersonalChatSet";
    }
}
