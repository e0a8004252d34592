/*
 * Lets a user reset a forgotten password in two server round trips. Tapping the code button
 * validates the phone number, starts a 50-second countdown on a private HandlerThread that reports
 * each tick to a handler which relabels the button, and posts verifycode.action with the phone.
 * Tapping submit validates the fields, DES-encrypts the new password and posts forgetpasswd.action
 * with the code; on success the saved password and uid are cleared, the login screen is started
 * and BackgroundService stopped. Both requests run on DefaultThreadPool and are recorded in
 * requestList, and onDestroy removes the countdown from its handler and quits that looper.
 */
package com.lorvemex.djs.ui.mein.reset_password;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lorvemex.djs.actionParser.HuoQuYanZhengMaParse;
import com.lorvemex.djs.actionParser.SerchWordsParse;
import com.lorvemex.djs.ui.ActLogin;
import com.lorvemex.djs.ui.base.BaseXMPPFragment;
import com.lorvemex.djs.utils.DES;
import com.lorvemex.djs.utils.PhoneRoMailVerify;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.xmpp.service.BackgroundService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class FraResetPassword extends BaseXMPPFragment implements View.OnClickListener{

    private EditText textPhone;//手机号码
    private EditText textVerification;//验证码
    private EditText textPassword;//重置密码
    private Button butVerification;//获取验证码
    private  Button butPresent;//重置密码
    private List<RequestParameter> requestparam;
    private  AsyncHttpPost httpPost;
    private String  Verification;
    private String yanzhengma;
    /**
     * Handler on the countdown HandlerThread made by the latest click; kept so onDestroy can
     * remove mRunnable and quit that thread's looper.
     */
    private Handler mHandler;//多线程
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fra_reset_password,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(view);
    }
    private  void  setupView(View v){
        textPhone=(EditText)v.findViewById(R.id.edit_chongzhimima_shoujihaoma);
        // Pre-fills the phone field with the stored login name, or leaves it empty when none is
        // saved.
        textPhone.setText(PreferenceUtils.getInstance(getActivity()).getString("Login_uname", ""));
        // Limits key input to the digits 0-9 and asks for the phone keyboard type.
        textPhone.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return new char[]{'0', '1', '2', '3',
                        '4', '5', '6', '7', '8', '9'
                };
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }
        });
        textVerification=(EditText)v.findViewById(R.id.edit_chongzhimima_yanzhengma);
        textPassword=(EditText)v.findViewById(R.id.edit_chongzhimima_mima);
        butVerification=(Button)v.findViewById(R.id.but_chongzhimima_huoqiyanzhengma);
        butVerification.setOnClickListener(this);
        butPresent=(Button)v.findViewById(R.id.but_chongzhimima_tijiao);
        butPresent.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.but_chongzhimima_huoqiyanzhengma:
                // A number must pass isMobileNum and also be exactly 11 characters long; each
                // failure gives its own toast and sends nothing.
                if(PhoneRoMailVerify.isMobileNum(textPhone.getText().toString())) {
                    if(textPhone.getText().length()==11) {
                        // The button stays disabled through the countdown until the handler's
                        // message 2 re-enables it, so it can't be tapped again mid-countdown.
                        butVerification.setEnabled(false);
                        butVerification.setClickable(false);
                         //多线程
                        HandlerThread thread = new HandlerThread(
                                "MyHandlerThread");
                        thread.start();
                        // A new HandlerThread is started per click and mRunnable runs on it, so
                        // Thread.sleep in the countdown does not block the UI thread; the runnable
                        // quits this looper when it finishes.
                        mHandler = new Handler(thread.getLooper());
                        mHandler.post(mRunnable);
                        requestparam = new ArrayList<RequestParameter>();
                        requestparam.add(new RequestParameter("phone", textPhone.getText().toString()));
                        requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
                        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
                                getActivity(), new HuoQuYanZhengMaParse(), NetTools.makeUrl("verifycode.action"), requestparam, new RequestResultCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                Verification=(String)result;

                            }
                            @Override
                            public void onError(Object error) {

                            }

                            @Override
                            public void onFail(Exception e) {

                            }

                        });
                        // Runs the post on the shared pool and records it in requestList, which
                        // the base fragment holds.
                        DefaultThreadPool.getInstance().execute(httpPost);
                        requestList.add(httpPost);
                    }
                    else {
                        ToastUtil.toasts(getActivity(),"您输入的手机号码长度有误请重新输入！");
                    }
                }else{
                    ToastUtil.toasts(getActivity(),"您输入的手机号码有误请重新输入！");
                }
                break;
            case R.id.but_chongzhimima_tijiao:
                // Submit needs a password of 6 to 16 characters plus a non-empty phone and code;
                // for example a 5-character password shows the long toast and sends nothing.
                if(textPassword.getText().toString().length()>=6&&textPassword.getText().toString().length()<=16&&(!textPhone.getText().toString().isEmpty())&&(!textVerification.getText().toString().isEmpty())) {
                    zanRequest();
                }else{
                    Toast.makeText(getActivity(), "手机号或验证码以及密码请勿为空，密码请在6-16位数以内！", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }

    }
    /**
     * Builds and sends the reset request: the verification code and the DES-encrypted new
     * password, followed by the base parameters from NetTools.
     */
    private void zanRequest(){
        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
        String pass=null;
        // If encryption throws, the exception is printed and pass stays null when it is added as
        // passwd.
        try {
             pass= DES.encryptDES(textPassword.getText().toString(),"YOUR_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestparam.add(new RequestParameter("verifycode",textVerification.getText().toString()));
        requestparam.add(new RequestParameter("passwd",pass));
        requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
        final AsyncHttpPost httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
                getActivity(), new SerchWordsParse(), NetTools.makeUrl("forgetpasswd.action"), requestparam, new RequestResultCallback() {
            @Override
            public void onSuccess(Object result) {
                showToast("修改成功");
                // Blanks the stored password and uid in the LoginPref preferences before returning
                // to the login screen.
                PreferenceUtils preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
                preferences.put("Login_upwd", "");
                preferences.put("uid", "");
                Intent intent = new Intent(getActivity(), ActLogin.class);
                // CLEAR_TOP finishes any activities above an existing ActLogin instance, so the
                // user lands straight on login.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Intent intetnt1 = new Intent(getActivity(), BackgroundService.class);
                getActivity().stopService(intetnt1);
            }
            @Override
            public void onError(Object error) {
                // The error is cast to a JSONObject; only code 1006 produces a toast, and other
                // codes show nothing.
                String errorcode = ((JSONObject) error).optString("code");
                if ("1006".equals(errorcode)) {
                    showToast("验证码校验失败");
                }
            }
            @Override
            public void onFail(Exception e) {
                showToast(e.getMessage());
            }

        });
        DefaultThreadPool.getInstance().execute(httpPost);
        requestList.add(httpPost);

    }


    @Override
    public boolean XmppIsCallbackEnable() {
        return false;
    }

    @Override
    public String XmppGetItemName() {
        return "FragResetPassword";
    }
    //获取验证码发送倒计时
    Handler handler = new Handler() {
        int i = 0;

        public void handleMessage(Message msg) {
            // Message 1 carries the seconds left under key ID and becomes the button label;
            // message 2 restores the label and re-enables the button.
            if (msg.what == 1) {
                int id = msg.getData().getInt("ID");
                butVerification.setText(Integer.toString(id));
            }else if (msg.what == 2) {
                butVerification.setText("获取验证码");
                butVerification.setEnabled(true);
                butVerification.setClickable(true);
            }
        }
    };
    private Runnable mRunnable = new Runnable(){
        // 每线程体都是一次倒计时过程
        public void run() {
            // With i starting at 50 and decremented before each send, labels run 49, 48 ... 0, one
            // per second, so the countdown lasts about 50 seconds.
            int i = 50;
            if (i == 50) {
                butVerification.setClickable(false);
                while (i > 0) {
                    try {
                        Message msg = new Message();
                        msg.what = 1;
                        Bundle bd = new Bundle();
                        i--;
                        bd.putInt("ID", i);
                        msg.setData(bd);
                        handler.sendMessage(msg);
// 休息1秒
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("thread error...");
                    }
                }
            }
// 当计数器清零时，发送一个结束命令2
            if (i == 0) {
                handler.sendEmptyMessage(2);
            }
            // Quits the looper of the HandlerThread this runnable runs on, letting that thread end
            // once the countdown is over.
            Looper.myLooper().quit();
        }
    };

    @Override
    public void onDestroy() {
        release();
        // mHandler is null if the code button was never used; otherwise a still-pending countdown
        // post is removed and the thread's looper is quit.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.getLooper().quit();
        }
        super.onDestroy();
    }
}
