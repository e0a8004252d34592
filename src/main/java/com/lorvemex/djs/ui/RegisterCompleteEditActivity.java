/*
 * Single-field edit screen whose mode comes from the int extra "flag": 1 nickname, 2 sex, 3
 * company name, 4 job title. Each public method takes a View so it can act as a click handler.
 * complete, man and woman finish with result code 1 and the chosen text in "content"; goBack
 * finishes with -1 and no content.
 */
package com.lorvemex.djs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvemex.djs.R;

public class RegisterCompleteEditActivity extends Activity {

	private Button btn_right ;
	private EditText et_content;
	private TextView tv_center;
	private LinearLayout sex;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_edit);
		// A missing flag defaults to 1 (nickname); any value outside 1 to 4 leaves the title null.
		int flag = getIntent().getIntExtra("flag", 1);
		String content = getIntent().getStringExtra("content");
		et_content = (EditText) findViewById(R.id.et_content);
		btn_right = (Button)findViewById(R.id.btn_right);
		tv_center = (TextView)findViewById(R.id.tv_center);
		sex = (LinearLayout)findViewById(R.id.sex);
		
		if(content!=null){
			et_content.setText(content);
		}
		
		String title = null;
		switch (flag) {
		case 1:
			title = "昵称";
			break;
		case 2:
			title = "性别";
			// Sex mode hides the text box and the right button and shows the sex choice; man or
			// woman then returns the value.
			btn_right.setVisibility(View.GONE);
			et_content.setVisibility(View.GONE);
			sex.setVisibility(View.VISIBLE);
			break;
		case 3:
			title = "公司名称";
			break;
		case 4:
			title = "公司职位";
			break;
		}
		tv_center.setText(title);
	}

	public void complete(View view) {
		// Trimmed text is returned, so an empty string can come back with code 1.
		String content = et_content.getText().toString().trim();
		Intent intent = new Intent();
		intent.putExtra("content", content);
		setResult(1, intent);
		finish();
	}
	
	public void goBack(View view){
		Intent intent = new Intent();
		setResult(-1, intent);
		finish();
	}
	
	public void man(View view){
		Intent intent = new Intent();
		intent.putExtra("content", "男");
		setResult(1, intent);
		finish();
	}
	
	public void woman(View view){
		Intent intent = new Intent();
		intent.putExtra("content", "女");
		setResult(1, intent);
		finish();
	}
}
