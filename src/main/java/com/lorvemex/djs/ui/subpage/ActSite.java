/*
 * Lets the user type an address and returns it to the caller. After each edit a TextWatcher posts
 * message 1 to the handler, and the handler shows how many of the 100 characters are left. The
 * right header button returns the text under "site" with result code 1 when it is at most 100
 * characters; otherwise it posts message 2 to show a toast. The left button closes without a
 * result, and the soft keyboard is forced open on start.
 */
package com.lorvemex.djs.ui.subpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.base.BaseXMPPActivity;
import com.lorvemex.djs.views.TitleBarView;

public class ActSite extends BaseXMPPActivity {
	/**
	 * Starting value of the remaining-characters label. The handler subtracts the current length,
	 * so 30 typed characters show 70, and 105 show -5.
	 */
	private static int maxLength = 100;
	private EditText textSite;
	private TextView textlength;
	private TitleBarView mHeader;
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1)
			{
				int length = maxLength - textSite.getText().length();
				textlength.setText("" + length);
			}else if(msg.what==2)
			{
				Toast.makeText(ActSite.this, "请您输入的地址在100以内谢谢！", 0).show();
			}
			
		}
	};
	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_site);
		setupView();
		// upspring comes after setupView because it passes textSite to the input method manager,
		// and setupView is where that field is found.
		upspring();
	}

	TextWatcher length = new TextWatcher() {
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
			handler.sendEmptyMessage(1);
		}

	};

	private void setupView() {
		textSite = (EditText) findViewById(R.id.site_edit_site);
		textlength = (TextView) findViewById(R.id.site_text_length);
		textlength.setText("" + maxLength);
		textSite.addTextChangedListener(length);
		mHeader = (TitleBarView) findViewById(R.id.header);
		mHeader.getRightBtn().setText("确定");
		mHeader.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActSite.this.finish();
			}
		});
		mHeader.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exactly 100 characters is accepted; 101 shows the toast and keeps the screen
				// open with the text intact.
				if(textSite.getText().length()<=100)
				{
					Intent intent = ActSite.this.getIntent();
					Bundle b = new Bundle();
					b.putString("site", textSite.getText().toString());
					intent.putExtras(b);
					ActSite.this.setResult(1,intent);
					ActSite.this.finish();
				}else{
					handler.sendEmptyMessage(2);
				}
				
			}
		});
		mHeader.getCenterTitle().setText("活动地址");

	}

	private void upspring() {
		InputMethodManager m = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		m.showSoftInput(textSite, InputMethodManager.SHOW_FORCED);
		m.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
}
