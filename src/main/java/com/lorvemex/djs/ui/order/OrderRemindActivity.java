/*
 * Shows an order that was just placed, with its number and amount taken from the starting intent,
 * and pays it when the confirm button is pressed. onCreate reads the extras before it calls
 * initTitleView and initView, because initView writes them into the text views. The pay button
 * picks AlipayUtil or WXPayUtil by the pay code. Only the Alipay path closes the screen, after its
 * listener reports that the payment is done.
 */
package com.lorvemex.djs.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.normelor.base.util.ToastUtil;
import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.ui.pay.alipay.AlipayUtil;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.wxapi.WXPayUtil;

/**
 * A placed order waiting to be paid: its number and amount, and a button that pays it with the
 * pay code it was placed with ("orderSn", "amount" and "payCode" extras).
 */
public class OrderRemindActivity extends BaseCommonAcitivty {

	private String orderSn;
	private double amount;
	private String payCode;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.act_order_remind);
		orderSn = getIntent().getStringExtra("orderSn");
		// A missing amount extra reads as 0, which then shows as ¥0.0.
		amount = getIntent().getDoubleExtra("amount", 0);
		payCode = getIntent().getStringExtra("payCode");
		initTitleView();
		initView();
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.ordernoText)).setText("订单编号:" + orderSn);
		((TextView) findViewById(R.id.amountText)).setText("¥" + amount);
		// The confirm button and the title's left button both use this activity as their listener,
		// and click below handles both.
		findViewById(R.id.surebtn).setOnClickListener(this);
	}

	@Override
	protected void initTitleView() {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.header);
		titleBarView.getCenterTitle().setText("订单提交成功");
		titleBarView.getLeftBtn().setOnClickListener(this);
	}

	@Override
	protected void click(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.surebtn:
			// A pay code other than "alipay" or "wxpay", or a missing one, leaves the button
			// without effect.
			if ("alipay".equals(payCode)) {
				new AlipayUtil(this, new AlipayUtil.AlipayListner() {
					@Override
					public void result() {
						ToastUtil.toastL(getApplicationContext(), "支付完成");
						finish();
					}
				}).alipay(orderSn, amount);
			} else if ("wxpay".equals(payCode)) {
				// Unlike the Alipay branch, nothing here closes the screen or shows a toast.
				new WXPayUtil(this, "支付").pay(orderSn, amount);
			}
			break;
		default:
			break;
		}
	}
}
