/*
 * Shows a paged list of comments for the item passed in the "group" extra, with pull-down to
 * reload and pull-up to load the next page. Both gestures call commentlist, which sends the stored
 * uid and token, the device signing values and the page number to papercommentlist.action. It
 * parses data.comment with fastjson and appends the result to groupList. The adapter is built once
 * on groupList, so later pages only need a redraw.
 */
package com.lorvemex.djs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.CommentAdapter;
import com.lorvemex.djs.bean.ChineseBookBean;
import com.lorvemex.djs.bean.Comments;
import com.lorvemex.djs.ui.huodong.ActIssueActivity;
import com.lorvemex.djs.views.TitleBarView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends Activity {
	CommentAdapter adapter;
	/**
	 * Backing list of the adapter; cleared on pull-down and appended to on every response.
	 */
	ArrayList<Comments> groupList=new ArrayList<Comments>();
	/**
	 * Holds only the most recently parsed page.
	 */
	ArrayList<Comments> glist=new ArrayList<Comments>();
	TitleBarView chinese_book_head;
	PullToRefreshListView share_listView;
	ChineseBookBean group;
	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
			ImageLoader.getInstance(), false, true);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chinese_book);
		setupView();
		// Must be read before setRefreshing below, because the first load uses group.getId().
		group=(ChineseBookBean) getIntent().getSerializableExtra("group");
		share_listView = (PullToRefreshListView) findViewById(R.id.chinese_listView);
		share_listView.getRefreshableView().setSelector(R.color.color_transparent);
		share_listView.setOnRefreshListener(refreshListener);
		// BOTH enables pull-down reload and pull-up paging.
		share_listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		share_listView.setOnScrollListener(pauseOnScrollListener);
		share_listView.getRefreshableView().setFooterDividersEnabled(true);
		// Starts the first load of page 1 through onPullDownToRefresh.
		share_listView.setRefreshing();

	}
    private void setupView() {
 	   chinese_book_head =(TitleBarView) findViewById(R.id.chinese_book_head);
 	   chinese_book_head.getRightBtn().setVisibility(View.VISIBLE);
 	   chinese_book_head.getCenterTitle().setText("评论列表");
 	   chinese_book_head.getLeftBtn().setOnClickListener(new View.OnClickListener() {
 		
 		@Override
 		public void onClick(View v) {
 			onBackPressed();
 		}
 	});
 	   chinese_book_head.getRightBtn().setOnClickListener(new View.OnClickListener() {
 	 			public void onClick(View view) {
 						Intent intent = new Intent(CommentActivity.this,ActIssueActivity.class);
 						// Request code 10 identifies this launch in any result that is returned.
 						startActivityForResult(intent, 10);
 				}
 		});
 	}
	/**
	 * 处理刷新数据
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// The list is cleared and redrawn before the request, so the old comments disappear
			// even if the request fails.
			groupList.clear();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			page=1;
			 commentlist(page+"");
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Advances before the request. Example: after the first load page is 1, and one
			// pull-up requests "2" and another "3", each appended after the existing comments.
			page++;
			 commentlist(page+"");
		}
	};
	private void onLoad() {
		share_listView.onRefreshComplete();
		
		// Toasts only when the whole list is empty, not when a later page adds nothing.
		if(groupList.isEmpty()){
			
			Toast.makeText(CommentActivity.this, "没有更多数据",Toast.LENGTH_SHORT).show();
		}
	}
	int page=1;
// 评论列表跟新数据
	private void commentlist(String page) {
		
		RequestParams requestParams = new RequestParams();

		Map<String, String> map_all = NetTools.getmap(this);

		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
		requestParams.put("page",page);
		requestParams.put("id", group.getId());
		HttpRestClient.getHttpHuaShangha(this,"papercommentlist.action", requestParams, new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(
									JSONObject response) {
								super.onSuccess(response);
								 System.out.println("这个是张三的代码结果>>>>>>>>>>>>"+ response.toString());
								 
								try {
									JSONObject data=response.getJSONObject("data");
									// A missing data key or an unparsable comment array is logged
									// and leaves groupList unchanged.
									glist = (ArrayList<Comments>) JSON.parseArray(data.getString("comment"),Comments.class);
									groupList.addAll(glist);
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (com.alibaba.fastjson.JSONException e) {
									e.printStackTrace();
								}
						
								// The first response creates the adapter; later ones only redraw
								// it, because it wraps the same list.
								if(adapter==null){
									adapter = new  CommentAdapter(groupList,CommentActivity.this);
									share_listView.setAdapter(adapter);
									
								}else{
									adapter.notifyDataSetChanged();
								}
								onLoad();

							}

							@Override
							public void onFinish() {
								// Also completes the indicator after failures, where onSuccess
								// does not run.
								share_listView.onRefreshComplete();
							}

						});
	}

	
}
