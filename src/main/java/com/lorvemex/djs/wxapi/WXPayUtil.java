package com.lorvemex.djs.wxapi;

import android.app.Activity;

import com.normelor.base.util.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Pays an order with WeChat pay: hands WeChat a payment request for the order (its number as the
 * prepay id; the body and the amount in fen as extra data). WeChat answers the app later, not
 * here; a request WeChat does not take shows that the payment failed.
 */
public class WXPayUtil {

	private static final String APP_ID = "YOUR_WX_APP_ID";
	private static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";

	private Activity activity;
	private String body;

	public WXPayUtil(Activity activity, String body) {
		this.activity = activity;
		this.body = body;
	}

	public void pay(String orderno, double amount) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
		api.registerApp(APP_ID);
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = PARTNER_ID;
		req.prepayId = orderno;
		// This is the fixed package value WeChat's app pay request takes.
		req.packageValue = "Sign=WXPay";
		req.nonceStr = String.valueOf(System.nanoTime());
		// The timestamp is in seconds since the epoch.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// The amount is rounded rather than truncated: 19.99 * 100 is 1998.9999999999998 as a
		// double, which rounds to 1999 fen.
		req.extData = body + "," + Math.round(amount * 100);
		// true only means WeChat took the request; the payment's outcome comes back later.
		if (!api.sendReq(req)) {
			ToastUtil.toastL(activity, "支付失败");
		}
	}
}
