/*
 * Lets the user pick one value for either marital status or sexual orientation, marks the choice
 * with a check icon, and on Save posts it to the server before handing it back to the caller.
 * onCreate reads uid and token from the "LoginPref" preferences and flag, content and title from
 * the intent extras, then builds the title bar and the option panel. The field content holds the
 * current choice: it starts as the passed-in value, each option click replaces it, and Save
 * refuses to send it while empty. httpRequest wraps content in a small data string, runs an
 * AsyncHttpPost on DefaultThreadPool, and on success returns content to the caller with result
 * code 153.
 */
package com.lorvemex.djs.ui.mein;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.R;
import com.lorvemex.djs.actionParser.PersonageRedactParse;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料____填写信息（婚姻，性取向）
 */
public class MineInfoChoiceActivity extends BaseCommonAcitivty {

	public static final String FLAG = "flag"; // 标签
	/**
	 * Value of the "input_flag" extra that selects the marital-status panel and the maritalstat
	 * key in the request; any other flag value shows the orientation panel instead.
	 */
	public static final String FLAG_MARRIAGE = "marriage"; // 婚姻标签
	public static final String FLAG_SEX_ORIEN = "sex_orientation"; // 性取向标签

	private TitleBarView titleBarView; // 自定义标题栏
	/**
	 * Read once from the "input_flag" extra in onCreate; it decides both which panel initView
	 * shows and which key httpRequest sends.
	 */
	private String flag; // 标签
	private String uid;
	private String token;
	private String title;
	/**
	 * Current selection text: seeded from the "input_content" extra, overwritten by each option
	 * click, checked before saving and returned to the caller on success; it is null when the
	 * extra is absent.
	 */
	private String content;

	private PreferenceUtils preferences;// 存储数据
	private Button singleBtn;
	private Button inLoveBtn;
	private Button marriedBtn;
	private Button divorcedBtn;
	private Button boyBtn;
	private Button girlBtn;
	private Button allBtn;
	private Button noneBtn;

	private AsyncHttpPost httpPost;
	private List<RequestParameter> requestparam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setuMengEnabled(false);
		super.onCreate(savedInstanceState);
		// uid and token fall back to an empty string when the preferences hold no login data, and
		// both are sent unchanged with the update request.
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		uid = preferences.getString("uid", "");
		token = preferences.getString("token", "");

		flag = getIntent().getStringExtra("input_flag");
		content = getIntent().getStringExtra("input_content");
		title = getIntent().getStringExtra("input_title");

		// The layout must be set before initTitleView and initView, since both look up views by id
		// in it, and title must already be read for the title bar.
		setContentView(R.layout.activity_marriage);
		initTitleView();
		initView();

	}

	@Override
	protected void initView() {

		// Only the buttons of the visible panel are looked up and registered, so the other four
		// button fields stay null; each change method and each click case is reached only from its
		// own panel's buttons.
		if (FLAG_MARRIAGE.equals(flag)) { // 婚姻信息
			findViewById(R.id.ll_marriage).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_sex_orientation).setVisibility(View.GONE);
			singleBtn = (Button) findViewById(R.id.singleBtn);
			inLoveBtn = (Button) findViewById(R.id.inLoveBtn);
			marriedBtn = (Button) findViewById(R.id.marriedBtn);
			divorcedBtn = (Button) findViewById(R.id.divorcedBtn);
			singleBtn.setOnClickListener(this);
			inLoveBtn.setOnClickListener(this);
			marriedBtn.setOnClickListener(this);
			divorcedBtn.setOnClickListener(this);
			// Marks the value passed in by the caller, so the screen opens with the current choice
			// checked.
			changeMarriageBtn(content);
		} else { // 性取向信息
			findViewById(R.id.ll_marriage).setVisibility(View.GONE);
			findViewById(R.id.ll_sex_orientation).setVisibility(View.VISIBLE);
			boyBtn = (Button) findViewById(R.id.loveBoyBtn);
			girlBtn = (Button) findViewById(R.id.loveGirlBtn);
			allBtn = (Button) findViewById(R.id.loveAllBtn);
			noneBtn = (Button) findViewById(R.id.noneBtn);
			boyBtn.setOnClickListener(this);
			girlBtn.setOnClickListener(this);
			allBtn.setOnClickListener(this);
			noneBtn.setOnClickListener(this);
			changeSexOrientationBtn(content);
		}

	}

	/**
	 * Puts icon_selected in the right-hand drawable slot of the one button whose resource string
	 * equals content and clears the other three; for example content equal to the marriage_married
	 * string checks only marriedBtn. Null or unmatched text falls through to the last branch and
	 * clears all four.
	 */
	private void changeMarriageBtn(String content) {
		if (getResString(R.string.marriage_single).equals(content)) {
			singleBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_selected, 0);
			inLoveBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			marriedBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			divorcedBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else if (getResString(R.string.marriage_inlove).equals(content)) {
			singleBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			inLoveBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_selected, 0);
			marriedBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			divorcedBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else if (getResString(R.string.marriage_married).equals(content)) {
			singleBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			inLoveBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			marriedBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_selected, 0);
			divorcedBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else if (getResString(R.string.marriage_divorced).equals(content)) {
			singleBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			inLoveBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			marriedBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			divorcedBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_selected, 0);
		} else {
			singleBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			inLoveBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			marriedBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			divorcedBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	/**
	 * Same scheme as changeMarriageBtn for the four orientation buttons; it must only run after
	 * the orientation branch of initView has assigned them.
	 */
	private void changeSexOrientationBtn(String content) {
		if (getResString(R.string.sex_orien_boy).equals(content)) {
			boyBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_selected, 0);
			girlBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			allBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			noneBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else if (getResString(R.string.sex_orien_girl).equals(content)) {
			boyBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			girlBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_selected, 0);
			allBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			noneBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else if (getResString(R.string.sex_orien_all).equals(content)) {
			boyBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			girlBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			allBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_selected, 0);
			noneBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else if (getResString(R.string.sex_orien_none).equals(content)) {
			boyBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			girlBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			allBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			noneBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_selected, 0);
		} else {
			boyBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			girlBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			allBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			noneBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	/**
	 * 初始化标题栏
	 */
	@Override
	protected void initTitleView() {
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		titleBarView.setTitleText(title);
		titleBarView.setBtnRightText("保存");
		titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleBarView.setBtnRightOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty covers both null and an empty string, so saving is refused
				// until a value was passed in or an option was clicked.
				if (TextUtils.isEmpty(content)) {
					ToastUtil.toasts(getApplicationContext(),
							"请选择");
				} else {
					// 更新个人信息
					httpRequest();
				}
			}
		});
	}

	@Override
	protected void click(View v) {
		// The option buttons register this activity as their listener in initView; each case
		// stores that button's resource string in content and redraws the check marks, and nothing
		// is sent until Save.
		switch (v.getId()) {
		// 婚姻
		case R.id.singleBtn:
			content = getResString(R.string.marriage_single);
			changeMarriageBtn(content);
			break;

		case R.id.inLoveBtn:
			content = getResString(R.string.marriage_inlove);
			changeMarriageBtn(content);
			break;

		case R.id.marriedBtn:
			content = getResString(R.string.marriage_married);
			changeMarriageBtn(content);
			break;

		case R.id.divorcedBtn:
			content = getResString(R.string.marriage_divorced);
			changeMarriageBtn(content);
			break;

		// 性取向
		case R.id.loveBoyBtn:
			content = getResString(R.string.sex_orien_boy);
			changeSexOrientationBtn(content);
			break;

		case R.id.loveGirlBtn:
			content = getResString(R.string.sex_orien_girl);
			changeSexOrientationBtn(content);
			break;

		case R.id.loveAllBtn:
			content = getResString(R.string.sex_orien_all);
			changeSexOrientationBtn(content);
			break;

		case R.id.noneBtn:
			content = getResString(R.string.sex_orien_none);
			changeSexOrientationBtn(content);
			break;

		default:
			break;
		}
	}

	private void httpRequest() {
		String data = "";
		if (FLAG_MARRIAGE.equals(flag)) {
			// For example content "X" gives data {maritalstat:"X"}; content is inserted as it is,
			// and if flag matches neither constant data stays an empty string.
			data = String.format("{maritalstat:\"%s\"}", content);
		} else if (FLAG_SEX_ORIEN.equals(flag)) {
			data = String.format("{sexorit:\"%s\"}", content);
		}
		requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", uid));
		requestparam.add(new RequestParameter("token", token));
		requestparam.add(new RequestParameter("data", data));
		// Base request parameters from NetTools are appended after uid, token and data.
		requestparam.addAll(NetTools.getRequestBaseParams(this));
		// Built with the cache refresh timeout constant, PersonageRedactParse as response parser
		// and the setvcard.action URL; nothing is sent until it is executed on DefaultThreadPool
		// below.
		httpPost = new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
				this,
				new PersonageRedactParse(),
				NetTools.makeUrl("setvcard.action"),
				requestparam,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object object) {
						// The launching intent is reused as the result, so the caller gets its own
						// extras back with input_content replaced by the saved value, under result
						// code 153.
						Intent intent = getIntent();
						intent.putExtra("input_content", content);
						setResult(153, intent);
						finish();

					}

					@Override
					public void onError(Object object) {
						Dlog.i("info", "EditInputActivity error==" + object.toString());
						showToast("提交失败！");
						dismissProgressDialog();
					}

					// Unlike onError, which also shows a failure toast, this path only logs and
					// closes the progress dialog, so the user sees no message.
					@Override
					public void onFail(Exception exception) {
						Dlog.i("info", "EditInputActivity fail==" + exception.toString());
						dismissProgressDialog();
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
	}

}
