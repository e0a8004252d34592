/*
 * Checks the typed phone number on each tap of either button, then asks GetVerifycodeUtil to send
 * a code or, once a code is typed, opens RegisterComleteActivity with the number and code as
 * extras. onCreate sets the layout before initTitleView and initView because both look views up in
 * it. Both buttons share click and are told apart by id.
 */
package com.lorvemex.djs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.normelor.base.util.ToastUtil;
import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.ui.search.util.GetVerifycodeUtil;
import com.lorvemex.djs.utils.PhoneRoMailVerify;
import com.lorvemex.djs.views.TitleBarView;

/**
 * First step of registration: the phone number and the verification code sent to it; the
 * profile is completed in RegisterComleteActivity.
 */
public class RegisterActivity extends BaseCommonAcitivty {

    private EditText et_phone, et_verifycode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initTitleView();
        initView();
    }

    @Override
    protected void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_verifycode = (EditText) findViewById(R.id.et_verifycode);
        ((Button) findViewById(R.id.btn_get_verifycode)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_next)).setOnClickListener(this);
    }

    @Override
    protected void initTitleView() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        titleBarView.setTitleText("注册");
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void click(View view) {
        String phone = et_phone.getText().toString().trim();
        // Runs before the id check, so a bad number blocks both the code request and the next
        // step.
        if (!PhoneRoMailVerify.isMobileNum(phone)) {
            ToastUtil.toasts(this, "请输入正确的手机号码");
            return;
        }
        if (view.getId() == R.id.btn_get_verifycode) {
            new GetVerifycodeUtil(this).getVerifycode(phone);
        } else if (TextUtils.isEmpty(et_verifycode.getText().toString().trim())) {
            ToastUtil.toasts(this, "请输入验证码");
        } else {
            // This screen is not finished, so back returns to it with the fields still filled.
            Intent intent = new Intent(this, RegisterComleteActivity.class);
            intent.putExtra("phoneNumber", phone);
            intent.putExtra("verifyCode", et_verifycode.getText().toString().trim());
            startActivity(intent);
        }
    }
}
