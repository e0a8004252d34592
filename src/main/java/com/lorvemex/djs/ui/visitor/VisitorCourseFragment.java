/*
 * Shows the course plan for a chosen city. initView creates the shared groupList, wires the views
 * and requests course.action for "全国". The right title button opens CourseAreaActivity for a
 * result. A returned city with code 1 becomes the button label and triggers a new request. A
 * successful response fills the description text and tel_num from data.detail and refills
 * groupList from data.list. It then either creates the adapter on the first non-empty result or
 * notifies the existing one.
 */
package com.lorvemex.djs.ui.visitor;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.CourseAdapter;
import com.lorvemex.djs.bean.CourseBean;
import com.lorvemex.djs.ui.CourseAreaActivity;
import com.lorvemex.djs.ui.plaza.BaseViewPageFragment;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.views.view.GoneHeaderXListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorCourseFragment extends BaseViewPageFragment {
	TextView filter_edit;
	TitleBarView seach_title;
	GoneHeaderXListView seach_project_listView;
	/**
	 * Set from data.detail.tel on each successful response.
	 */
	String tel_num;

	/**
	 * 课程集合
	 */
	ArrayList<CourseBean> glist = null;
	/**
	 * This is the list the adapter holds. lastdata clears and refills this same instance, so
	 * notifyDataSetChanged is enough to show new rows without making a new adapter.
	 */
	ArrayList<CourseBean> groupList = null;
	CourseAdapter adapter = null;
	int page = 1;
	private LinearLayout lineLayout;

	private void setupView(View view) {

		filter_edit = (TextView) view.findViewById(R.id.filter_edit);
		seach_title = (TitleBarView) view.findViewById(R.id.course_list_title);
		lineLayout = (LinearLayout) view.findViewById(R.id.line_layout);
		seach_title.getCenterTitle().setText("课程计划");

		seach_title.getLeftBtn().setVisibility(View.GONE);

		seach_title.getRightBtn().setText("全国");
		seach_title.getRightBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),
						CourseAreaActivity.class);
				// Request code 15342 is matched in onActivityResult to pick up the selected city.
				startActivityForResult(intent, 15342);

			}
		});
		seach_project_listView = (GoneHeaderXListView) view
				.findViewById(R.id.course_listView);
		// Pull-up loading is turned off. Both listener callbacks only call onLoad, which stops the
		// indicators without fetching again.
		seach_project_listView.setPullLoadEnable(false);

		seach_project_listView.setXListViewListener(new GoneHeaderXListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				onLoad();

			}

			@Override
			public void onLoadMore() {
				onLoad();

			}
		});
		// Rows fade in over 500 ms. With a 0.5 delay each row starts 250 ms (0.5 × 500) after the
		// one before it, in list order.
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(500);
		LayoutAnimationController controller = new LayoutAnimationController(
				animation, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		seach_project_listView.setLayoutAnimation(controller);

	}

	private void lastdata(String city) {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(getActivity());
		requestParams.put("uid",
				MyApplication.getInstance().getPerferceMap()
						.get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("city", city);
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token",
				MyApplication.getInstance().getPerferceMap()
						.get("token"));
		HttpRestClient.postHttpHuaShangha(getActivity(), "course.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);

						try {
							JSONObject data = response.getJSONObject("data");
							JSONObject obj = data.getJSONObject("detail");
							tel_num = obj.getString("tel");
							String desc = obj.getString("desc");
							filter_edit.setText(desc);
							// Cleared before parsing, so if parseArray throws, the list stays
							// empty rather than keeping the previous city's courses.
							groupList.clear();
							glist = (ArrayList<CourseBean>) JSON.parseArray(
									data.getString("list"), CourseBean.class);
							groupList.addAll(glist);
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (com.alibaba.fastjson.JSONException e) {
							e.printStackTrace();
						}

						// The adapter is created only once a response has courses, and lineLayout
						// is made visible at that point. Later responses, even empty ones, just
						// notify the existing adapter.
						if (adapter == null) {
							if (groupList!=null && !groupList.isEmpty()) {
								lineLayout.setVisibility(View.VISIBLE);
								adapter = new CourseAdapter(groupList,
										getActivity());
								seach_project_listView.setAdapter(adapter);
							
							}
						} else {
							adapter.notifyDataSetChanged();
						}
						// onLoad stops the list's refresh and load-more indicators once the data
						// has been applied.
						onLoad();
					}

				});

	}

	private void onLoad() {

		seach_project_listView.stopRefresh();
		seach_project_listView.stopLoadMore();
		seach_project_listView.setRefreshTime("");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 15342:
			if (resultCode == 1) {
				// The result intent must carry a selectedCity extra. It is trimmed before being
				// shown on the button and sent as the city parameter.
				String selectedCity = data.getStringExtra("selectedCity")
						.trim();
				seach_title.getRightBtn().setText(selectedCity);
				lastdata(selectedCity);

			}

			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected boolean isFristFragment() {
		return false;
	}

	@Override
	protected View setBaseView() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.course_list,
				null);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void click(View arg0) {

	}

	@Override
	protected void initView() {
		// groupList must exist before lastdata runs, since the success handler clears and fills
		// it.
		groupList = new ArrayList<CourseBean>();
		setupView(baseView);
		lastdata("全国");

	}

}
