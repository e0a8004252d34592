/*
 * Lets the user rename a group taken from the launching intent's "group" extra. The text field
 * starts with the current name and the soft keyboard is raised on open. The right title button
 * sends the trimmed text as JSON in the "data" parameter of a POST to
 * updatesinglegroupinfo.action, run on the shared thread pool. On success the screen returns
 * result code 1 with the new name in the "name" extra and closes. On error or failure it shows a
 * toast and closes without calling setResult.
 */
package com.lorvemex.djs.ui.chat.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil.ConfigCacheModel;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.actionParser.RedactCircleDataParse;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.ui.base.BaseXMPPActivity;
import com.lorvemex.djs.views.TitleBarView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改讨论组名称
 */
public class ActGroupRename extends BaseXMPPActivity {
	private TitleBarView mHeader;
	private EditText redact_enterprise_;
	private AsyncHttpPost httpPost;
	/**
	 * Read from the intent in onCreate and used without a null check by setupView and DataSubmit,
	 * so the extra must be present.
	 */
	private Group group;

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "圈子名称编辑";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before setupView, which calls group.getName() to fill the field.
		group = (Group) getIntent().getSerializableExtra("group");
		setContentView(R.layout.redact_enterprise);
		setupView();
		// Runs after setupView because it needs redact_enterprise_ to be already found.
		upspring();
	}

	private void setupView() {
		mHeader = (TitleBarView) findViewById(R.id.header);
		mHeader.getCenterTitle().setText("编辑群组名称");
		mHeader.getLeftBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard before closing so it does not stay up over the previous
				// screen.
				ruanpan(v);
				finish();
			}
		});
		mHeader.getRightBtn().setText("确定");
		mHeader.getRightBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Nothing is sent when the trimmed text is empty or unchanged; for example "  Team
				// " with current name "Team" trims to "Team" and is ignored silently.
				if (redact_enterprise_.getText().toString().trim().equals("") || redact_enterprise_.getText().toString().trim().equals(group.getName())) {
				} else {
					ArrayList<RequestParameter> paramList = new ArrayList<RequestParameter>();
					paramList.add(new RequestParameter("key", "name"));
					paramList.add(new RequestParameter("value", redact_enterprise_.getText().toString().trim()));
					// The server receives the new name as the JSON string {"name":"<trimmed
					// text>"} in the "data" parameter.
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("name", redact_enterprise_.getText().toString().trim());
						DataSubmit(jsonObject.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// The listeners above read this field only when clicked, so assigning it after attaching
		// them is fine.
		redact_enterprise_ = (EditText) findViewById(R.id.redact_enterprise_);
		redact_enterprise_.setText(group.getName());
	}

	/*
	 * 弹起软盘
	 */
	private void upspring() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Requests the keyboard for the field and then also toggles it at window level with a
		// forced show.
		imm.showSoftInput(redact_enterprise_, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/*
	 * 收起软盘
	 */
	private void ruanpan(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's own context and application window token, so it works from any view in
		// this window.
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); // 强制隐藏键盘

	}

	/**
	 * 修改群组名称请求
	 * 
	 * @param paramList 提交的JSON数据
	 */
	private void DataSubmit(String paramList) {
		ArrayList<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		// Assumes a logged-in user bean exists; ActMemberList checks for null here but this method
		// does not.
		requestparam.add(new RequestParameter("uid", MyApplication.getInstance().getUserBean().getUid()));
		requestparam.add(new RequestParameter("gid", group.getGroupId()));
		requestparam.add(new RequestParameter("token", MyApplication.getInstance().getToken()));
		requestparam.add(new RequestParameter("data", paramList));
		requestparam.addAll(NetTools.getRequestBaseParams(this));
		// The response goes through RedactCircleDataParse, and one of the three callbacks below
		// ends the screen in every case.
		httpPost = new AsyncHttpPost(ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this, new RedactCircleDataParse(),
				NetTools.makeUrl("updatesinglegroupinfo.action"), requestparam, new RequestResultCallback() {
					@Override
					public void onSuccess(Object o) {
						Dlog.i("info", "FraSimplenessPersonal success==" + o.toString());
						showToast("修改成功");
						Intent intent = new Intent();
						// The name is read from the field again when the reply arrives, so it
						// reflects the field's text at that moment.
						intent.putExtra("name", redact_enterprise_.getText().toString().trim());
						// The result code is 1, not RESULT_OK, so the caller must compare against
						// 1.
						setResult(1, intent);
						finish();

					}

					@Override
					public void onError(Object o) {
						Dlog.i("info", "FraSimplenessPersonal error==" + o.toString());
						showToast("修改失败");
						finish();
					}

					@Override
					public void onFail(Exception e) {
						Dlog.i("info", "FraSimplenessPersonal fail==" + e.toString());
						showToast("修改失败");
						finish();
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
		// The request is recorded in the inherited requestList after it has been handed to the
		// pool.
		requestList.add(httpPost);
	}

}
