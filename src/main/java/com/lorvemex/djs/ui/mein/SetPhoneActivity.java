/*
 * Binds a phone number to the logged-in account in two server steps. Tapping the code button
 * checks the typed number, posts it to angelverifycode.action, and starts a countdown on a new
 * HandlerThread. That countdown sends the remaining seconds to the main-thread handler, which
 * relabels the button and finally re-enables it. Tapping submit posts uid, phone and the entered
 * code to bindangelphone.action, and every result callback goes back through the same handler
 * before touching views or toasts. onDestroy quits the latest countdown thread's looper.
 */
package com.lorvemex.djs.ui.mein;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.R;
import com.lorvemex.djs.actionParser.SerchWordsParse;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.utils.PhoneRoMailVerify;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @ClassName: SetPhoneActivity
 * @Description: 绑定手机号
 * 
 */
@SuppressLint("ResourceAsColor")
public class SetPhoneActivity extends BaseCommonAcitivty implements View.OnClickListener
{

    private EditText textPhone;
    private EditText textVerification;
    private String Verification;
    private Button butVerification;
    private Button butPresent;
    private TitleBarView titleBarView;

    /**
     * Handler on the countdown thread made by the latest valid tap, kept so onDestroy can remove
     * its pending runnable and quit its looper.
     */
    private Handler mHandler;
    /**
     * Request and parameter list for the verification-code call, rebuilt on each valid tap.
     */
    private AsyncHttpPost httpPost;
    private List<RequestParameter> requestparam;

    /**
     * Created while the activity's fields are set up on the main thread, so it is bound to the
     * main looper and is where countdown ticks and network callbacks change views. what 1 carries
     * the remaining seconds under key ID; what 2 restores the label and re-enables the button.
     */
    Handler handler = new Handler()
    {
        int i = 0;

        public void handleMessage(final android.os.Message msg)
        {
            if(msg.what == 1)
            {
                i = msg.getData().getInt("ID");
                SetPhoneActivity.this.butVerification.setText(Integer.toString(i));

            }else if(msg.what == 2){
                SetPhoneActivity.this.butVerification.setText("获取验证码");
                SetPhoneActivity.this.butVerification.setEnabled(true);
                SetPhoneActivity.this.butVerification.setClickable(true);
            }
        };
    };
    /**
     * Runs on the HandlerThread's looper, not the main thread. It counts from 50 down to 0,
     * sending each value and then sleeping a second, so the button shows 49, 48, ... 0 over about
     * 50 seconds; an exception in a step is printed and the loop goes on.
     */
    private Runnable mRunnable = new Runnable() {

        public void run()
        {
            int i = 50;
            Message msg;
            if(i == 50)
            {
                SetPhoneActivity.this.butVerification.setClickable(false);
                while(i>0)
                {
                    try
                    {
                        msg = new Message();
                        msg.what = 1;
                        Bundle data = new Bundle();
                        // Decrementing before sending makes the first label 49 and the last 0, and
                        // 0 also ends the loop.
                        i--; 
                        data.putInt("ID", i);
                        msg.setData(data);
                        handler.sendMessage(msg);
                        Thread.sleep(1000); 
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        System.out.println("thread error...");
                    }
                }
            }

            // After the loop i is 0, so the reset message follows the last shown second.
            if(i==0)
                handler.sendEmptyMessage(2);
            // Quits the looper of the thread this runs on, the HandlerThread started in onClick,
            // so that thread ends with the countdown.
            Looper.myLooper().quit();

        };

    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_phone);
        initTitleView();
        initView();
    }

    @Override
    public void onClick(View arg0)
    {
        switch(arg0.getId())
        {
        // Get-code button: the number must pass PhoneRoMailVerify.isMobileNum and be exactly 11
        // characters, each check with its own error toast; only when both pass is the button
        // locked, the countdown started and the request sent.
        case R.id.but_chongzhimima_huoqiyanzhengma:
            if(PhoneRoMailVerify.isMobileNum(textPhone.getText().toString()))
            {
                if(textPhone.getText().length() == 11)
                {
                    // Locked at once so a second tap cannot start a parallel countdown; message 2
                    // from the countdown unlocks it.
                    butVerification.setEnabled(false);
                    butVerification.setClickable(false);

                    // Each successful tap makes and starts a new HandlerThread, quit when its
                    // countdown ends or at onDestroy.
                    HandlerThread thread = new HandlerThread("MyHandlerThread"); 
                    thread.start();   
                    // Posting mRunnable to a handler on the new thread's looper keeps the
                    // countdown's sleeps off the UI thread.
                    mHandler = new Handler(thread.getLooper());
                    mHandler.post(mRunnable);

                    requestparam = new ArrayList<RequestParameter>();
                    requestparam.add(new RequestParameter("phone", textPhone.getText().toString()));
                    // Base parameters from NetTools are appended after the phone number.
                    requestparam.addAll(NetTools.getRequestBaseParams(this));
                    httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
                            this, new SerchWordsParse(), NetTools.makeUrl("angelverifycode.action"),
                            requestparam, new RequestResultCallback() {

                                @Override
                                public void onSuccess(Object arg0) {

                                }

                                @Override
                                public void onFail(Exception error) {



                                }

                                // The error object is cast to JSONObject and its msg text is
                                // toasted on the main thread; the success and fail callbacks here
                                // show nothing, leaving the countdown as the visible feedback.
                                @Override
                                public void onError(Object errorObj) {
                                    JSONObject jsonObject=(JSONObject)errorObj;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                ToastUtil.toastL(getApplicationContext(),jsonObject.getString("msg"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            });
                    // The request runs on the shared pool and is also added to the base class's
                    // requestList alongside the activity's other requests.
                    DefaultThreadPool.getInstance().execute(httpPost);
                    requestList.add(httpPost);
                }
                else
                {
                    ToastUtil.toasts(this,"您输入的手机号码长度有误请重新输入！");
                }

            }
            else
            {
                ToastUtil.toasts(this,"您输入的手机号码有误请重新输入！");
            }
            break;
        // Submit only checks that phone and code are non-empty; the phone format is not checked
        // again here.
        case R.id.but_chongzhimima_tijiao:
            if(!textPhone.getText().toString().isEmpty() && !textVerification.getText().toString().isEmpty())
                zanRequest();
            else
                Toast.makeText(this, "手机号或验证码以及密码请勿为空！", Toast.LENGTH_LONG).show();
            break;
        }
    }

    /**
     *
     * @Title: zanRequest
     * @Description: 绑定手机号的网络请求
     */
    private void zanRequest() {
        // Account id saved under LoginPref, sent as an empty string when none is stored. The phone
        // is trimmed here while the code is sent as typed.
        String uid = PreferenceUtils.getInstance(this, "LoginPref")
                .getString("uid", "");
        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", uid));
        requestparam.add(new RequestParameter("phone", textPhone.getText().toString().trim()));
        requestparam.add(new RequestParameter("verifycode", textVerification.getText().toString()));
        requestparam.addAll(NetTools.getRequestBaseParams(this));
        AsyncHttpPost httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
                this, new SerchWordsParse(), NetTools.makeUrl("bindangelphone.action"),
                requestparam, new RequestResultCallback() {

                    @Override
                    public void onSuccess(Object arg0) {
                        // Only success == 1 counts as bound: it toasts and closes the screen on
                        // the main thread, then returns. Any other value, or a reply lacking an
                        // integer success field, falls through to the bind-failed toast below.
                        JSONObject object=(JSONObject)arg0;
                        try {
                            if(object.getInt("success")==1){
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("绑定成功");
                                        finish();
                                    }
                                });
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.toastL(getApplicationContext(),"绑定失败");
                            }
                        });
                    }

                    @Override
                    public void onFail(final Exception error) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showToast(error.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onError(Object errorObj) {
                        // optString yields an empty string when code is absent, so only the exact
                        // code 1006 shows the code-check-failed toast; other error codes show
                        // nothing.
                        JSONObject jsonObject=(JSONObject)errorObj;
                        final String errorcode = jsonObject.optString("code");
                        if("1006".equals(errorcode)){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("验证码校验失败");
                                }
                            });
                        }
                    }
                });
        DefaultThreadPool.getInstance().execute(httpPost);
        requestList.add(httpPost);
    }

    @Override
    public void onDestroy(){
        // Base release() runs first; then a countdown not yet started is removed and the latest
        // countdown thread's looper is quit. mHandler is null until the first valid tap, hence the
        // check.
        release();
        if(mHandler!=null){
            mHandler.removeCallbacks(mRunnable);
            mHandler.getLooper().quit();
        }
        super.onDestroy();
    }

    @Override
    protected void initView()
    {
        textPhone = (EditText)findViewById(R.id.edit_chongzhimima_shoujihaoma);
        // Accepts only the digits 0 to 9 and asks for a phone keypad, so letters and symbols
        // cannot be typed; length is left to the 11-digit check in onClick.
        textPhone.setKeyListener(new NumberKeyListener() {

            @Override
            protected char[] getAcceptedChars() {
                return new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                        '9', };
            }

            @Override
            public int getInputType() {
                int inputtype = InputType.TYPE_CLASS_PHONE;
                return inputtype;
            }
        });
        textVerification = (EditText)findViewById(R.id.edit_chongzhimima_yanzhengma);
        butVerification = (Button)findViewById(R.id.but_chongzhimima_huoqiyanzhengma);
        butVerification.setOnClickListener(this);
        butPresent = (Button)findViewById(R.id.but_chongzhimima_tijiao);
        butPresent.setOnClickListener(this);
    }

    protected void click(View view)
    {
    }

    @Override
    protected void initTitleView() {
        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        // Right button is hidden but keeps its space; the left button closes the screen.
        titleBarView.getRightBtn().setVisibility(View.INVISIBLE);
        titleBarView.getCenterTitle().setText("绑定手机号");
        titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
