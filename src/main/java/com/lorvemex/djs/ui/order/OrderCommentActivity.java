/*
 * Collects a star rating and a text comment for each goods item of an order and submits them
 * together. The `OrderDetail` extra's goods list is turned into one inflated row per item, each
 * paired by index with a `CommentBean` in `goodsComments`. Row listeners write edits straight into
 * the matching bean. The comment button serialises all beans into a JSON array and sends it, with
 * the order number and signed user fields, to `addgoodscmmt.action`, closing the screen on a
 * confirmed success.
 */
package com.lorvemex.djs.ui.order;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.normelor.base.util.Logger;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.Goods;
import com.lorvemex.djs.bean.goods.CommentBean;
import com.lorvemex.djs.bean.order.OrderDetail;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.views.rating.FlexibleRatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论界面
 *
 */
public class OrderCommentActivity extends BaseCommonAcitivty {
	
	private OrderDetail orderDetail;
	private TitleBarView titleBarView;
	private Button commentBtn;
	private LinearLayout goods_layout;
	/**
	 * Index i holds the bean for the row added i-th to goods_layout. Listeners rely on this to
	 * find their bean.
	 */
	private ArrayList<CommentBean> goodsComments;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_order_comment);
		// onCreate reads the order before initData builds rows from it, and creates goodsComments
		// before initData appends to it.
		orderDetail = (OrderDetail) getIntent().getSerializableExtra("data");
		goodsComments = new ArrayList<CommentBean>();
		initTitleView();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		goods_layout = (LinearLayout) findViewById(R.id.goods_layout);
		commentBtn = (Button) findViewById(R.id.commentBtn);
		commentBtn.setOnClickListener(this);
		
	}

	@Override
	protected void initTitleView() {
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		titleBarView.setTitleText("评论");
		titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * With no order or an empty goods list, no rows are built, and the button then submits "[]".
	 */
	private void initData() {
		if (orderDetail != null) {
			ArrayList<Goods> list = orderDetail.getGdslist();
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					CommentBean goodsComment = new CommentBean();
					goodsComment.setGoods(list.get(i));
					View view = LayoutInflater.from(this).inflate(R.layout.item_order_goods_comment, null);
					ImageView image = (ImageView)view.findViewById(R.id.goods_img);
					ImageLoader.getInstance().displayImage(list.get(i).getAvatar(),image);
					FlexibleRatingBar ratingBar = (FlexibleRatingBar) view.findViewById(R.id.ratingBar);
					ratingBar.setRating(5.0f);
					// Defaults match the bar's initial 5.0 stars and a single-space comment, so an
					// untouched row still submits rank "5".
					goodsComment.setCt("5");
					goodsComment.setCmmt(" ");
					EditText content = (EditText)view.findViewById(R.id.content);
					// A final copy of the loop index lets the listeners below look up this row's
					// bean later.
					final int finalI = i;
					content.addTextChangedListener(new TextWatcher(){

						@Override
						public void beforeTextChanged(CharSequence charSequence,
								int i, int i1, int i2) {

						}

						@Override
						public void onTextChanged(CharSequence charSequence, int i,
								int i1, int i2) {

						}

						@Override
						public void afterTextChanged(Editable editable) {
							// Every keystroke overwrites the stored comment, and clearing the
							// field stores "".
							goodsComments.get(finalI).setCmmt(editable.toString());
						}
					});

					ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
						@Override
						public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
							// The rating is stored as text from the float, so 4.5 stars becomes
							// "4.5" and a full rating after a change becomes "5.0".
							goodsComments.get(finalI).setCt(ratingBar.getRating() + "");
						}
					});
					// The row and its bean are added in the same pass, which keeps their indexes
					// aligned. Listeners fire only after this point.
					goods_layout.addView(view);
					goodsComments.add(goodsComment);
				}
			}
		}
	}

	@Override
	protected void click(View v) {
		switch (v.getId()) {
		case R.id.commentBtn:
			JSONArray array = new JSONArray();
			// Each bean becomes one object with keys gdsid, rank and cmt. If a put fails, that
			// item is skipped and the rest are still sent.
			for (int i = 0; i < goodsComments.size(); i ++){
				final CommentBean commentBean = goodsComments.get(i);
				JSONObject object = new JSONObject();
				try {
					object.put("gdsid",commentBean.getGoods().getId());
					object.put("rank",commentBean.getCt());
					object.put("cmt",commentBean.getCmmt());
					array.put(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			commentHttp(array.toString());
			break;
		}
	}

	
	private void commentHttp(String data) {
		// Without a login, the tap does nothing: no request and no toast.
		if(MyApplication.getInstance().isLogined()){
			RequestParams params = new RequestParams();
			Map<String, String> map = NetTools.getmap(this);
			// The uid and token are read from the app's stored preferences rather than the user
			// bean.
			params.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));//用户UID
			params.put("orderno", orderDetail.getOrderno());
			params.put("data", data);
			params.put("device", map.get("device"));
			params.put("time", map.get("time"));
			params.put("sign", map.get("sign"));
			params.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
			
			// Sent as a GET request, with the comment array as one string parameter named data.
			HttpRestClient.getHttpHuaShangha(this,"addgoodscmmt.action", params, new JsonHttpResponseHandler() {
				
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					Logger.i(response.toString());
					 
					if (response != null) {
						JSONObject data = null;
						try {
							// getJSONObject throws when data is missing. That exception is caught
							// and falls through to the failure toast.
							data = response.getJSONObject("data");
							if (data != null) {
								if (!data.isNull("success")) {
									int success = data.getInt("success");
									if (success == 1) {
										ToastUtil.toastL(getApplicationContext(), "评论成功");
										finish();
										return;
									}
								}
							}
						} catch (JSONException e) {
							if(e != null){
								e.printStackTrace();
							}
						}
					}
					// Reached unless data.success is exactly 1, because the success branch returns
					// first.
					ToastUtil.toastL(getApplicationContext(), "评论失败");
				}
				
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					ToastUtil.toasts(getApplicationContext(), "评论失败");
				}
				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}
		
	}



}
