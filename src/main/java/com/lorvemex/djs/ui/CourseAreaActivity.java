package com.lorvemex.djs.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.search.entiy.AreaWord;
import com.lorvemex.djs.ui.search.entiy.Word;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseAreaActivity extends Activity {

	private ListView lv_menu_one;
	private ListView lv_menu_two;
	private RelativeLayout layout_all;
	private OneAdapter oneAdapter;
	private TwoAdapter twoAdapter;
	private List<AreaWord> areaWordList;

	private String sum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_area);
		areaWordList = new ArrayList<AreaWord>();
		getAreaData();
	}

	private void getAreaData() {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance()
				.getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		Log.i("tag", "nima    " + (String) map_all.get("time"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance()
				.getPerferceMap().get("token"));
		HttpRestClient.postHttpHuaShangha(this, "courseoptions.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							JSONObject dataObject = response.getJSONObject("data");
							CourseAreaActivity.this.sum = dataObject.getString("sum");
							JSONArray cityArrays = dataObject.getJSONArray("city");
							if (cityArrays != null && cityArrays.length() > 0) {
								for (int i = 0; i < cityArrays.length(); i++) {
									JSONObject cityObject = cityArrays.getJSONObject(i);
									String areaCount = cityObject.getString("count");
									String areaName = cityObject.getString("name");
									JSONArray areaListArray = cityObject.getJSONArray("city");
									List<Word> subWords = null;
									if (areaListArray != null && areaListArray.length() > 0) {
										subWords = new ArrayList<Word>();
										for (int j = 0; j < areaListArray.length(); j++) {
											JSONObject subWordObject = areaListArray.getJSONObject(j);
											String count = subWordObject.getString("count");
											String name = subWordObject.getString("name");
											Word temp = new Word(name, count,areaName);
											subWords.add(temp);
										}
									}
									areaWordList.add(new AreaWord(areaCount,areaName, subWords));
								}
								initView();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void initView() {
		lv_menu_one = (ListView) findViewById(R.id.lv_menu_one);
		lv_menu_two = (ListView) findViewById(R.id.lv_menu_two);
		 Log.i("tag", ""+areaWordList.size());
		layout_all = (RelativeLayout) findViewById(R.id.layout_all);

		TextView tv_all_count;

		((TextView) layout_all.findViewById(R.id.tv_name)).setText("全国");
		tv_all_count = ((TextView) layout_all.findViewById(R.id.tv_all_count));
		getSharedPreferences("softConfig", Activity.MODE_PRIVATE);
		tv_all_count.setText(sum.trim());
		tv_all_count.setVisibility(View.GONE);
		oneAdapter = new OneAdapter(this);
		lv_menu_one.setAdapter(oneAdapter);
		twoAdapter = new TwoAdapter(this, areaWordList.get(0).getSubWord());
		lv_menu_two.setAdapter(twoAdapter);
		layout_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.layout_all:
					Intent intent = new Intent();
					intent.putExtra("selectedCity", "全国");
					setResult(1, intent);
					finish();
					break;
				}
			}
		});

		lv_menu_one
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						oneAdapter.checked(position);
						AreaWord tempWord = (AreaWord) oneAdapter.getItem(position);
						List<Word> citys = tempWord.getSubWord();
						twoAdapter.setData(citys);
						twoAdapter.notifyDataSetChanged();
					}
				});

		lv_menu_two
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Word temp = (Word) twoAdapter.getItem(position);
						String name = temp.getName();
						Intent intent = new Intent();
						intent.putExtra("selectedCity", name);
						setResult(1, intent);
						finish();
					}
				});

	}

	// 二级适配器
	class TwoAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Word> list;

		public TwoAdapter(Context context, List<Word> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			// an area without sub entries carries a null list
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_area_right, null);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.count = (TextView) convertView
						.findViewById(R.id.tv_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Word word = list.get(position);
			holder.name.setText(word.getName());
			holder.count.setText(word.getCount());
			holder.count.setVisibility(View.GONE);
			return convertView;
		}

		public void setData(List<Word> list) {
			this.list = list;
		}

		class ViewHolder {
			TextView name;
			TextView count;
		}

	}

	// 一级适配器
	class OneAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int markPosition;

		public OneAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return areaWordList.size();
		}

		@Override
		public Object getItem(int position) {
			return areaWordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_area, null);
				holder.layout = (RelativeLayout) convertView
						.findViewById(R.id.layout);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.count = (TextView) convertView
						.findViewById(R.id.tv_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AreaWord areaWord = areaWordList.get(position);
			Log.i("tag", "getView - name  " + areaWord.getName());
			Log.i("tag", "getView - count " + areaWord.getCount());
			holder.name.setText(areaWord.getName());
			holder.count.setText(areaWord.getCount());

			if (position == markPosition) {
				holder.layout.setEnabled(true);
			} else {
				holder.layout.setEnabled(false);
			}
			holder.count.setVisibility(View.GONE);
			return convertView;
		}

		public void checked(int markPosition) {
			this.markPosition = markPosition;
            if(markPosition>=0 && markPosition<areaWordList.size()){
            	notifyDataSetChanged();
            }
		}

		class ViewHolder {
			RelativeLayout layout;
			TextView name;
			TextView count;
		}

	}
}
