/*
 * Shows the signed-in user's groups, fetched from the server, in a list and returns the tapped
 * group to the calling screen. onCreate runs setupView, which loads uid and token from the
 * "LoginPref" preferences. It then runs httpRequest, which sends them to "minegroup.action" with
 * status 1 and the device, time and sign values from NetTools.getmap. On success, the "group"
 * array inside "data" replaces the groups field and feeds a ChoiceGroupAdapter. The click listener
 * indexes into that same list, so positions line up with the rows.
 */
package com.lorvemex.djs.ui.huodong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.ChoiceGroupAdapter;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.ui.base.BaseXMPPActivity;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectGroup extends BaseXMPPActivity {

	private TitleBarView header;
	private ListView listView;
	private PreferenceUtils preferences;
	private String uid;
	private String token;
	/**
	 * Starts empty so the click listener always has a list, even before any reply arrives; a
	 * successful reply replaces it wholesale.
	 */
	private List<Group> groups = new ArrayList<Group>();

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "SelectGroup";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mygroup);
		setupView();
		// setupView must run first because httpRequest sends the uid and token that it loads.
		httpRequest();
	}

	private void setupView() {
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		uid = preferences.getString("uid", "");
		token = preferences.getString("token", "");

		header = (TitleBarView) findViewById(R.id.header);
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		header.getCenterTitle().setText("群组选择");

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new MyItemClickListener());
	}

	private void httpRequest() {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", uid);
		requestParams.put("token", token);
		requestParams.put("status", "1");
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(this, "minegroup.action", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONObject data = response.getJSONObject("data");
					// If either kind of JSON error occurs, it is only logged and the list gets no
					// adapter, so nothing can be clicked.
					groups = JSON.parseArray(data.getString("group"), Group.class);
					listView.setAdapter(new ChoiceGroupAdapter(SelectGroup.this, groups));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (com.alibaba.fastjson.JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 将ListView中选中的值返回主界面
			Intent intent = getIntent();
			// The group name goes back under "select" and its id under "gid", in the launching
			// Intent with result code 1; the caller has to check for code 1 to read them.
			Bundle b = new Bundle();
			b.putString("select", groups.get(position).getName());
			b.putString("gid", groups.get(position).getGid());
			intent.putExtras(b);
			setResult(1, intent);
			finish();
		}

	}

}
