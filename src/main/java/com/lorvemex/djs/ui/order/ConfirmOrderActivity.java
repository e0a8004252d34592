/*
 * Order confirmation screen: it lists the goods passed in the intent, adds up their price, and
 * builds an order total from postage, promotions, a coupon and optional points. The address and
 * pay types come from the MyApplication cache when present, otherwise from server requests.
 * getOffData then fetches postage, points, promotions and coupons. Every price change is applied
 * in place to the shared field totalFee, so the order in which responses and taps arrive decides
 * the total shown. The confirm button disables itself and calls commit, which posts all choices to
 * createof.action and opens a payment or order-detail screen.
 */
package com.lorvemex.djs.ui.order;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.base.util.ImageLoadUtil;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.ErrorBean;
import com.lorvemex.djs.bean.Goods;
import com.lorvemex.djs.bean.goods.GoodsOffBean;
import com.lorvemex.djs.bean.order.AddressBean;
import com.lorvemex.djs.bean.order.FactBean;
import com.lorvemex.djs.bean.order.Order;
import com.lorvemex.djs.bean.order.OrderPayOffBean;
import com.lorvemex.djs.bean.order.PayType;
import com.lorvemex.djs.bean.order.Postage;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.ui.goods.GoodsDetailActivity;
import com.lorvemex.djs.utils.Utils;
import com.lorvemex.djs.views.TitleBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks from the title bar, the address rows and the confirm button are all routed to click(View)
 * through this activity as listener.
 */
public class ConfirmOrderActivity extends BaseCommonAcitivty {
	/**
	 * pay_types_layout and conpun_content_layout start empty; rows inflated from item_pay_type are
	 * appended to them at runtime.
	 */
	private LinearLayout no_address_layout,address_layout,pay_point_layout,pay_activity_layout,pay_types_layout,conpun_content_layout;// 无收货地址布局
	LinearLayout goodsLayout;
	private ImageView address_left_img,pointCb,consonee_right_img;// 有收货地址布局的左图标
	private TextView pointTv, activityTv,activityMoneyTv,sureBtn,
			consonee_name_tv, consonee_phone_tv,consonee_address_detail,//收货人信息详情
			goods_total_price_tv, //商品总价
			fare_tv, //物流费用
			total_fee_tv, //总计费用
			total_fee_desc_tv;// 总费用描述
	private EditText leave_message_et;// 留言
	private List<Goods> goodsList;
	private AddressBean addressBean;
	private PayType payType;
	private FactBean couponBean;
	/**
	 * goodsAmount is the sum of price × count. postage is the first postage entry from the server,
	 * and factAmount is the sum of promotion discounts. discountCoupon is the selected coupon's
	 * discount. jifenMoney and jifen are the money and points spent. totalFee is the running
	 * payable amount. Example: 2 × 50 with 10 postage, a 15 promotion and a 5 coupon gives
	 * totalFee 100 + 10 − 15 − 5 = 90.
	 */
	private double totalFee,factAmount,jifenMoney,jifen,postage,goodsAmount,discountCoupon=0;
	private Gson gson = new Gson();
	private LayoutInflater inflater;
	/**
	 * Each holds the checkbox image currently shown as checked in the pay-type list and the coupon
	 * list, so a new tap can uncheck the old one.
	 */
	private ImageView tempImg,tempOffImg;
	private OrderPayOffBean orderPayOffBean;
	/**
	 * Starts true because updateCouponUI preselects the first coupon. Only a tap on the
	 * already-marked coupon row flips it.
	 */
	private boolean payOffChecked = true;
	private boolean jifenChecked = false;
	/**
	 * One entry per goods with its id and line amount. It is sent as JSON in the gdsinfo parameter
	 * of factinfo.action and postage.action.
	 */
	private ArrayList<GoodsOffBean> offBeans;
	
	/**
	 * Returns without starting anything when context is null, the list is empty, or no user is
	 * logged in. The list is cast to Serializable for the extra, so its runtime class must
	 * implement it.
	 */
	public static void startConfirmOrderActivity(Context context,List<Goods> goodsList){
		if (context == null) {
			return;
		}
		if (goodsList==null||goodsList.size()<=0) {
			return;
		}
		if (!MyApplication.getInstance().isLogined()) {
			return;
		}
		Intent intent = new Intent(context, ConfirmOrderActivity.class);
		intent.putExtra("goodsList", (Serializable)goodsList);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		// initTitleView and initView must run before initData, because initData writes into the
		// views they look up.
		super.onCreate(arg0);
		setContentView(R.layout.act_order_confirm);
		initTitleView();
		initView();
		initData();
	}
	
	/**
	 * Posts the user id plus device, time and sign from NetTools.getmap. On result "1" with a data
	 * object, the parsed address is cached in MyApplication, stored and shown. On result "1"
	 * without data, the no-address prompt becomes visible and clickable. Any other result shows
	 * the server's error message.
	 */
	private void getDefaultAddr() {
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		params.put("uid", MyApplication.getInstance().getUserBean().getUid());
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(this, "getshippingaddress.action", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Log.e("response", response.toString());
						String result = response.optString("result");
						if ("1".equals(result)) {
							JSONObject object = response.optJSONObject("data");
							if (object != null) {
								AddressBean addressBeans = gson.fromJson(
										object.toString(),
										AddressBean.class);
								if (addressBeans != null) {
									// Caching lets later openings of this screen skip the request,
									// since initData checks the cache first.
									MyApplication.getInstance().setAddressBean(addressBeans);
									addressBean=addressBeans;		
									updateAddressUI(addressBeans);
									address_layout.setVisibility(View.VISIBLE);
									address_layout.setOnClickListener(ConfirmOrderActivity.this);
								}
							}else {
								no_address_layout.setVisibility(View.VISIBLE);
								no_address_layout.setOnClickListener(ConfirmOrderActivity.this);
							}
						} else {
							JSONObject object = response.optJSONObject("error");
							if (object != null) {
								ErrorBean errorBean = gson.fromJson(
										object.toString(),
										ErrorBean.class);
								if (errorBean != null) {
									ToastUtil.toasts(ConfirmOrderActivity.this, errorBean.getMsg());
								}
							}

						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						// A duration of 0 is Toast.LENGTH_SHORT.
						Toast.makeText(ConfirmOrderActivity.this, "获取数据失败", 0).show();
					}

				});
	}
	
	/**
	 * Builds one row per goods, accumulates goodsAmount and offBeans, then fills the address and
	 * pay types from cache or server, and finally requests offer data.
	 */
	private void initData() {
		inflater = LayoutInflater.from(this);
		goodsList = (List<Goods>) getIntent().getSerializableExtra("goodsList");
		offBeans = new ArrayList<GoodsOffBean>();
		if (goodsList != null && goodsList.size() > 0) {
			for (int i = 0; i < goodsList.size(); i++) {
				Goods goods = goodsList.get(i);
				View view = inflater.inflate(R.layout.item_goods_order_confirm,null);
				ImageView goodsImg = (ImageView) view.findViewById(R.id.goods_img);
				TextView goodsNameTv = (TextView) view.findViewById(R.id.goods_name_tv);
				TextView goodsPriceTv = (TextView) view.findViewById(R.id.goods_price_tv);
				TextView goodsDescTv  = (TextView) view.findViewById(R.id.goods_desc_tv);
				TextView goodsCountTv = (TextView) view.findViewById(R.id.goods_count_tv);
				goodsNameTv.setText(goods.getName());
				goodsPriceTv.setText("￥" + goods.getPrice());
				if (goods.getSpec() != null) {
					// Spec text may contain CRLF pairs; they are shown as spaces so the spec stays
					// on one line.
					String specText = goods.getSpec().replace("\r\n", " ");
					goodsDescTv.setText(specText);					
				}
				goodsCountTv.setText("x" + goods.getCount());
				ImageLoadUtil.getInstance().displayImgWithDefault(
						goods.getAvatar(), goodsImg, R.drawable.img_default);
				// The price is a string; a null price is left out of goodsAmount, and a
				// non-numeric one makes Double.parseDouble throw. Example: price "12.5" with count
				// 2 adds 25.
				if (goods.getPrice() != null) {
					goodsAmount += Double.parseDouble(goods.getPrice())* goods.getCount();
				}
				GoodsOffBean offBean = new GoodsOffBean();
				// When the price is null, the offBean keeps no amount but still carries the goods
				// id.
				if (goods.getPrice() != null) {
					offBean.setAmount(String.valueOf((Double.parseDouble(goods.getPrice())* goods.getCount())));
				}
				offBean.setId(goods.getId());
				offBeans.add(offBean);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ConfirmOrderActivity.this, GoodsDetailActivity.class);
						intent.putExtra("id", goods.getId());
						startActivity(intent);
					}
				});
				goodsLayout.addView(view);
			}
		}
		// totalFee starts at the plain goods sum. Postage, promotions and the first coupon are
		// applied to it later when the factinfo.action response arrives.
		totalFee = goodsAmount;
		goods_total_price_tv.setText("¥" + Utils.switch2Double(goodsAmount));
		updateTotalFee();
		//收获地址
		if (MyApplication.getInstance().getAddressBean() != null) {
			addressBean = MyApplication.getInstance().getAddressBean();
			updateAddressUI(addressBean);
			address_layout.setVisibility(View.VISIBLE);
			address_layout.setOnClickListener(this);
		}else {
			getDefaultAddr();
		}
		//支付方式
		if (MyApplication.getInstance().getPayType() != null) {
			updatePaytypeUI(MyApplication.getInstance().getPayType());
			sureBtn.setOnClickListener(this);
		}else {
			getDefaultPayType();
		}

		getOffData();
	}
	
	/**
	 * Redisplays totalFee; it must be called after each change to totalFee, or the screen shows a
	 * stale amount.
	 */
	private void updateTotalFee(){
		total_fee_tv.setText("¥" + Utils.switch2Double(totalFee));
	}
	
	/**
	 * Requests postage, points, promotions and coupons for goodsAmount and the items in offBeans.
	 * It returns early when no user is logged in.
	 */
	private void getOffData() {
		if (offBeans == null ||!MyApplication.getInstance().isLogined()) {
			return;
		}
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		params.put("uid", MyApplication.getInstance().getUserBean().getUid());
		params.put("amount", String.valueOf(goodsAmount));
		params.put("gdsinfo", gson.toJson(offBeans));
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(this, "factinfo.action",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Log.e("response", response.toString());
						String result = response.optString("result");
						if ("1".equals(result)) {
							JSONObject object = response.optJSONObject("data");
							if (object != null) {
								orderPayOffBean = gson.fromJson(object.toString(), OrderPayOffBean.class);
								if (orderPayOffBean != null) {
									//积分
									pay_point_layout.setVisibility(View.VISIBLE);
									// getPaypoint is the number of usable points, and getMoney is
									// what those points are worth in money; both are parsed from
									// strings.
									final int bl = Integer.parseInt(orderPayOffBean.getPaypoint());//可用积分
									final double tempMoney = Double.parseDouble(orderPayOffBean.getMoney());
									//物流费用
									if (orderPayOffBean.getPostage()!=null&&orderPayOffBean.getPostage().size()>0) {
										// Only the first postage entry is used.
										postage = orderPayOffBean.getPostage().get(0).getPostage();
									}
									// Positive postage is added to totalFee and shown. Zero or
									// negative postage is reset to 0 and shown as free shipping.
									if (postage > 0) {
										fare_tv.setText("¥"+ postage);
										totalFee+=postage;
										total_fee_desc_tv.setText("(运费: "+ postage + "元)");
										updateTotalFee();
									} else {// 包邮
										postage = 0;
										fare_tv.setText("包邮");
										total_fee_desc_tv.setText("(已免运费)");
									}
									// When the points are worth 0.1 or less, the points row is
									// hidden.
									if (tempMoney>0.1) {
										pointTv.setText("可用积分"+bl+"可抵扣"+tempMoney+"元");									
									}else {
										pay_point_layout.setVisibility(View.GONE);
									}
									pay_point_layout.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View arg0) {
											// The test reads the state before the toggle at the
											// end of this handler, so this branch checks the box.
											if (!jifenChecked) {
												pointCb.setImageResource(R.drawable.checkbox_checked);
												// When points are worth more than the remaining
												// total, they cover all of it. jifenMoney is rebuilt
												// from its parts and jifen is scaled. Example: 1000
												// points worth 10 with totalFee 4 gives jifen = 4 ×
												// 1000 / 10 = 400 and totalFee 0.
												if (totalFee < tempMoney) {
													jifenMoney = goodsAmount+postage - discountCoupon-factAmount;
													jifen = totalFee*(Integer.parseInt	(orderPayOffBean.getPaypoint()))/tempMoney;
													totalFee = 0;
												}else {
													// Otherwise all points are spent. Example: totalFee
													// 30 with points worth 10 gives totalFee 20 and
													// jifen equal to the full point count.
													jifenMoney = tempMoney;
													jifen = Integer.parseInt(orderPayOffBean.getPaypoint());
													totalFee = totalFee - tempMoney;
												}
												
											}else {
												pointCb.setImageResource(R.drawable.checkbox_normal);
												// Unchecking after full coverage (totalFee is then
												// 0, which is below tempMoney) rebuilds the total
												// from goods, postage, coupon and promotions.
												// Otherwise the points' value is added back.
												if (totalFee < tempMoney) {
													totalFee =  goodsAmount+postage -discountCoupon-factAmount;
												}else {
													totalFee = totalFee + tempMoney;
												}
												jifenMoney = 0;
												jifen = 0;
											}
											jifenChecked = !jifenChecked;
											updateTotalFee();
										}
									});
									//满减
									if (orderPayOffBean.getFacts()!=null&&orderPayOffBean.getFacts().size()>0) {
										pay_activity_layout.setVisibility(View.VISIBLE);
										for (int i = 0; i < orderPayOffBean.getFacts().size(); i++) {
											FactBean factBean  = orderPayOffBean.getFacts().get(i);
											if (factBean.getDiscount()!=null&&factBean.getActname()!=null) {
												// These locals shadow the activityTv and
												// activityMoneyTv fields; only the inflated row's
												// views are set.
												View view = LayoutInflater.from(ConfirmOrderActivity.this).inflate(R.layout.order_confirm_fact_layout, null);
												TextView activityTv = (TextView) view.findViewById(R.id.pay_activity_tv);
												activityTv.setText(factBean.getActname());
												TextView activityMoneyTv = (TextView) view.findViewById(R.id.pay_activity_money_tv);
												activityMoneyTv.setText("¥"+factBean.getDiscount());
												factAmount = factAmount+Double.parseDouble(factBean.getDiscount());
												totalFee = totalFee-Double.parseDouble(factBean.getDiscount());
												pay_activity_layout.addView(view);
											}
										}
										updateTotalFee();
									}
									//优惠券
									List<FactBean> couponBean  = orderPayOffBean.getCoupon();
									if (couponBean!=null&&couponBean.size()>0) {
										updateCouponUI(couponBean);
									}
								}
							}
						} else {
							JSONObject object = response.optJSONObject("error");
							if (object != null) {
								ErrorBean errorBean = gson.fromJson(object.toString(),
										ErrorBean.class);
								if (errorBean != null) {
									ToastUtil.toasts(ConfirmOrderActivity.this, errorBean.getMsg());
								}
							}

						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						Toast.makeText(ConfirmOrderActivity.this, "获取数据失败", 0)
								.show();

					}

				});

	}
	
	/**
	 * The version check below picks setBackground on API 16 and up and setBackgroundDrawable below
	 * it.
	 */
	@TargetApi(16)
	private void getDefaultPayType() {
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		params.put("uid", MyApplication.getInstance().getUserBean().getUid());
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(this, "paymenttypelist.action" , params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Log.e("response", response.toString());
						String result = response.optString("result");
						if ("1".equals(result)) {
							JSONArray data = response.optJSONArray("data");
							Log.e("data", "------"+data.toString());
							List<PayType> datas = gson.fromJson(data.toString(), new TypeToken<List<PayType>>() {}.getType());
							// A non-empty list is cached, shown and enables the confirm button.
							if (datas != null && datas.size() > 0) {
									MyApplication.getInstance().setPayType(datas);
									updatePaytypeUI(datas);
									sureBtn.setOnClickListener(ConfirmOrderActivity.this);
							} else {	
								//支付方式为空时,确认按钮置灰
								if(Build.VERSION.SDK_INT>=16) {
				                    sureBtn.setBackground(getResources().getDrawable(R.drawable.shape_cart_no_click));
								}else {
									 sureBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_cart_no_click));
								}
								sureBtn.setOnClickListener(null);									
							}
						} else {
							JSONObject object = response.optJSONObject("error");
							if (object != null) {
								ErrorBean errorBean = gson.fromJson(object.toString(),
										ErrorBean.class);
								if (errorBean != null) {
									ToastUtil.toasts(ConfirmOrderActivity.this, errorBean.getMsg());
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						Toast.makeText(ConfirmOrderActivity.this, "获取数据失败", 0)
								.show();

					}

				});	
	}
	
	/**
	 * Appends one row per pay type. The first row is checked and becomes payType. Tapping any row
	 * unchecks the row held in tempImg, checks itself and becomes the selected payType.
	 */
	private void updatePaytypeUI(List<PayType> datas){
		
		for (int i = 0; i < datas.size(); i++) {
			final PayType payType = datas.get(i);
			View payTypeView = inflater.inflate(R.layout.item_pay_type, null);
			TextView payNameTv = (TextView) payTypeView.findViewById(R.id.pay_type_name_tv);
			final ImageView checkImg = (ImageView) payTypeView.findViewById(R.id.pay_type_img);
			payNameTv.setText(payType.getPayment());
			if (i == 0) {
				checkImg.setImageResource(R.drawable.checkbox_checked);
				tempImg = checkImg;
				this.payType = payType;
			}
			payTypeView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (tempImg != null) {
						tempImg.setImageResource(R.drawable.checkbox_normal);						
					}
					checkImg.setImageResource(R.drawable.checkbox_checked);
					ConfirmOrderActivity.this.payType = payType;
					tempImg = checkImg;
				}
			});
			
			pay_types_layout.addView(payTypeView);
			findViewById(R.id.paytype_layout).setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Records the coupon discount. When a coupon now covers the whole remaining total and points
	 * have value, the remainder is charged to points and totalFee is set to 0. Example: goods 100,
	 * postage 0, promotions 10, coupon 85 gives jifenMoney 5; with 1000 points worth 10, jifen = 5
	 * × 1000 / 10 = 500. Otherwise totals are left alone.
	 */
	private void updateJifen(double discount){
		discountCoupon = discount;
		if (orderPayOffBean!=null) {
			double tempMoney = Double.parseDouble(orderPayOffBean.getMoney());//积分兑换金额
			if (totalFee<=discount&&tempMoney>0) {
				jifenMoney = goodsAmount + postage - discount - factAmount;
				jifen = jifenMoney*(Integer.parseInt(orderPayOffBean.getPaypoint()))/tempMoney;
				totalFee = 0;
			}
		}
		
	}
	
	/**
	 * Coupon rows reuse the pay-type row layout. The first coupon is selected on creation, its
	 * discount is subtracted from totalFee and kept in discountCoupon.
	 */
	private void updateCouponUI(List<FactBean> datas){		
		for (int i = 0; i < datas.size(); i++) {
			final FactBean couponBean = datas.get(i);
			View payTypeView = inflater.inflate(R.layout.item_pay_type, null);
			TextView payNameTv = (TextView) payTypeView.findViewById(R.id.pay_type_name_tv);
			final ImageView checkImg = (ImageView) payTypeView.findViewById(R.id.pay_type_img);
			payNameTv.setText(couponBean.getActname());
			if (i == 0) {
				checkImg.setImageResource(R.drawable.checkbox_checked);
				tempOffImg = checkImg;
				this.couponBean = couponBean;
				totalFee = totalFee - Double.parseDouble(couponBean.getDiscount());
				discountCoupon = Double.parseDouble(couponBean.getDiscount());
				updateTotalFee();
			}
			payTypeView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The previous check is cleared first; the branches below re-check the tapped
					// row where it should stay selected.
					if (tempOffImg != null) {
						tempOffImg.setImageResource(R.drawable.checkbox_normal);					
					}
					// A tap on the row that is already marked toggles it. Deselecting adds the
					// discount back and clears couponBean. Reselecting checks it again and
					// subtracts its discount.
					if (checkImg==tempOffImg) {
						if (payOffChecked) {
							payOffChecked = !payOffChecked;
							if (ConfirmOrderActivity.this.couponBean!=null) {
								totalFee+=Double.parseDouble(ConfirmOrderActivity.this.couponBean.getDiscount());
							}
							ConfirmOrderActivity.this.couponBean = null;
						}else {
							payOffChecked = !payOffChecked;
							checkImg.setImageResource(R.drawable.checkbox_checked);
							if (ConfirmOrderActivity.this.couponBean!=null) {
								// With another coupon already applied, its discount is added back
								// before the new one is subtracted, so only the difference changes
								// the total. Example: switching from a 5 coupon to an 8 coupon
								// lowers totalFee by 3.
								totalFee= totalFee+Double.parseDouble(ConfirmOrderActivity.this.couponBean.getDiscount()) - Double.parseDouble(couponBean.getDiscount());																
							}else{
								totalFee= totalFee - Double.parseDouble(couponBean.getDiscount());
							}
							ConfirmOrderActivity.this.couponBean = couponBean;
							tempOffImg = checkImg;
						}
							
					}else {
						// A tap on a different row selects that coupon and swaps the discounts the
						// same way; payOffChecked is not changed here.
						checkImg.setImageResource(R.drawable.checkbox_checked);
						tempOffImg = checkImg;
						if (ConfirmOrderActivity.this.couponBean!=null) {
							totalFee= totalFee+Double.parseDouble(ConfirmOrderActivity.this.couponBean.getDiscount()) - Double.parseDouble(couponBean.getDiscount());																
						}else{
							totalFee= totalFee - Double.parseDouble(couponBean.getDiscount());
						}
						ConfirmOrderActivity.this.couponBean = couponBean;
					}
					// Passes the selected coupon's discount, or 0 when none is selected, after
					// totalFee has already been adjusted.
					updateJifen(ConfirmOrderActivity.this.couponBean != null ? Double.parseDouble(ConfirmOrderActivity.this.couponBean.getDiscount()) : 0);
					updateTotalFee();
				}
			});
			
			conpun_content_layout.addView(payTypeView);
			findViewById(R.id.coupon_layout).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void initView() {
		goodsLayout = (LinearLayout) findViewById(R.id.goods_layout);
		no_address_layout = (LinearLayout) findViewById(R.id.no_address_layout);
		address_layout = (LinearLayout) findViewById(R.id.address_layout);
		address_left_img = (ImageView) findViewById(R.id.address_left_img);
		pay_point_layout = (LinearLayout) findViewById(R.id.pay_poing_layout);
		pay_activity_layout = (LinearLayout) findViewById(R.id.pay_activity_layout);		
		pointCb = (ImageView) findViewById(R.id.pay_point_cb);
		pointTv = (TextView) findViewById(R.id.pay_point_tv);
		activityTv = (TextView) findViewById(R.id.pay_activity_tv);
		activityMoneyTv = (TextView) findViewById(R.id.pay_activity_money_tv);
		
		consonee_name_tv = (TextView) findViewById(R.id.consonee_name_tv);
		consonee_phone_tv = (TextView) findViewById(R.id.consonee_phone_tv);
		consonee_address_detail = (TextView) findViewById(R.id.consonee_address_detail);
		consonee_right_img = (ImageView) findViewById(R.id.consonee_right_img);
	
		pay_types_layout = (LinearLayout) findViewById(R.id.pay_types_layout);
		conpun_content_layout = (LinearLayout) findViewById(R.id.coupon_content_layout);
		
		goods_total_price_tv = (TextView) findViewById(R.id.goods_total_price_tv);
		fare_tv = (TextView) findViewById(R.id.fare_tv);
		leave_message_et = (EditText) findViewById(R.id.leave_message_et);
		total_fee_tv = (TextView) findViewById(R.id.total_fee_tv);
		total_fee_desc_tv = (TextView) findViewById(R.id.total_fee_desc_tv);
		sureBtn = (TextView) findViewById(R.id.surebtn);


	}

	@Override
	protected void initTitleView() {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.header);
		// The back button reuses this activity as listener; click handles it through the btn_left
		// case.
		titleBarView.getLeftBtn().setOnClickListener(this);
		titleBarView.getCenterTitle().setText("确认订单");
	}
	
	// 提交订单并获取订单号
	private void commit() {
		if (addressBean==null) {
			showToast("请填写收货地址");
			sureBtn.setEnabled(true);
			return;
		}
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		params.put("uid", MyApplication.getInstance().getUserBean().getUid());
		// gdinfo carries the full goods list as JSON, unlike gdsinfo, which sends only id and line
		// amount.
		params.put("gdinfo", gson.toJson(goodsList));
		params.put("rctype", payType.getId());
		params.put("rcname", payType.getPayment());
		params.put("postage", String.valueOf(postage));
		params.put("amount", String.valueOf(goodsAmount));
		params.put("postscript", leave_message_et.getText().toString());
		params.put("province", addressBean.getProvince());
		params.put("city", addressBean.getCity());
		params.put("district", addressBean.getDistrict());
		params.put("address", addressBean.getAddress());
		params.put("name", addressBean.getConsignee());
		params.put("phone", addressBean.getPhone());
		// These defaults are sent when there is no offer data, the points box is unchecked, or no
		// coupon is selected.
		String integralMoney="0";
		String imoney="0";
		double discount=0;
		String factid="0";
		String fact="";
		String coupon = "";
		String cpid="0";
		String cpdiscount="0";
		if (orderPayOffBean!=null) {
			
			// Points fields are sent only while the points box is checked.
			if (jifenChecked) {
				if (orderPayOffBean.getPaypoint()!=null) {
					integralMoney = String.valueOf(jifen);
				}
				if (orderPayOffBean.getMoney()!=null) {
					imoney = String.valueOf(jifenMoney);
				}	
			}
			
			// All promotions are summed and joined. factid starts at "0" and each id is appended
			// with a comma, so ids 7 and 9 give "07,9,"; names A and B give "A,B,".
			if (orderPayOffBean.getFacts()!=null&&orderPayOffBean.getFacts().size()>0) {
				for (int i=0;i < orderPayOffBean.getFacts().size();i++) {
					FactBean offBean = orderPayOffBean.getFacts().get(i);
					if(!TextUtils.isEmpty(offBean.getDiscount())){	
						discount+=Double.parseDouble(offBean.getDiscount());
					}
					if (offBean.getActid()!=null) {
						factid+=offBean.getActid()+",";
					}
					if (offBean.getActname()!=null) {
						fact += offBean.getActname()+",";
					}
				}
			}
			
		}
		if (couponBean!=null) {
			if (couponBean.getActname()!=null) {
				coupon= couponBean.getActname();				
			}
			if (couponBean.getActid()!=null) {
				cpid= couponBean.getActid();				
			}
			if (couponBean.getDiscount()!=null) {
				cpdiscount= couponBean.getDiscount();	
			}
		}
		
		params.put("integral", integralMoney);
		params.put("imoney", imoney);
		params.put("discount", Utils.switch2Double(discount));
		params.put("factid", factid);
		params.put("fact", fact);
		params.put("coupon", coupon);
		params.put("cpid", cpid);
		params.put("cpdiscount", cpdiscount);
		// tamount is the running totalFee after postage, promotions, coupon and points.
		params.put("tamount", String.valueOf(totalFee));
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(this, "createof.action",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Log.e("response", response.toString());
						String result = response.optString("result");
						if ("1".equals(result)) {
							try {
								JSONObject data = response.getJSONObject("data");
								if (data!=null) {
									String resultCode = data.optString("success");
									// Navigation happens only when data.success is "1" and orderno
									// is non-empty. The screen then finishes.
									if ("1".equals(resultCode)) {
										String orderSn = data.optString("orderno");
										if (!TextUtils.isEmpty(orderSn)) {
											Intent intent;
											// A payable amount of at least 0.01 goes to the
											// payment reminder with the chosen pay code. A smaller
											// amount, meaning discounts or points covered
											// everything, opens the order detail directly.
											if (totalFee >= 0.01) {
												intent = new Intent(ConfirmOrderActivity.this, OrderRemindActivity.class);
												intent.putExtra("orderSn", orderSn);
												intent.putExtra("amount", totalFee);
												intent.putExtra("payCode", payType.getPaycode());
											}else {
												intent = new Intent(ConfirmOrderActivity.this, OrderDetailActivity.class);
												Order order = new Order();
												order.setAmount(totalFee); 
												order.setOrderno(orderSn); 
												intent.putExtra("order", order);
											}
											startActivity(intent);
											finish();
										}
									}else {
										showToast("订单生成失败");
									}
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						} else {
							// Any result other than "1" shows a generic server error message
							// instead of the server's own text.
							ToastUtil.toasts(ConfirmOrderActivity.this, "服务器内部错误,请联系我们技术人员");
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						Toast.makeText(ConfirmOrderActivity.this, "获取数据失败", 0)
								.show();
						sureBtn.setEnabled(true);

					}

					@Override
					public void onFinish() {
						// Re-enables the confirm button after the request ends, so a failed or
						// rejected submit can be retried.
						sureBtn.setEnabled(true);
					}

				});

	
	}

	// 重新获取邮费
		public void getPostageHttp() {
			RequestParams params = new RequestParams();
			Map<String, String> map_all = NetTools.getmap(this);
			params.put("uid", MyApplication.getInstance().getUserBean().getUid());
			params.put("amount", String.valueOf(goodsAmount));
			params.put("gdsinfo", gson.toJson(offBeans));
			params.put("device", map_all.get("device"));
			params.put("time", map_all.get("time"));
			params.put("sign", map_all.get("sign"));
			HttpRestClient.postHttpHuaShangha(this, "postage.action", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							Log.e("response", response.toString());
							String result = response.optString("result");
							if ("1".equals(result)) {
								try {
									JSONArray data = response.getJSONArray("data");
									if (data!=null) {
										List<Postage> postages = new Gson().fromJson(data.toString(), new TypeToken<List<Postage>>() {}.getType());
										if (postages!=null&&postages.size()>0) {
											// The old postage is removed before the new one is
											// added, so it is not counted twice. Example: totalFee
											// 110 with postage 10 and new postage 6 gives 100,
											// then 106. The clamp at 0 applies only in the
											// paid-postage branch.
											totalFee = totalFee-postage;
											postage = postages.get(0).getPostage();												
											if (postage > 0) {
												fare_tv.setText("¥"+ postage);
												totalFee= totalFee+postage;
												total_fee_desc_tv.setText("(运费: "+ postage + "元)");
												totalFee = totalFee<0?0:totalFee;
											} else {// 包邮
												postage = 0;
												fare_tv.setText("包邮");
												total_fee_desc_tv.setText("(已免运费)");
											}
											updateTotalFee();
											
										}
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							} else {
								ToastUtil.toasts(ConfirmOrderActivity.this, "服务器内部错误,请联系我们技术人员");
							}
						}
	
						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							Toast.makeText(ConfirmOrderActivity.this, "获取数据失败", 0)
									.show();
							sureBtn.setEnabled(true);
	
						}
	
					});
	
		}	


	@Override
	protected void click(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		// Both address rows open AddressActivity with request code 11, passing the current address
		// when there is one and the goods list.
		case R.id.no_address_layout:
		case R.id.address_layout:
			Intent intent = new Intent(this,AddressActivity.class);
			if (addressBean!=null) {
				intent.putExtra("address",addressBean);			
			}
			intent.putExtra("goodsList", (Serializable)goodsList);			
			startActivityForResult(intent, 11);
			break;
		case R.id.surebtn:
			// Disabling first blocks a second tap from sending a duplicate order; commit and its
			// callbacks re-enable the button.
			sureBtn.setEnabled(false);
			commit();
			break;
		default:
			break;
		}
	}

	/**
	 * The province, city, district and street are joined without separators. The no-address prompt
	 * is hidden and the address block shown.
	 */
	private void updateAddressUI(AddressBean addressBean) {
		consonee_name_tv.setText("收货人：" + addressBean.getConsignee());
		consonee_phone_tv.setText(addressBean.getPhone());
		consonee_address_detail.setText("收货地址：" + addressBean.getProvince()+addressBean.getCity()
				+addressBean.getDistrict()+addressBean.getAddress());
		no_address_layout.setVisibility(View.GONE);
		address_layout.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null&&requestCode==11) {
			addressBean = (AddressBean) data.getSerializableExtra("address");
			
			if (addressBean != null) {
				MyApplication.getInstance().setAddressBean(addressBean);
				updateAddressUI(addressBean);
			}
			finish();
		}
	}
}
