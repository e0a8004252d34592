/*
 * Shows one order fetched from the server and lets the user act on it according to its numeric
 * status: pay, confirm receipt, comment, request or cancel a return, enter a return tracking
 * number, cancel, delete, or open logistics. Only the order number is taken from the Order passed
 * in the intent. onResume calls getOrderDetail, which stores the server copy in orderDetail and
 * renders it through initData. click then branches on that stored status. cancelWarm asks for
 * confirmation and then calls updateOrder, which posts the new status and fetches the details
 * again. Successful changes call setResult(100) so the calling screen can see that the order
 * changed.
 */
package com.lorvemex.djs.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.normelor.base.util.Logger;
import com.normelor.base.util.TimeUtil;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.Goods;
import com.lorvemex.djs.bean.order.Order;
import com.lorvemex.djs.bean.order.OrderDetail;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.ui.goods.GoodsDetailActivity;
import com.lorvemex.djs.ui.pay.alipay.AlipayUtil;
import com.lorvemex.djs.utils.DialogUtil;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.wxapi.WXPayUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseCommonAcitivty {
	private LinearLayout receiverLayout;
	private LinearLayout logisticsLayout;
	private LinearLayout goodsLayout;
	private TextView receiver_name, receiver_tel, receiver_add;

	private TextView orderstateText, ordernoText, ordertimeText, payTypeText,
			ordercountText, orderamountText, amountText;

	private TextView messageText, freightText, privilegeText, couponText,
			scoreText;
	private TextView surebtn, cancelBtn;
	/**
	 * Server copy of the order, replaced on every successful fetch and null until the first one.
	 * The button handlers and payOrder read the status, pay code and logistics fields from it.
	 */
	private OrderDetail orderDetail;
	/**
	 * Order handed in by the caller. Only its order number is read, as the key for the detail,
	 * status-update and delete requests.
	 */
	private Order order;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.act_order_detail);
		// The launching intent must carry a Serializable Order under the key "order", because all
		// three requests dereference it.
		order = (Order) getIntent().getSerializableExtra("order");
		initTitleView();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate reloads the order each time the screen returns to
		// the front, for example after paying or leaving the comment screen.
		getOrderDetail();
	}

	/**
	 * Fills every view from one server response and sets the state label and both action buttons
	 * for the status. It runs again after each fetch, so it resets list contents before adding to
	 * them.
	 */
	private void initData(OrderDetail orderDetail) {

		receiver_name.setText("收货人: " + orderDetail.getConsignee());
		receiver_tel.setText(orderDetail.getPhone());
		receiver_add.setText("收货地址: " + orderDetail.getProvince()
				+ orderDetail.getCity() + orderDetail.getDistrict() + " "
				+ orderDetail.getAddress());
		ordernoText.setText("订单编号:" + orderDetail.getOrderno());
		orderamountText.setText("¥" + orderDetail.getAmount());

		ordercountText.setText("共" + orderDetail.getCount() + "件");
		// The server time is in seconds. Multiplying by 1000L does the math in long, so
		// 1,500,000,000 s becomes 1,500,000,000,000 ms with no int overflow.
		ordertimeText.setText("下单时间:"
				+ TimeUtil.getMinTime(orderDetail.getTime() * 1000L));

		// A pay code other than these two leaves the pay-type text as the layout set it.
		if ("wxpay".equals(orderDetail.getPaycode())) {
			payTypeText.setText("支付方式: 微信支付");
		} else if ("alipay".equals(orderDetail.getPaycode())) {
			payTypeText.setText("支付方式: 支付宝支付");
		}

		// The logistics row, hidden by initView, appears only when both the courier code and the
		// invoice number are non-empty, because LogisticsActivity is started with those values.
		if (!TextUtils.isEmpty(orderDetail.getExcode())
				&& !TextUtils.isEmpty(orderDetail.getInvoiceno())) {
			logisticsLayout.setVisibility(View.VISIBLE);
		}
		messageText.setText("留言:" + orderDetail.getPostscript());

		amountText.setText("¥" + orderDetail.getGdsamount());
		freightText.setText("¥" + orderDetail.getPostage());

		// A positive discount shows getFact() as the promotion text. Otherwise the promotion row
		// is hidden and the text falls back to ¥0.
		if (orderDetail.getDiscount() > 0.00) {
			privilegeText.setText(orderDetail.getFact());
		} else {
			findViewById(R.id.promotionsLL).setVisibility(View.GONE);
			privilegeText.setText("¥" + 0);
		}

		// The coupon value is shown without a ¥ prefix when positive. At zero or below, the coupon
		// row is hidden.
		if (orderDetail.getCpdiscount() > 0) {
			couponText.setText("" + orderDetail.getCpdiscount());
		} else {
			findViewById(R.id.couponLL).setVisibility(View.GONE);
			couponText.setText("¥" + 0);
		}

		// When points were redeemed for money, both are shown. For example, integral 200 and
		// imoney 2 render "200 积分兑换 ¥2". Otherwise the points row is hidden.
		if (orderDetail.getImoney() > 0) {
			scoreText.setText(orderDetail.getIntegral() + " 积分兑换 ¥"
					+ orderDetail.getImoney());
		} else {
			findViewById(R.id.socreLL).setVisibility(View.GONE);
			scoreText.setText("¥" + 0);
		}

		// 显示退货信息
		if (orderDetail.getStatus() == 8) {
			// 退货信息
			findViewById(R.id.returnMessageText).setVisibility(View.VISIBLE);

		} else {
			findViewById(R.id.returnMessageText).setVisibility(View.GONE);
		}

		if (orderDetail.getStatus() == 7) {
			findViewById(R.id.returnMessageText).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.returnMessageText)).setText("申请退货中，请耐心等待工作人员确定");
		} else {
			findViewById(R.id.returnMessageText).setVisibility(View.GONE);
		}
		// 订单状态变化
		switch (orderDetail.getStatus()) {
		case 0:
			orderstateText.setText("未支付");
			orderstateText
					.setTextColor(getResources().getColor(R.color.yellow));
			surebtn.setText("去支付");
			cancelBtn.setText("取消订单");
			break;
		case 1:
			orderstateText.setText("已付款,未发货");
			orderstateText.setTextColor(getResources().getColor(R.color.gray));
			surebtn.setText("已付款,未发货");
			surebtn.setEnabled(false);
			cancelBtn.setText("退货");
			break;
		case 2:
			orderstateText.setText("已发货");
			orderstateText
					.setTextColor(getResources().getColor(R.color.yellow));
			surebtn.setText("确认收货");
			cancelBtn.setText("退货");
			break;
		case 3:
			orderstateText.setTextColor(getResources().getColor(R.color.gray));
			orderstateText.setText("已收货");
			// An iscmted value of 1 means the order was already commented on, so the comment
			// button is disabled. Any other value keeps it active.
			if (orderDetail.getIscmted() == 1) {
				surebtn.setText("已评论");
				surebtn.setEnabled(false);
			} else {
				surebtn.setText("去评论");
				surebtn.setEnabled(true);
			}
			cancelBtn.setVisibility(View.GONE);
			break;
		case 4:
			orderstateText.setText("已退货");
			orderstateText
					.setTextColor(getResources().getColor(R.color.yellow));
			surebtn.setText("已退货");
			surebtn.setEnabled(false);
			cancelBtn.setVisibility(View.GONE);
			break;
		case 5:
			orderstateText.setText("已取消");
			orderstateText.setTextColor(getResources().getColor(R.color.gray));
			surebtn.setVisibility(View.GONE);
			cancelBtn.setText("删除订单");
			break;
		case 6:
			orderstateText.setText("无效");
			orderstateText.setTextColor(getResources().getColor(R.color.gray));
			surebtn.setVisibility(View.GONE);
			cancelBtn.setText("删除订单");
			break;
		case 7:
			orderstateText.setText("申请退货中");
			orderstateText
					.setTextColor(getResources().getColor(R.color.yellow));
			surebtn.setText("申请退货中");
			surebtn.setEnabled(false);
			cancelBtn.setText("取消退货");
			break;
		case 8:
			orderstateText.setText("申请退货中");
			orderstateText
					.setTextColor(getResources().getColor(R.color.yellow));
			surebtn.setText("填写单号");
			cancelBtn.setText("取消退货");
			break;

		case 9:
			orderstateText.setText("退货中");
			orderstateText
					.setTextColor(getResources().getColor(R.color.yellow));
			surebtn.setText("退货中");
			surebtn.setEnabled(false);
			cancelBtn.setText("取消退货");
			break;
		default:
			orderstateText.setText("无效");
			orderstateText.setTextColor(getResources().getColor(R.color.gray));
			surebtn.setVisibility(View.GONE);
			cancelBtn.setText("删除订单");

			break;
		}

		// Rebuilds the goods rows. Clearing goodsLayout first stops a re-render on the next
		// onResume from appending a second copy of each item.
		final LayoutInflater inflater = LayoutInflater.from(this);
		int size = orderDetail.getGdslist().size();
		goodsLayout.removeAllViews();
		for (int i = 0; i < size; i++) {
			View view = inflater.inflate(R.layout.item_goods_order_detail, null);
			ImageView goods_img = (ImageView) view
					.findViewById(R.id.goods_img);
			final TextView goodsnameText = (TextView) view
					.findViewById(R.id.goodsnameText);
			TextView gooscolorText = (TextView) view
					.findViewById(R.id.gooscolorText);
			TextView goodscountText = (TextView) view
					.findViewById(R.id.goodscountText);
			TextView goodsamountText = (TextView) view
					.findViewById(R.id.goodsamountText);
			// Declared final so the row's click listener can capture it. Tapping a row opens
			// GoodsDetailActivity with that item's id.
			final Goods goods = (Goods) orderDetail.getGdslist().get(i);
			ImageLoader.getInstance().displayImage(goods.getAvatar(), goods_img);
			goodsnameText.setText(goods.getName());
			gooscolorText.setText("规格: " + goods.getSpec());
			goodscountText.setText("数量: " + goods.getCount());
			goodsamountText.setText("¥" + goods.getPrice());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("id", goods.getId());
					intent.setClass(OrderDetailActivity.this,
							GoodsDetailActivity.class);
					startActivity(intent);
				}
			});
			goodsLayout.addView(view);
		}
		// The bottom action bar is made visible only here, after the data has been rendered.
		findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
	}

	@Override
	protected void initView() {
		receiverLayout = (LinearLayout) findViewById(R.id.receiver_layout);
		logisticsLayout = (LinearLayout) findViewById(R.id.logisticsLayout);
		// Hidden until initData finds both logistics values.
		logisticsLayout.setVisibility(View.GONE);
		goodsLayout = (LinearLayout) findViewById(R.id.goods_layout);

		receiver_name = (TextView) findViewById(R.id.receiver_name);
		receiver_tel = (TextView) findViewById(R.id.receiver_tel);
		receiver_add = (TextView) findViewById(R.id.receiver_add);

		orderstateText = (TextView) findViewById(R.id.orderstateText);
		ordernoText = (TextView) findViewById(R.id.ordernoText);
		ordertimeText = (TextView) findViewById(R.id.ordertimeText);
		payTypeText = (TextView) findViewById(R.id.payTypeText);
		messageText = (TextView) findViewById(R.id.messageText);

		ordercountText = (TextView) findViewById(R.id.ordercountText);
		orderamountText = (TextView) findViewById(R.id.orderamountText);
		amountText = (TextView) findViewById(R.id.amountText);
		freightText = (TextView) findViewById(R.id.freightText);
		privilegeText = (TextView) findViewById(R.id.privilegeText);
		scoreText = (TextView) findViewById(R.id.scoreText);
		couponText = (TextView) findViewById(R.id.couponText);

		surebtn = (TextView) findViewById(R.id.surebtn);
		cancelBtn = (TextView) findViewById(R.id.cancelbtn);

		// The activity itself is registered as the listener for both action buttons and the
		// logistics row. click tells them apart by view id.
		surebtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		logisticsLayout.setOnClickListener(this);
	}

	@Override
	protected void initTitleView() {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.getCenterTitle().setText("订单详情");
		titleBarView.getLeftBtn().setOnClickListener(this);
	}

	/**
	 * What the confirm button does depends on the status. Status 2 posts status 3 to confirm
	 * receipt, 0 starts payment, 8 asks for courier name and tracking number, and 3 opens the
	 * comment screen. Other statuses do nothing here.
	 */
	@Override
	protected void click(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.surebtn:
			if (orderDetail.getStatus() == 2) {
				updateOrder(3, "");
			} else if (orderDetail.getStatus() == 0) {
				payOrder();
			} else if (orderDetail.getStatus() == 8) {
				DialogUtil.showConfirmTwoInputDialog(this,
						new DialogUtil.TwoInputClickListner() {

							@Override
							public void onResult(String input1, String input2) {
								// The two inputs are joined with '@' because updateOrder takes one
								// string and splits it back. For example, "SF" and "123" become
								// "SF@123", then express=SF and expressno=123.
								String cString = input1 + "@" + input2;
								updateOrder(8, cString);
							}

						});

			} else if (orderDetail.getStatus() == 3) {
				Intent intent = new Intent();
				intent.setClass(this, OrderCommentActivity.class);
				intent.putExtra("data", orderDetail);
				startActivity(intent);
			}
			break;
		case R.id.logisticsLayout:
			Intent intent = new Intent();
			intent.setClass(this, LogisticsActivity.class);
			intent.putExtra("logisticsCode", orderDetail.getExcode());
			intent.putExtra("logisticsName", orderDetail.getExcompany());
			intent.putExtra("logisticsOrder", orderDetail.getInvoiceno());
			startActivity(intent);
			break;
		// What the cancel button does also depends on the status. Status 5 deletes the order, 0
		// asks to cancel it (new status 5), and 1 or 2 asks for a return reason (new status 7).
		// Status 7, 8 or 9 asks to cancel the return (new status 9).
		case R.id.cancelbtn:
			if (orderDetail != null) {
				if (orderDetail.getStatus() == 5) {
					deleteOrder();
				} else if (orderDetail.getStatus() == 0) {
					cancelWarm(5);
				} else if (orderDetail.getStatus() == 2
						|| orderDetail.getStatus() == 1) {
					cancelWarm(7);
				} else if (orderDetail.getStatus() == 7
						|| orderDetail.getStatus() == 8
						|| orderDetail.getStatus() == 9) {
					cancelWarm(9);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the user before an update. For a return request (7) it shows an input dialog and sends
	 * the trimmed text of the view passed back as the reason. Any other status gets a yes/no
	 * dialog whose wording changes for a return cancellation (9), and sends an empty reason.
	 */
	private void cancelWarm(final int status) {
		String text = "您确定要取消订单吗?";

		if (status == 7) {
			text = "请输入退货理由";
			DialogUtil.showConfirmInputDialog(this, text, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String reason = ((TextView) v).getText().toString().trim();

					updateOrder(status, reason);
				}
			});
		} else {

			if (status == 9) {
				text = "您确定取消退货吗？";
			}

			DialogUtil.showConfirmDialog(this, text, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateOrder(status, "");
				}
			});
		}
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderDetail() {
		// Nothing is requested when the user is not logged in, so the screen stays without order
		// data.
		if (MyApplication.getInstance().isLogined()) {
			RequestParams requestParams = new RequestParams();
			// NetTools.getmap supplies the device, time and sign values. The same fields plus uid
			// and token go with all three requests in this class.
			Map<String, String> map_all = NetTools.getmap(this);
			requestParams.put("uid", MyApplication.getInstance()
					.getPerferceMap().get("uid"));
			requestParams.put("orderno", order.getOrderno());
			requestParams.put("device", map_all.get("device"));
			requestParams.put("time", map_all.get("time"));
			requestParams.put("sign", map_all.get("sign"));
			requestParams.put("token", MyApplication.getInstance()
					.getPerferceMap().get("token"));
			HttpRestClient.getHttpHuaShangha(this, "ofdetail.action",
					requestParams, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							Logger.i(response.toString());
							if (response != null) {
								try {
									// The "data" object is re-serialised and mapped onto
									// OrderDetail with fastjson. A missing "data" key throws
									// JSONException, which is caught and ends in the failure toast
									// below.
									orderDetail = JSON.parseObject(response
											.getJSONObject("data").toString(),
											OrderDetail.class);
									if (orderDetail != null) {
										initData(orderDetail);
										// Returning here skips the failure toast that runs for
										// every path that does not reach initData.
										return;
									}
								} catch (JSONException e) {
									if (e != null) {
										e.printStackTrace();
									}
								} catch (NullPointerException e) {
									e.printStackTrace();
								}
							}
							ToastUtil.toastL(getApplicationContext(), "获取订单详情失败");
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							ToastUtil.toasts(getApplicationContext(), "获取订单详情失败");
						}

						@Override
						public void onFinish() {
							super.onFinish();

						}
					});
		}
	}

	/**
	 * 修改订单状态
	 */
	private void updateOrder(final int status, String reason) {
		// The progress dialog opened here is closed in onFinish, which runs after both success and
		// failure.
		startProgressDialog();
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance()
				.getPerferceMap().get("uid"));
		requestParams.put("orderno", order.getOrderno());
		requestParams.put("status", "" + status);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance()
				.getPerferceMap().get("token"));

		// The reason is sent only for a return request. The express fields are sent only for
		// status 8 with non-empty input.
		if (status == 7) {
			requestParams.put("reason", reason);
		}

		if (status == 8) {
			if (!TextUtils.isEmpty(reason)) {
				// A limit of -1 keeps trailing empty strings. "SF@" therefore splits to ["SF", ""]
				// instead of ["SF"], so strings[1] exists when the tracking number was left blank.
				String[] strings = reason.split("@", -1);
				requestParams.put("express", strings[0]);
				requestParams.put("expressno", strings[1]);
			}
		}

		HttpRestClient.getHttpHuaShangha(this, "updateorderstat.action",
				requestParams, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Logger.i(response.toString());
						if (response != null) {
							try {
								JSONObject data = response
										.getJSONObject("data");
								// The update counts as done only when data.success is 1. The order
								// is then fetched again, which re-renders the status and buttons.
								if (data != null
										&& data.getInt("success") == 1) {
									getOrderDetail();

									if (status == 3) {
										ToastUtil.toastL(
												getApplicationContext(), "确认成功");
									} else if (status == 7) {
										ToastUtil.toastL(
												getApplicationContext(), "退货中");
									} else if (status == 9) {
										ToastUtil.toastL(
												getApplicationContext(), "取消退货");
									} else if (status == 8) {
										ToastUtil.toastL(
												getApplicationContext(),
												"上传快递信息成功");
									} else {
										ToastUtil.toastL(
												getApplicationContext(), "取消成功");
									}
									// Result code 100 tells the calling screen that the order
									// changed. Deleting and paying set the same code.
									setResult(100);
									return;
								}
							} catch (JSONException e) {
								if (e != null) {
									e.printStackTrace();
								}
							}
						}
						ToastUtil.toastL(getApplicationContext(), "处理失败");
					}

					@Override
					public void onFailure(Throwable e,
							JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						ToastUtil.toasts(getApplicationContext(), "处理失败");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgressDialog();
					}
				});
	}

	/**
	 * 删除订单
	 */
	private void deleteOrder() {
		startProgressDialog();
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance()
				.getPerferceMap().get("uid"));
		requestParams.put("orderno", order.getOrderno());
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance()
				.getPerferceMap().get("token"));
		HttpRestClient.getHttpHuaShangha(this, "delorderif.action",
				requestParams, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Logger.i(response.toString());
						if (response != null) {
							try {
								JSONObject data = response
										.getJSONObject("data");
								if (data != null
										&& data.getInt("success") == 1) {
									// After a successful delete, the result is set before finish
									// so the caller receives it. The screen closes because the
									// order no longer exists.
									setResult(100);
									ToastUtil.toastL(getApplicationContext(),
											"删除成功");
									finish();
									return;
								}
							} catch (JSONException e) {
								if (e != null) {
									e.printStackTrace();
								}
							}
						}
						ToastUtil.toastL(getApplicationContext(), "删除失败");
					}

					@Override
					public void onFailure(Throwable e,
							JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						ToastUtil.toasts(getApplicationContext(), "删除失败");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgressDialog();
					}
				});
	}

	/**
	 * The payment path is chosen by the order's stored pay code, and any other code does nothing.
	 * Only the Alipay path gets a completion callback here, which refreshes the order and sets
	 * result 100. The WeChat path relies on the reload in onResume.
	 */
	private void payOrder() {
		if ("alipay".equals(orderDetail.getPaycode())) {
			AlipayUtil alipayUtil = new AlipayUtil(this, new AlipayUtil.AlipayListner() {

				@Override
				public void result() {
					ToastUtil.toastL(getApplicationContext(), "支付完成");
					getOrderDetail();
					setResult(100);
				}
			});
			// Pays with the order number and the amount from the fetched detail, not from the
			// Order passed in the intent.
			alipayUtil.alipay(orderDetail.getOrderno(), orderDetail.getAmount());
		} else if ("wxpay".equals(orderDetail.getPaycode())) {
			WXPayUtil wxPayUtil = new WXPayUtil(this, "支付");
			wxPayUtil.pay(orderDetail.getOrderno(), orderDetail.getAmount());

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 10 from a screen started for a result triggers another fetch, so the
		// displayed status reflects that screen's change.
		if (resultCode == 10) {
			getOrderDetail();
		}
	}
}
