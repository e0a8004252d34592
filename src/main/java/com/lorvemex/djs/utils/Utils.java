package com.lorvemex.djs.utils;

import android.content.Context;

import com.normelor.base.util.DensityUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Prices, screen and dp sizes, and the consignee phone check.
 */
public class Utils {

	/**
	 * The amount rounded half up to two decimals, for example 12.5 gives "12.50".
	 */
	public static String switch2Double(double value) {
		// Rounding goes through the double's text, so 2.675 gives "2.68" instead of rounding its
		// binary value.
		return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	public static int getScreenWidth(Context context) {
		return DensityUtil.getInstance(context).getWindowWidth();
	}

	/**
	 * Same result as dip2px.
	 */
	public static int pix(Context context, int dip) {
		return DensityUtil.dipToPixels(context, dip);
	}

	public static int dip2px(Context context, int dip) {
		return DensityUtil.dipToPixels(context, dip);
	}

	public static boolean checkPhone(String phone) {
		return PhoneRoMailVerify.isMobileNum(phone);
	}
}
