/*
 * Takes a four-digit privacy PIN through four one-character fields, moving focus forward as each
 * digit is typed and back on delete. The intent's flag picks the mode: with no stored PIN, set
 * mode asks for it twice and saves it in preferences under privacy_password; with one stored, set
 * mode turns into cancel mode and a matching entry clears it. Check mode compares the entry with
 * the stored PIN and then finishes or opens ActHost. Intent action finish marks a screen that back
 * and the title's left button do not close.
 */
package com.lorvemex.djs.ui.mein;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.normelor.base.util.ToastUtil;
import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.ActHost;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.views.TitleBarView;

public class SetPrivacyActivity extends BaseCommonAcitivty {

	public static final String FLAG_KEY = "flag";// 该标识用来区别本页面是用来设置还是用来验证密码
	public static final int FLAG_CHECK = 0;
	public static final int FLAG_SET = 1;
	public static final String ACTION_FINISH = "finish";// 标识该页面接下来就是主页面，不用创建

	private EditText editText1, editText2, editText3, editText4;

	private int focusedViewId;// 跟踪哪个EditText现在拥有焦点

	/**
	 * Overwritten in onCreate, where a missing extra gives FLAG_CHECK rather than this default.
	 */
	private int flag = FLAG_SET;// 默认是用来设置

	/**
	 * True when a PIN is already stored; in set mode it makes the screen cancel that PIN.
	 */
	private boolean canCancelPass = false;
	/**
	 * pass1 is the stored PIN or, in a first-time set, the first entry; pass2 is the latest full
	 * entry.
	 */
	private String pass1, pass2;

	private TitleBarView titleBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setuMengEnabled(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_privacy);
		flag = getIntent().getIntExtra(FLAG_KEY, FLAG_CHECK);
		pass1 = PreferenceUtils.getInstance(this).getString(
				"privacy_password", "");
		if (!TextUtils.isEmpty(pass1)) {
			canCancelPass = true;
		}
		initTitleView();
		initView();
		// Set after initTitleView, so it replaces the generic title set there.
		if (flag == FLAG_SET) {
			if(canCancelPass){
				titleBarView.setTitleText("取消隐私密码");
			}else{
				titleBarView.setTitleText("设置隐私密码");
			}
		} else {
			titleBarView.setTitleText("验证隐私密码");
		}
	}

	@Override
	protected void click(View view) {

	}

	@Override
	protected void initView() {
		editText1 = (EditText) findViewById(R.id.pass1);
		editText2 = (EditText) findViewById(R.id.pass2);
		editText3 = (EditText) findViewById(R.id.pass3);
		editText4 = (EditText) findViewById(R.id.pass4);

		editText1.addTextChangedListener(textWatcher);
		editText2.addTextChangedListener(textWatcher);
		editText3.addTextChangedListener(textWatcher);
		editText4.addTextChangedListener(textWatcher);
		editText1.setOnFocusChangeListener(onFocusChangeListener);
		editText2.setOnFocusChangeListener(onFocusChangeListener);
		editText3.setOnFocusChangeListener(onFocusChangeListener);
		editText4.setOnFocusChangeListener(onFocusChangeListener);
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// One character moves focus to the next field, e.g. typing 7 into pass1 focuses pass2.
			// More than one character is cut to the first, and that edit calls this method again
			// with length 1, which then advances. Fields cleared to length 0 do nothing.
			if (s.length() == 1) {
				switch (focusedViewId) {
				case R.id.pass1:
					editText2.requestFocus();
					break;
				case R.id.pass2:
					editText3.requestFocus();
					break;
				case R.id.pass3:
					editText4.requestFocus();
					break;
				case R.id.pass4:
					// Empty pass1 means a first-time set: keep this entry, clear the fields and
					// ask again.
					if (TextUtils.isEmpty(pass1)) {
						// 第一次设置密码，给PASS1赋值
						pass1 = (editText1.getText().toString()
								+ editText2.getText().toString()
								+ editText3.getText().toString() + editText4
								.getText().toString());
						editText1.setText("");
						editText2.setText("");
						editText3.setText("");
						editText4.setText("");
						editText1.requestFocus();
						ToastUtil.toasts(getApplicationContext(), "请再输入一次");
					} else {
						// 第二次设置密码，给PASS2赋值，并以此和PASS1进行比较
						pass2 = (editText1.getText().toString()
								+ editText2.getText().toString()
								+ editText3.getText().toString() + editText4
								.getText().toString());
						// On a match, check mode leaves or opens ActHost, cancel mode clears the
						// stored PIN and first-time set saves pass1; all then finish.
						boolean setSuccess = pass1.equals(pass2);
						if (setSuccess) {
							// 本次设置密码一致，保存PASS1到本地
							if (flag == FLAG_CHECK) {
								// 页面用来验证隐私密码，验证成功，进入主页面
								if (ACTION_FINISH.equals(getIntent().getAction())) {
									finish();
								}else {
									startActivity(new Intent().setClass(
											SetPrivacyActivity.this,
											ActHost.class));
								}
							} else {
								if(canCancelPass){//取消密码，清空缓存
									PreferenceUtils.getInstance(SetPrivacyActivity.this).put("privacy_password", "");
								}else{
									// 页面用来设置隐私密码，设置成功，结束本页面
									PreferenceUtils.getInstance(SetPrivacyActivity.this).put("privacy_password", pass1);
									ToastUtil.toasts(getApplicationContext(),"设置成功");
								}
							}
							finish();
						} else {
							// 本次设置密码两次输入不一致，清空输入框并给出提示
							if (flag == FLAG_SET && !canCancelPass) {
								// Only a first-time set drops the first entry, so the next four
								// digits start over as a new first entry; in cancel and check mode
								// pass1 stays the stored PIN.
								pass1 = null;
							}
							editText1.setText("");
							editText2.setText("");
							editText3.setText("");
							editText4.setText("");
							editText1.requestFocus();
							ToastUtil.toasts(getApplicationContext(), "输入错误，请重输");
						}
					}
					return;
				}
			} else if (s.length() > 1) {
				s.delete(1, s.length());
			}
		}
	};

	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if ((v.getId() == R.id.pass1 || v.getId() == R.id.pass2
					|| v.getId() == R.id.pass3 || v.getId() == R.id.pass4)
					&& hasFocus) {
				// Only gaining focus on one of the four fields updates the tracker; losing focus
				// keeps the last value.
				focusedViewId = v.getId();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Delete in fields 2 to 4 clears that field and moves back one; field 1 gets no extra
		// handling. The key still goes to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			switch (focusedViewId) {
			case R.id.pass2:
				editText2.setText("");
				editText1.requestFocus();
				break;
			case R.id.pass3:
				editText3.setText("");
				editText2.requestFocus();
				break;
			case R.id.pass4:
				editText4.setText("");
				editText3.requestFocus();
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initTitleView() {
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		titleBarView.setTitleText("开启隐私保护");
		titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ACTION_FINISH.equals(getIntent().getAction())) {
					finish();
				}
			}
		});
	}
	
	public void onBackPressed() {
		// With action finish, back does nothing, so this screen stays until the right PIN is
		// entered.
		if (!ACTION_FINISH.equals(getIntent().getAction())) {
			super.onBackPressed();
	    }
	}
}
