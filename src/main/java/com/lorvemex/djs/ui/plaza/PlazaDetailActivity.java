/*
 * Shows one plaza post with its comments and lets the user like it, reply to a comment, open the
 * full comment screen, or delete a post they sent. The post arrives as the "data" extra. A header
 * view built from the list-item layout shows the post above a pull-to-refresh list of comments,
 * which are loaded one page at a time. The shared state is plazaBean, the comments list and
 * pageNo. Responses from the praise, comment and detail requests update the header and the list.
 * back() hands plazaBean to the caller with result code 103 and the original "position" extra.
 */
package com.lorvemex.djs.ui.plaza;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.base.util.Logger;
import com.normelor.base.util.TimeUtil;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.plaza.CommentListAdapter;
import com.lorvemex.djs.bean.plaza.Comment;
import com.lorvemex.djs.bean.plaza.Pictrue;
import com.lorvemex.djs.bean.plaza.PlazaBean;
import com.lorvemex.djs.bean.plaza.Praise;
import com.lorvemex.djs.ui.ActLogin;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.utils.IntentUtils;
import com.lorvemex.djs.views.CircleImageView;
import com.lorvemex.djs.views.MultiDrawable;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.views.emojicon.EmojiconEditText;
import com.lorvemex.djs.views.gallery.AnimationRect;
import com.lorvemex.djs.views.gallery.GalleryAnimationActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广场详情界面
 *
 */
public class PlazaDetailActivity extends  BaseCommonAcitivty {
	private TitleBarView titleBarView;
	private PullToRefreshListView refreshListView;
	private CommentListAdapter adapter;
	/**
	 * The same list is given to the adapter. A page-1 response replaces its contents, later pages
	 * are appended, and a successful reply is inserted inside it.
	 */
	ArrayList<Comment> comments = new ArrayList<Comment>(); //评论列表
	/**
	 * Next page to request. It is reset to 1 on resume and on pull-down, and goes up only after a
	 * page that returned at least one comment.
	 */
	int pageNo = 1;
	ImageView myDeleteImg;
	CircleImageView avatarImageView;
	TextView nameTextView, timeTextView, contentTextView, commentNum;
	ImageView levelView, praiseImg;
	TextView praiseNum;
	Button commentBtn;
	GridLayout content_pic_multi;
	private Button commentBtn2;
	View headView;//头部view
	/**
	 * One Praise object reused for the current user. Each successful like fills in its uid and
	 * name and puts this same instance at the front of praisers.
	 */
	private Praise praise = new Praise();
	private DisplayImageOptions options;//图片展示配置
	PlazaBean plazaBean; //广场消息对象
	/**
	 * An index into comments, not a list-view position. The item click listener sets it, and
	 * reply() reads it for replyuid and for where to insert the new comment.
	 */
	private int commentPosition ;//评论位置
	private RelativeLayout commentLayout;//评论布局
	private EmojiconEditText commEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plaza_detail);
		// initView must run before initData, because initData writes into header views that
		// initView creates.
		plazaBean = (PlazaBean) getIntent().getSerializableExtra("data");
		initTitleView();
		initView();
		initData(plazaBean);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen starts again from page 1 and fetches the detail again, so the
		// header and comments show changes made while the screen was away.
		pageNo = 1;
		loadDetail();
		// In the pull-to-refresh library this shows the refresh header and calls the refresh
		// listener, so onPullDownToRefresh loads page 1 of comments.
		refreshListView.setRefreshing();
	}

	@Override
	protected void initTitleView() {
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.getCenterTitle().setText("详情");
		titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title-bar back button uses the same path as the system back key, so an open
				// reply box is closed first.
				back();
			}
		});
	}

	@Override
	protected void initView() {
		// 头像缓存配置信息
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar_circle)
				.showImageOnFail(R.drawable.default_avatar_circle)
				.showImageForEmptyUri(R.drawable.default_avatar_circle).build();

		commentLayout = (RelativeLayout)findViewById(R.id.commentLayout_ref);		
		commEditText = (EmojiconEditText) findViewById(R.id.commentET);
		commentBtn2 = (Button)findViewById(R.id.commentBtn);
		// The reply box stays hidden until a comment row is tapped.
		commentLayout.setVisibility(View.GONE);
		commentBtn2.setOnClickListener(this);
		
		// Inflating the list-item layout makes the post look as it does in the plaza list. Parts
		// that only suit the list are hidden below.
		headView = LayoutInflater.from(this).inflate(R.layout.plaza_list_item, null);
	
		refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		refreshListView.getRefreshableView().setFooterDividersEnabled(true);
		refreshListView.getRefreshableView().setSelector(
				R.drawable.common_listview_selector);
		refreshListView.setOnRefreshListener(refreshListener);
		
		
		myDeleteImg = (ImageView)headView.findViewById(R.id.myDeleteImg);
		myDeleteImg.setOnClickListener(this);
		commentBtn = (Button) headView.findViewById(R.id.commentImg);
		commentBtn.setOnClickListener(this);
		commentNum = (TextView) headView.findViewById(R.id.commentNum);
		praiseImg = (ImageView) headView.findViewById(R.id.praiseImg);
		praiseImg.setOnClickListener(this);
		praiseNum = (TextView) headView.findViewById(R.id.praiseNum);
		avatarImageView = (CircleImageView) headView.findViewById(R.id.headImg);
		levelView = (ImageView) headView.findViewById(R.id.levelImg);
		timeTextView = (TextView) headView.findViewById(R.id.time);
		nameTextView = (TextView) headView.findViewById(R.id.name);
		contentTextView = (TextView) headView.findViewById(R.id.content);
		// Lifts the line limit from the list layout so the full post text shows.
		contentTextView.setMaxLines(Integer.MAX_VALUE);
		content_pic_multi = (GridLayout) headView.findViewById(R.id.content_pic_multi);
		headView.findViewById(R.id.show_content_view).setVisibility(View.GONE);
		// Colour 0 is fully transparent, which clears the item background.
		headView.findViewById(R.id.contentview).setBackgroundColor(0);
		// The header is added before setAdapter, because older Android versions throw if
		// addHeaderView comes after it. The refresh header and this header take list positions 0
		// and 1.
		refreshListView.getRefreshableView().addHeaderView(headView);
		// Reply-by-tap is wired only when the user is logged in as the screen is created. Logging
		// in later does not enable it for this instance.
		if (MyApplication.getInstance().isLogined()) {
			refreshListView.setOnItemClickListener(onItemClickListener);
		}
		avatarImageView.setOnClickListener(this);
		
		adapter = new CommentListAdapter(this);
		adapter.setList(comments);
		refreshListView.setAdapter(adapter);
	}

	/**
	 * Fills the header from a bean. When getSender() is null nothing is changed, including the
	 * delete icon, the counts and the pictures.
	 */
	private void initData(PlazaBean plazaBean) {
		//是否显示可删除标志
		if(plazaBean.getSender()!=null){
		// The delete icon shows only when the sender uid equals the stored "uid" preference, with
		// both trimmed.
		String uuiidd = plazaBean.getSender().getUid().trim();
		String currentUid = (MyApplication.getInstance().getPerferceMap().get("uid")).trim();
		if(uuiidd.equals(currentUid)){
			myDeleteImg.setVisibility(View.VISIBLE);
		}else{
			myDeleteImg.setVisibility(View.GONE);
		}
		//是否为官方
		if(plazaBean.getIsoffice()==1){
			avatarImageView.setEnabled(false);
		}else{
			avatarImageView.setEnabled(true);
		}
		//广场消息多图层
		if(plazaBean.getPictrue()!=null && plazaBean.getPictrue().size()>0){
			content_pic_multi.setVisibility(View.VISIBLE);
			buildMultiPic(plazaBean.getPictrue(), content_pic_multi);
		}else{
			content_pic_multi.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(plazaBean.getSender().getSmallavatar(),avatarImageView, options);
		nameTextView.setText(plazaBean.getSender().getName());
		contentTextView.setText(plazaBean.getContent());
		timeTextView.setText(TimeUtil.getPublishTime(plazaBean.getDatetime()));
		commentNum.setText(plazaBean.getCommentcount()+"");
		praiseNum.setText(plazaBean.getPraisecount()+"");
		if (plazaBean.getPraised() == 1) {// 1:赞过，0：未赞过
			praiseImg.setImageResource(R.drawable.praise_press);
		} else {
			praiseImg.setImageResource(R.drawable.praise_normal);
		}
		// Any value other than the two sex strings leaves levelView with whatever image it already
		// had.
		if ("男".equals(plazaBean.getSender().getSex())) {
			levelView.setImageResource(R.drawable.icon_male);
		} else if ("女".equals(plazaBean.getSender().getSex())) {
			levelView.setImageResource(R.drawable.icon_female);
		}
		}
	}
	
	/** 刷新监听器 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down starts over at page 1. Pull-up keeps pageNo, which already points at the
			// next page.
			pageNo = 1;
			loadComments();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadComments();
		}
	};
	
	private void loadComments(){
		Logger.d(TAG, "loadComments");
		// Sends the stored uid and token, the device, time and sign values from NetTools, the post
		// id and the page number.
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(PlazaDetailActivity.this);
		params.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		params.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
		params.put("pid", plazaBean.getId());
		params.put("page", pageNo+"");
		HttpRestClient.getHttpHuaShangha(PlazaDetailActivity.this,"plazacommentlist.action",params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Logger.d(TAG, response.toString());
				List< Comment > list = new ArrayList<Comment>();
				try {
					JSONObject data = response.getJSONObject("data");
					Gson gson = new Gson();
					// A missing "data" object or "comment" array throws JSONException. The catch
					// then leaves comments unchanged.
					list = gson.fromJson(data.getJSONArray("comment").toString(), new TypeToken<List<Comment>>() {}.getType());
				if(list.size()>0){
					// Page 1 replaces the list and later pages append. An empty page 1 clears the
					// old comments in the else branch below.
					if(pageNo==1){
						comments.clear();//这里要清空所有数据
					}
					comments.addAll(list);
					adapter.notifyDataSetChanged();
					// Trace: page 1 returns 10 items, so pageNo becomes 2. Page 2 comes back
					// empty, so there is a toast and pageNo stays 2, and the next pull-up asks for
					// page 2 again.
					pageNo++;
				}else{
					if(pageNo==1){
						comments.clear();
						adapter.notifyDataSetChanged();
					}
					ToastUtil.toasts(PlazaDetailActivity.this, "没有更多评论");
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after every success, even when parsing failed. commentcount becomes
				// the number of comments loaded so far, for example 20 after two pages of 10.
				plazaBean.setComments(comments);
				plazaBean.setCommentcount(comments.size());
				refreshListView.onRefreshComplete();
			}

			@Override
			public void onFinish() {
				// Stops the refresh spinner on failure as well. After a success it is the second
				// call.
				refreshListView.onRefreshComplete();
			}
		});
	}
	/**
	 * Requests the post detail with the same auth fields as loadComments but with no page.
	 */
	private void loadDetail() {
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(PlazaDetailActivity.this);
		params.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		params.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
		params.put("pid", plazaBean.getId());
		HttpRestClient.getHttpHuaShangha(PlazaDetailActivity.this,"plazadetail.action",params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if(response != null){
					Logger.d(TAG, response.toString());
					// This local variable hides the field. The parsed bean only refreshes the
					// header through initData, while the field keeps the object from the intent,
					// which back() returns.
					PlazaBean plazaBean = null;
					JSONObject data = response.optJSONObject("data");
					if(data != null){
						
						Gson gson = new Gson();
						plazaBean = gson.fromJson(data.toString(), PlazaBean.class);
						initData(plazaBean);
						
					}
				
				}
			}
		});
	}
	/**
	 * The grid must hold at least nine children that are MultiDrawable views. They are reused,
	 * never added, and each call resets all nine for the given count.
	 */
	protected void buildMultiPic(final ArrayList<Pictrue> picUrls, final GridLayout gridLayout) {
		gridLayout.setVisibility(View.VISIBLE);
		int count = 0;
		// At most nine pictures are shown, and any beyond the ninth are ignored.
		if (picUrls.size() > 9) {
			count = 9;
		} else {
			count = picUrls.size();
		}
		for (int i = 0; i < count; i++) {
			MultiDrawable pic = (MultiDrawable) gridLayout.getChildAt(i);
			pic.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(picUrls.get(i).getSmall(), pic.getImageView());
			
			final int index = i;
			final int picCount = count;
			// The tap handler captures the tapped index and the shown count, so the gallery opens
			// at that picture among the first picCount large URLs.
			pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<AnimationRect> animationRectArrayList = new ArrayList<AnimationRect>();
					for (int i = 0; i < picCount; i++) {
						MultiDrawable pic = (MultiDrawable) gridLayout.getChildAt(i);
						ImageView imageView = (ImageView) pic;
						if (imageView.getVisibility() == View.VISIBLE) {// 此处如果图片不可见 ，则无图片的动画效果
							AnimationRect rect = AnimationRect.buildFromImageView(PlazaDetailActivity.this, imageView);
							animationRectArrayList.add(rect);
						}
					}
					ArrayList<String> largePics = new ArrayList<String>();
					for (int j = 0; j < picCount; j++) {
						largePics.add(picUrls.get(j).getLarge());
					}
					// The rectangles let the gallery animate out of the thumbnail positions. The
					// large URL list and the rectangles cover the same first picCount pictures.
					Intent intent = GalleryAnimationActivity.newIntent(largePics, animationRectArrayList, index);
					startActivity(intent);
				}
			});

		}

		// INVISIBLE keeps a cell's space and GONE removes it. Trace for count 4: children 0 to 3
		// are shown, 4 and 5 are INVISIBLE and 6 to 8 are GONE. With count 9 the switch is
		// skipped.
		if (count < 9) {
			switch (count) {// 对于少于9张图片时处理
			case 1:
				for (int i = 8; i > 1; i--) {
					ImageView pic = (ImageView) gridLayout.getChildAt(i);
					pic.setVisibility(View.GONE);
				}
				ImageView pic1 = (ImageView)gridLayout.getChildAt(1);
				pic1.setVisibility(View.INVISIBLE);
				break;
			case 2:
				for (int i = 8; i > 2; i--) {
					ImageView pic = (ImageView) gridLayout.getChildAt(i);
					pic.setVisibility(View.GONE);
				}
				ImageView pic2 = (ImageView)gridLayout.getChildAt(2);
				pic2.setVisibility(View.INVISIBLE);
				break;
			case 3:
				for (int i = 8; i > 2; i--) {
					ImageView pic3 = (ImageView) gridLayout.getChildAt(i);
					pic3.setVisibility(View.GONE);
				}
				break;
			case 4:
				for (int i = 8; i > 5; i--) {
					ImageView pic4 = (ImageView) gridLayout.getChildAt(i);
					pic4.setVisibility(View.GONE);
				}
				ImageView pic_3 = (ImageView)gridLayout.getChildAt(5);
				pic_3.setVisibility(View.INVISIBLE);
				ImageView pic_4 = (ImageView)gridLayout.getChildAt(4);
				pic_4.setVisibility(View.INVISIBLE);
				break;
			case 5:
				for (int i = 8; i > 5; i--) {
					ImageView pic5 = (ImageView) gridLayout.getChildAt(i);
					pic5.setVisibility(View.GONE);
				}
				ImageView pic_5 = (ImageView)gridLayout.getChildAt(5);
				pic_5.setVisibility(View.INVISIBLE);
				break;
			case 6:
				for (int i = 8; i > 5; i--) {
					ImageView pic6 = (ImageView) gridLayout.getChildAt(i);
					pic6.setVisibility(View.GONE);
				}
				break;
			case 7:
				for (int i = 8; i > 6; i--) {
					ImageView pic7 = (ImageView) gridLayout.getChildAt(i);
					pic7.setVisibility(View.INVISIBLE);
				}
				break;
			case 8:
				// With eight pictures only the last cell is kept as empty space.
				ImageView image = (ImageView)gridLayout.getChildAt(8);
				image.setVisibility(View.INVISIBLE);			
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void click(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		// This id belongs to the reply box button (commentBtn2). The header's button uses
		// commentImg.
		case R.id.commentBtn://评论
				if (TextUtils.isEmpty(commEditText.getText().toString().trim())) {
					ToastUtil.toasts(getApplicationContext(),"请输入评论内容");
					return;
				}
				reply();
				// The box is hidden before the response arrives. The typed text stays until a
				// success clears it, and the callback reads it again.
				commentLayout.setVisibility(View.GONE);
			break;
		case R.id.headImg://人员头像
			if (plazaBean.getSender() != null) {
				IntentUtils.gotoPersonInfo(PlazaDetailActivity.this,plazaBean.getSender());
			}
			break;
		case R.id.commentImg://评论
			// A user who is not logged in is sent to the login screen instead of the comment
			// screen.
			if (MyApplication.getInstance().isLogined()) {
				intent = new Intent(PlazaDetailActivity.this,PlazaCommentActivity.class);
				intent.putExtra("data", plazaBean);
				startActivity(intent);

			} else {
				intent = new Intent(PlazaDetailActivity.this,ActLogin.class);
				startActivity(intent);
			}
			break;
		case R.id.praiseImg:
			if (MyApplication.getInstance().isLogined()) {
				// The value sent is the new state: 1 to like when the post is not yet liked, and 0
				// to remove the like.
				int isPraise = 1;
				if (plazaBean.getPraised() == 1) {
					isPraise = 0;
				}
				final int isPraise1 = isPraise;
				final String uid = MyApplication.getInstance().getPerferceMap().get("uid");
				RequestParams params = new RequestParams();
				Map<String, String> map_all = NetTools.getmap(PlazaDetailActivity.this);
				params.put("uid", uid);
				params.put("pid", plazaBean.getId());
				params.put("praise", isPraise + "");
				params.put("device", map_all.get("device"));
				params.put("time", map_all.get("time"));
				params.put("sign", map_all.get("sign"));
				params.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
				HttpRestClient.getHttpHuaShangha(PlazaDetailActivity.this,
						"plazapraise.action", params,
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								int result = response.optInt("result");
								// Local state changes only when the server returns result 1. Any
								// other result is just logged.
								if (result == 1) {
									praise.setUid(uid);
									praise.setName(MyApplication.getInstance().getPerferceMap().get("nickname"));
									plazaBean.setPraised(isPraise1);
									if (plazaBean.getPraised() != 1) {// 1:赞过，0：未赞过
										praiseImg.setImageResource(R.drawable.praise_normal);
										plazaBean.setPraisecount(plazaBean.getPraisecount()-1);
										// Removes only the first praiser whose uid matches the
										// current user.
										for (int i = 0; i < plazaBean.getPraisers().size(); i++) {
											if (!TextUtils.isEmpty(uid)) {
												if (uid.equals(plazaBean.getPraisers().get(i).getUid())) {
													plazaBean.getPraisers().remove(i);
													break;
												}
											}
										}
									} else {
										praiseImg.setImageResource(R.drawable.praise_press);
										plazaBean.setPraisecount(plazaBean.getPraisecount()+1);
										if (plazaBean.getPraisers() == null) {
											ArrayList<Praise> praises = new ArrayList<Praise>();
											plazaBean.setPraisers(praises);
										}
										// The praisers list is created when absent, and the shared
										// praise object is put at the front.
										plazaBean.getPraisers().add(0,praise);
									}
									praiseNum.setText(plazaBean.getPraisecount() +"");
								} else {
									Logger.e(TAG, "赞操作失败");
								}
							}
						});
			} else {
				intent = new Intent(PlazaDetailActivity.this,ActLogin.class);
				startActivity(intent);
			}
			break;
		case R.id.myDeleteImg://删除用户发布的消息
			showDeleteDialog();
			break;
		}
	}
	
	private void showDeleteDialog(){
		View dialog_layout = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_layout, null);
		 final Dialog listDialog = new Dialog(this,R.style.loading_dialog);
         listDialog.setCanceledOnTouchOutside(true);
         listDialog.setCancelable(true);
		Button btn_confirm = (Button) dialog_layout.findViewById(R.id.btn_confirm);
		Button btn_cancel = (Button) dialog_layout.findViewById(R.id.btn_cancel);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Example: a 1080-pixel-wide screen gives a 648-pixel-wide dialog.
		int width = (int) (metrics.widthPixels * 0.6);
		listDialog.setContentView(dialog_layout,
				new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		listDialog.show();
		btn_confirm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String uuiidd = MyApplication.getInstance().getPerferceMap().get("uid");
				RequestParams params = new RequestParams();
				Map<String, String> map_all = NetTools.getmap(PlazaDetailActivity.this);
				params.put("uid", uuiidd);
				params.put("pid", plazaBean.getId());
				params.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
				params.put("device", map_all.get("device"));
				params.put("time", map_all.get("time"));
				params.put("sign", map_all.get("sign"));
				
				HttpRestClient.getHttpHuaShangha(PlazaDetailActivity.this, "plazadelete.action", params, new JsonHttpResponseHandler(){
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Log.i("tag", "delete   "+response.toString());
						int result = response.optInt("result");
						// On success the activity closes with code 103. plazaBean is cleared
						// before it is put as "merchants", so that extra is null.
						if(result == 1){
							listDialog.dismiss();
							plazaBean = null;
							Intent intent = new Intent();
							intent.putExtra("position", getIntent().getExtras().getInt("position"));
							intent.putExtra("merchants", plazaBean);
							setResult(103, intent);
							finish();
						}else{
							ToastUtil.toasts(PlazaDetailActivity.this, "删除失败");
						}
						
					};
				});
				
			}
		});
		
		// Cancel only dismisses. A touch outside and the back key also dismiss, as set above.
		btn_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				listDialog.dismiss();
			}
		});
	}
	/** 评论条目监听器 */
	private  AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int arg2,
									long id) {
				Logger.e("arg2"+arg2);
				// 列表前两项是刷新头和消息头，不是评论
				if (arg2 < 2 || arg2 - 2 >= comments.size()) {
					return;
				}
				commentLayout.setVisibility(View.VISIBLE);
				commEditText.requestFocus();  
				// The hint names the author of the comment being answered.
				commEditText.setHint("回复"+comments.get(arg2 - 2).getName()+":");  
				commentPosition = arg2 - 2 ;
			
		}
	};
	/**
	 * 评论
	 */
	private void reply(){
		final String uid = MyApplication.getInstance().getPerferceMap().get("uid");
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(PlazaDetailActivity.this);
		params.put("uid", uid);
		params.put("pid", plazaBean.getId());
		// replyuid comes from the comment at commentPosition, which the last comment tap set.
		params.put("replyuid", comments.get(commentPosition).getUid());
		params.put("content", commEditText.getText().toString().trim());
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		params.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
		// Unlike the other requests in this screen, this one is sent with the post helper.
		HttpRestClient.postHttpHuaShangha(PlazaDetailActivity.this, "plazacomment.action", params, new JsonHttpResponseHandler(){
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				int result = response.optInt("result");
				if(result == 1){
					Comment comment = new Comment();
					comment.setUid(uid);
					comment.setName(MyApplication.getInstance().getPerferceMap().get("nickname"));
					comment.setContent(commEditText.getText().toString().trim());
					comment.setReplyuid(comments.get(commentPosition).getUid());
					comment.setReplyname(comments.get(commentPosition).getName());
					comment.setDatetime(System.currentTimeMillis());
					// The new comment is placed right after the one it answers. A reply to
					// comments[3] lands at index 4. pageNo is not changed.
					comments.add(commentPosition+1, comment);
					commentLayout.setVisibility(View.GONE);
					commEditText.setText("");
					adapter.notifyDataSetChanged();
					// Hides the soft keyboard that requestFocus on the edit text brought up.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		 		    imm.hideSoftInputFromWindow(commEditText.getWindowToken(),0);
				}else{
					Logger.e(TAG, "评论失败");
				}
			};
		});
	}

	@Override
	public void onBackPressed() {
		back();
	}
	
	private void back(){
		// The first back press closes an open reply box and keeps the screen.
		if(commentLayout.getVisibility() == View.VISIBLE){
			commentLayout.setVisibility(View.GONE);
		}else{
			Intent intent = new Intent();
			// getInt returns 0 when "position" is absent. The current bean, with its updated like
			// and comment counts, goes back under "merchants".
			intent.putExtra("position", getIntent().getExtras().getInt("position"));
			intent.putExtra("merchants", plazaBean);
			setResult(103, intent);
			finish();
		}
	}
}
