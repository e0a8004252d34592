package com.lorvemex.djs.ui.pay.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.garmenia.fundation.DefaultThreadPool;
import com.normelor.base.util.ToastUtil;

/**
 * Pays an order with Alipay: the order's payment details go to Alipay's PayTask off the main
 * thread; when Alipay answers that the order is paid (resultStatus 9000) the listener hears it,
 * any other answer shows that the payment failed.
 */
public class AlipayUtil {

	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";

	private Activity activity;
	private AlipayListner listner;

	public interface AlipayListner {
		void result();
	}

	public AlipayUtil(Activity activity, AlipayListner listner) {
		this.activity = activity;
		this.listner = listner;
	}

	public void alipay(String orderno, double amount) {
		// Every value is wrapped in double quotes and the pairs are joined by &. total_fee uses
		// the double's text, so 10 goes out as "10.0".
		final String payInfo = "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER + "\"&out_trade_no=\"" + orderno
				+ "\"&subject=\"" + orderno + "\"&total_fee=\"" + amount + "\"&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\"&_input_charset=\"utf-8\"";
		DefaultThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until Alipay answers, which is why this runs on the pool
				// thread. The outcome goes back to the UI thread below.
				String result = new PayTask(activity).pay(payInfo);
				// Keeps the text between the braces of a leading resultStatus={...}, so
				// "resultStatus={9000};memo={}" gives 9000. A result in any other shape stays
				// whole and counts as failed.
				final boolean paid = "9000".equals(result.replaceFirst("^resultStatus=\\{([^}]*)\\}.*$", "$1"));
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (paid) {
							listner.result();
						} else {
							ToastUtil.toastL(activity, "支付失败");
						}
					}
				});
			}
		});
	}
}
