/*
 * Lets the user request a payout of the amount passed in the launching intent's "money" extra, to
 * one of two account types picked with a radio group. onCreate builds the title bar and form first
 * and reads the amount after them. The radio listener keeps payType and the two field labels in
 * step. click checks that the amount is positive and that both fields are filled before it
 * disables submit, shows the dialog and calls httpRequest. The reply either toasts the server's
 * error, or swaps the form for a sent notice, and onFinish re-enables submit and closes the
 * dialog.
 */
package com.lorvemex.djs.ui.mein;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.normelor.base.util.Logger;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.utils.DialogUtil;
import com.lorvemex.djs.views.TitleBarView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
public class WithdrawalActivity extends BaseCommonAcitivty {
	private TitleBarView titleBarView;
	private Button submitBtn;
	private TextView sendedText;
	private EditText editText1; 
	private EditText editText2; 
	private LinearLayout editLayout;
	private Dialog dialog;
	private RadioGroup radioGroup;
	/**
	 * Sent as the request's type parameter; stays WITHDRAWAL_TYPE_ZFB until the radio listener
	 * sets it.
	 */
	private String payType = WITHDRAWAL_TYPE_ZFB;
	public final static String WITHDRAWAL_TYPE_YHK = "cbn";//银行卡
	public final static String WITHDRAWAL_TYPE_ZFB = "alipay";//支付宝
	double money = 0; //金额
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawal);
		initTitleView();
		initView();
		// A missing extra yields 0, so click shows the insufficient-amount toast instead of
		// sending anything.
		money = getIntent().getDoubleExtra("money", 0);
	}
	@Override
	protected void initView() {
		// Built once here and reused for every submission.
		dialog =  DialogUtil.getCenterProgressDialog(this, "请稍等", true);
		editLayout = (LinearLayout) findViewById(R.id.editLayout);
		sendedText = (TextView) findViewById(R.id.sendedText);
		editText1 = (EditText) findViewById(R.id.edit1);
		editText2 = (EditText) findViewById(R.id.edit2);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the labels change with the type; the two field values are still sent as
				// name and number by httpRequest.
				if(checkedId == R.id.zfbRD){
					payType = WITHDRAWAL_TYPE_ZFB;
					((TextView)findViewById(R.id.text1)).setText("姓名:");
					((TextView)findViewById(R.id.text2)).setText("账号:");
				}else if(checkedId == R.id.yhkRD){
					payType = WITHDRAWAL_TYPE_YHK;
					((TextView)findViewById(R.id.text1)).setText("开户银行:");
					((TextView)findViewById(R.id.text2)).setText("银行账号:");
				}
				
			}
		});
	}
	@Override
	protected void initTitleView() {
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setTitleText("选择提现方式");
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		titleBarView.setBtnRightText("提现记录");
		titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WithdrawalActivity.this , WithdrawalHistoryActivity.class));
			}
		});
	}
	
	@Override
	protected void click(View view) {
		switch (view.getId()) {
		case R.id.submitBtn:
			// For example, money 0 gives the insufficient-amount toast and no request, while money
			// 50 with both fields filled disables submit, shows the dialog and posts the request.
			if(money>0){
				String editText1String = editText1.getText().toString().trim();
				String editText2String = editText2.getText().toString().trim();
				if(!TextUtils.isEmpty(editText1String)&&!TextUtils.isEmpty(editText2String)){
					// Disabling before the request blocks a second submission while one is
					// pending; onFinish turns the button back on.
					submitBtn.setEnabled(false);
					dialog.show();
					httpRequest();
				}else{
					ToastUtil.toastL(getApplicationContext(), "请填写完整提现信息");
				}
			}else{
				ToastUtil.toastL(getApplicationContext(), "提现金额不足");
			}
			
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 接口调用
	 */
	private void httpRequest() {
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		params.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		params.put("token",MyApplication.getInstance().getPerferceMap().get("token"));
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		params.put("name", editText1.getText().toString().trim());
		params.put("number",editText2.getText().toString().trim());
		params.put("type", payType);
		// The amount is read from the intent again, not from the money field, and turned into text
		// by concatenation, so 50 is sent as "50.0".
		params.put("amount", getIntent().getDoubleExtra("money", 0)+"");
		HttpRestClient.postHttpHuaShangha(this, "withdraw.action", params, new JsonHttpResponseHandler(){
			@Override
            public void onSuccess(JSONObject jsonObj) {
                super.onSuccess(jsonObj);
                Logger.d(TAG, "withdraw:"+jsonObj.toString());
                try {
					// A result of 0 carries the reason in error.msg; otherwise data.success of 1
					// means accepted and any other value gets the generic failure toast.
					if(jsonObj.getInt("result") == 0){//失败
						JSONObject jo = jsonObj.getJSONObject("error");
						ToastUtil.toastL(getApplicationContext(), jo.getString("msg"));
					}else{
						JSONObject jo = jsonObj.getJSONObject("data");
						if(jo!=null){
							if(jo.getInt("success") == 1){
								// The visibility changes are posted through runOnUiThread so they
								// run on the UI thread.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										editLayout.setVisibility(View.GONE);
										sendedText.setVisibility(View.VISIBLE);
									}
								});
							}else{
								ToastUtil.toastL(getApplicationContext(), "提交失败");
							}
						}
						
					}
				} catch (JSONException e) {
					// A malformed reply is only printed to the stack trace; the button and dialog
					// are still reset in onFinish.
					e.printStackTrace();
				}
            }
			
			
	        @Override
	        public void onFinish() {
	            super.onFinish();
	            // Closes the progress dialog on success or failure alike; checked first because
	            // the user may already have dismissed it.
	            if(dialog.isShowing()){
	            	dialog.cancel();
	            }
	            submitBtn.setEnabled(true);
	        }
		 });
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
